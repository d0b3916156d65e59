/*
 * Event with no data that marks the end of a run; a static initializer builds INSTANCE.
 */
package app.scan.state;

public final class Finished extends Event {
    public static final Finished INSTANCE;

    public Finished() {}

    static {
        Finished instance = new Finished();
        INSTANCE = instance;
    }
}
