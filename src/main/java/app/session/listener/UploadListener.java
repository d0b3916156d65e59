/*
 * Receives the outcome of a file upload: an error code, cancellation, progress or success.
 */
package app.session.listener;

import org.altalio.command.NfcCommandException;

public interface UploadListener {
    void onError(NfcCommandException.CommandCode commandCode);

    void onCancelled();

    void onProgress(int progress);

    void onSuccess();
}
