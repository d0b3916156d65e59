/*
 * Event carrying an integer percent, stored as passed with no clamping to 0 to 100.
 */
package app.scan.state;

public final class Progress extends Event {
    public final int percent;

    public Progress(int percent) {
        this.percent = percent;
    }
}
