package app.scan.state;

public final class Index extends Event {
    /**
     * Not checked against any list size; callers must keep it in range.
     */
    public final int index;

    public Index(int index) {
        this.index = index;
    }

    /**
     * The main screen shows the value as a progress percentage (Kotlin: percent).
     */
    public int getPercent() {
        return index;
    }
}
