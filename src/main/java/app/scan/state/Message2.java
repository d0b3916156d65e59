/*
 * Event with an enabled flag plus a title and a description. Both strings are checked for null
 * when the event is built, and all three values are fixed.
 */
package app.scan.state;

import kotlin.jvm.internal.Intrinsics;

public final class Message2 extends Event {
    public final boolean enabled;
    public final String title;
    public final String description;

    public Message2(boolean enabled, String title, String description) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(description, "description");
        this.enabled = enabled;
        this.title = title;
        this.description = description;
    }
}
