/*
 * Abstract common parent of the event classes in this package.
 */
package app.scan.state;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Event {
    public Event() {
    }

    public Event(DefaultConstructorMarker $constructor_marker) {
        this();
    }
}
