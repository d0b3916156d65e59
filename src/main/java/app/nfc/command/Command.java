/*
 * Contract for a command that builds request bytes and consumes the matching response.
 */
package app.nfc.command;

import org.altalio.command.NfcCommandException;

public interface Command {
    boolean isInProgress();
    boolean isComplete();
    void reset();
    byte[] nextRequest();
    void onResponse(byte[] data) throws NfcCommandException;
}
