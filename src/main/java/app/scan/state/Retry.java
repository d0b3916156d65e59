package app.scan.state;

public final class Retry extends Event {
    /**
     * Stored as passed; no lower or upper bound on attempts is enforced.
     */
    public final int attempts;

    public Retry(int attempts) {
        this.attempts = attempts;
    }
}
