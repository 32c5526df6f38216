package app.health;

/** The plugin's companion object; nothing reads a member of it. */
public final class PluginCompanion {
}
