package app.protocol;

/**
 * Company profile file. Callers recognise one themselves: at least 17 bytes and byte 0 = 0x9C.
 * {@link #header} is the whole file, uploaded as it is.
 */
public class ProfileHeader {
    public final byte[] header;

    public ProfileHeader(byte[] header) {
        this.header = header;
    }

    public enum FileKind {
        UNKNOWN,
        COMPANY_PROFILE
    }
}
