/*
 * Splits a string into lines lazily. hasNext finds the end of the next line and caches it through
 * state, and next returns that line and moves pos past the line break. An empty source gives one
 * empty line, and a trailing break gives a final empty line; for example, "a\n" gives "a" and then
 * "".
 */
package text;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

// Iterates over the lines of a string; "\n", "\r" and "\r\n" end a line.
public final class LineIterator implements Iterator, KMappedMarker {

    public final String source;

    /**
     * Index where the next line starts.
     */
    public int pos;

    // Length of the line break after the current line, or -1 once the last line has been found.
    public int delimiterLength;

    /**
     * Exclusive end index of the cached line, valid while state is 1.
     */
    public int lineEnd;

    // 0 = not computed, 1 = line ready, 2 = exhausted.
    public int state;

    public LineIterator(String source) {
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        // Once a line is cached or the input is used up, repeated calls return the same answer
        // without scanning again.
        int state = this.state;
        if (state != 0) {
            return state == 1;
        }
        int delimiterLength = this.delimiterLength;
        int newDelimiterLength = 2;
        // A negative length means the previous line ran to the end of the source, so there is
        // nothing left.
        if (delimiterLength < 0) {
            this.state = 2;
            return false;
        }
        String source = this.source;
        int end = source.length();
        int index = this.pos;
        int length = source.length();
        while (true) {
            if (index >= length) {
                newDelimiterLength = -1;
                break;
            }
            char current = source.charAt(index);
            if (current != '\n' && current != '\r') {
                index++;
                continue;
            }
            int nextIndex;
            // The break length stays 2 only for "\r" followed by "\n"; a lone "\r" or "\n" counts
            // as 1.
            if (current != '\r' || (nextIndex = index + 1) >= source.length() || source.charAt(nextIndex) != '\n') {
                newDelimiterLength = 1;
            }
            end = index;
            break;
        }
        this.state = 1;
        this.delimiterLength = newDelimiterLength;
        lineEnd = end;
        return true;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.state = 0;
        int lineEnd = this.lineEnd;
        int startIndex = this.pos;
        // For "a\r\nb", the first line ends at 1 with break length 2, so pos becomes 3. The last
        // line sets the break length to -1, which moves pos backward, but hasNext returns false
        // before pos is read again.
        this.pos = this.delimiterLength + lineEnd;
        return this.source.subSequence(startIndex, lineEnd).toString();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
