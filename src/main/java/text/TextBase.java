package text;

/**
 * Adds no members of its own.
 */
public abstract class TextBase extends TextCore {
}
