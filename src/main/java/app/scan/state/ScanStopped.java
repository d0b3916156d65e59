/*
 * Event with no data that marks the end of a scan; INSTANCE is made once in a static block.
 */
package app.scan.state;

public final class ScanStopped extends Event {
    public static final ScanStopped INSTANCE;

    public ScanStopped() {}

    static {
        ScanStopped instance = new ScanStopped();
        INSTANCE = instance;
    }
}
