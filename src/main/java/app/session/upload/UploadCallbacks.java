/*
 * Hooks an upload mode gives the session: its command sequence and its error, stop, completion and
 * timeout events.
 */
package app.session.upload;

import app.session.command.CommandSequence;

import org.altalio.command.NfcCommandException;

public interface UploadCallbacks {
    void onError(NfcCommandException.CommandCode commandCode);

    void stop();

    void onComplete();

    void onTimeout();

    CommandSequence createCommand();
}
