/*
 * Event with no data; CountdownTimer posts its INSTANCE when the countdown finishes.
 */
package app.scan.state;

public final class Dismissed extends Event {
    public static final Dismissed INSTANCE;

    public Dismissed() {}

    static {
        Dismissed instance = new Dismissed();
        INSTANCE = instance;
    }
}
