/*
 * Event with no data that marks the start of a scan; INSTANCE is made once at class load.
 */
package app.scan.state;

public final class ScanStarted extends Event {
    public static final ScanStarted INSTANCE;

    public ScanStarted() {}

    static {
        ScanStarted instance = new ScanStarted();
        INSTANCE = instance;
    }
}
