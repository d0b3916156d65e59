/*
 * Event with no fields for a loading state; INSTANCE holds a single shared copy.
 */
package app.scan.state;

public final class Loading extends Event {
    public static final Loading INSTANCE = new Loading();

    public Loading() {}
}
