package app.scan.state;

/**
 * Posted instead of closing a device that still holds unsent changes, so the screen can ask the
 * user first. Stateless: post INSTANCE.
 */
public final class DeviceBusy extends Event {
    public static final DeviceBusy INSTANCE = new DeviceBusy();

    public DeviceBusy() {}
}
