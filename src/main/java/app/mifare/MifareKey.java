package app.mifare;

/**
 * A key or name as edited in KeyEditor: its current text and the number of hex characters it
 * takes. The sign a caller passes, the encoding mark of R.string.encoding_sign ('h',
 * hexadecimal), is not kept: hex is the only encoding the editor's keyboard offers.
 */
public class MifareKey {
    private final String value;
    private final int length;

    public MifareKey(String value, int length) {
        this(value, length, 'h');
    }

    public MifareKey(String value, int length, char sign) {
        this.value = value;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public String getValue() {
        return value;
    }

    /**
     * Empty text clears the key; anything else must be exactly getLength() hex characters.
     */
    public boolean isValid(String key) {
        if (key.isEmpty()) {
            return true;
        }
        if (key.length() != length) {
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            if (Character.digit(key.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
