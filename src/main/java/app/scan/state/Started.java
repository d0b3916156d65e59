/*
 * Event with no data that marks a start; INSTANCE is one shared copy.
 */
package app.scan.state;

public final class Started extends Event {
    public static final Started INSTANCE;

    public Started() {}

    static {
        Started instance = new Started();
        INSTANCE = instance;
    }
}
