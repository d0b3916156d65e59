package app.scan.state;

/**
 * Posted when the device is closed and the firmware upload to the reader starts. Stateless: post
 * INSTANCE.
 */
public final class FirmwareUpdateStarted extends Event {
    public static final FirmwareUpdateStarted INSTANCE = new FirmwareUpdateStarted();

    public FirmwareUpdateStarted() {}
}
