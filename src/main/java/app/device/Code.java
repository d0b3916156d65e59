package app.device;

/**
 * One run of bytes to write at an EEPROM address.
 */
public class Code {
    public final int address;
    public final byte[] data;

    public Code(int address, byte[] data) {
        this.address = address;
        this.data = data;
    }

    /**
     * Copies length bytes of src from offset, so later changes to src do not reach data.
     */
    public Code(int address, byte[] src, int offset, int length) {
        this.address = address;
        this.data = new byte[length];
        System.arraycopy(src, offset, this.data, 0, length);
    }
}
