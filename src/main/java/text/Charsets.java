/*
 * Keeps a shared UTF_8 Charset looked up once when the class loads; the lookups that follow only
 * resolve other standard charsets.
 */
package text;

import java.nio.charset.Charset;

public abstract class Charsets {
    public static final Charset UTF_8;

    static {
        UTF_8 = Charset.forName("UTF-8");
        Charset.forName("UTF-16");
        Charset.forName("UTF-16BE");
        Charset.forName("UTF-16LE");
        Charset.forName("US-ASCII");
        Charset.forName("ISO-8859-1");
    }
}
