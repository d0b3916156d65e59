/*
 * Event with no fields for an empty state; INSTANCE is one shared copy.
 */
package app.scan.state;

public final class Empty extends Event {
    public static final Empty INSTANCE = new Empty();

    public Empty() {}
}
