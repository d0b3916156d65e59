package app.scan.state;

public final class Retry extends Event {
    /**
     * Stored as passed; no lower or upper bound on attempts is enforced.
     */
    public final int attempts;

    public Retry(int attempts) {
        this.attempts = attempts;
    }

    /**
     * The main screen reads the count as the number of invitations waiting (Kotlin: invitesCount).
     */
    public int getInvitesCount() {
        return attempts;
    }
}
