/*
 * Event with no data that marks cancellation; INSTANCE is one shared copy.
 */
package app.scan.state;

public final class Cancelled extends Event {
    public static final Cancelled INSTANCE= new Cancelled();

    public Cancelled() {}
}
