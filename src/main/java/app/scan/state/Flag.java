/*
 * Event holding one boolean, enabled, fixed at construction.
 */
package app.scan.state;

public final class Flag extends Event {
    public final boolean enabled;

    public Flag(boolean enabled) {
        this.enabled = enabled;
    }
}
