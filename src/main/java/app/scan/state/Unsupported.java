/*
 * Event with no data that marks something unsupported; INSTANCE is built in a static block.
 */
package app.scan.state;

public final class Unsupported extends Event {
    public static final Unsupported INSTANCE;

    public Unsupported() {}

    static {
        Unsupported instance = new Unsupported();
        INSTANCE = instance;
    }
}
