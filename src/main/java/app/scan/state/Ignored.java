/*
 * Event with no data that marks something ignored; INSTANCE is created at class load.
 */
package app.scan.state;

public final class Ignored extends Event {
    public static final Ignored INSTANCE;

    public Ignored() {}

    static {
        Ignored instance = new Ignored();
        INSTANCE = instance;
    }
}
