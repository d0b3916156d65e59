package app.scan.state;

/**
 * Posted when the reader has taken the whole firmware upload. Stateless: post INSTANCE.
 */
public final class UploadFinished extends Event {
    public static final UploadFinished INSTANCE = new UploadFinished();

    public UploadFinished() {}
}
