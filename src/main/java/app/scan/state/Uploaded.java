/*
 * Event with no data that marks a finished upload; INSTANCE is created once at class load.
 */
package app.scan.state;

public final class Uploaded extends Event {
    public static final Uploaded INSTANCE;

    public Uploaded() {}

    static {
        Uploaded instance = new Uploaded();
        INSTANCE = instance;
    }
}
