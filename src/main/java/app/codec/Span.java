package app.codec;

/**
 * A window inside a byte array: the first index and the number of bytes.
 */
public final class Span {
    public final int start;
    public final int length;

    public Span(int start, int length) {
        this.start = start;
        this.length = length;
    }
}
