/*
 * Event carrying remaining milliseconds; CountdownTimer posts one on each tick.
 */
package app.scan.state;

public final class Tick extends Event {
    public final long millis;

    public Tick(long millis) {
        this.millis = millis;
    }
}
