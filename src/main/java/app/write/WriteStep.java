package app.write;

/**
 * Maps a 1-based value of the reader (mode, step, state: 1..n) to its 0-based index (0..n-1).
 * The callers switch on the result, so a value outside the range falls to their default branch.
 */
public final class WriteStep {
    private WriteStep() {
    }

    public static int ordinal(int value) {
        return value - 1;
    }

    public static int ordinalOf(int value) {
        return ordinal(value);
    }

    public static int toStep(int value) {
        return ordinal(value);
    }

    public static int stepIndex(int value) {
        return ordinal(value);
    }

    public static int nextState(int value) {
        return ordinal(value);
    }
}
