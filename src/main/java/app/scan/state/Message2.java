package app.scan.state;

import org.braretro.util.g;

/**
 * Holds an enabled flag together with its title and description texts.
 */
public final class Message2 extends Event {
    public final boolean enabled;
    public final String title;
    public final String description;

    public Message2(boolean enabled, String title, String description) {
        g.d(title, "title");
        g.d(description, "description");
        this.enabled = enabled;
        this.title = title;
        this.description = description;
    }
}
