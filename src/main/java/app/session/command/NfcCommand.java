/*
 * Maps each response from the card to the next request to send.
 */
package app.session.command;

import org.altalio.command.NfcCommandException;

public interface NfcCommand {
    void reset();

    byte[] processResponse(byte[] data) throws NfcCommandException;
}
