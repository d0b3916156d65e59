package app.protocol;

/**
 * One coded text entry of a lock reply: a message of a reply starting with 's' or a TLV of an
 * unsolicited 0xB2 frame (see {@link Protocol}). The text is null when the entry has none.
 */
public class Message2 {
    public final int code;
    public final String text;

    public Message2(int code, String text) {
        this.code = code;
        this.text = text;
    }
}
