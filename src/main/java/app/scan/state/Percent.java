/*
 * Event carrying one integer value, kept as given with no range check.
 */
package app.scan.state;

public final class Percent extends Event {
    public final int value;

    public Percent(int value) {
        this.value = value;
    }
}
