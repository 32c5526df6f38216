package text;

/**
 * Adds no members of its own.
 */
public abstract class TextSupport extends compat.CompatUtils {
}
