/*
 * Event carrying a single integer count, stored unchanged with no range check.
 */
package app.scan.state;

public final class Count extends Event {
    public final int count;

    public Count(int count) {
        this.count = count;
    }
}
