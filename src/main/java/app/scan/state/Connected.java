/*
 * Event with no fields that marks a connection; INSTANCE holds one shared copy.
 */
package app.scan.state;

public final class Connected extends Event {
    public static final Connected INSTANCE = new Connected();

    public Connected() {}
}
