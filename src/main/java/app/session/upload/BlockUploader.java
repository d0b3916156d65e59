/*
 * Uploads one byte array as file fileIndex by wrapping a WriteFileCommand in a CommandSequence,
 * and translates its progress and the session's end events for an UploadListener. The finished
 * flag keeps the outcomes exclusive: once progress reaches 100 or stop is called, later progress,
 * completion and timeout report nothing.
 */
package app.session.upload;

import app.nfc.command.impl.WriteFileCommand;
import app.session.command.CommandSequence;
import app.session.listener.UploadListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import org.altalio.command.NfcCommandException;

public final class BlockUploader implements UploadCallbacks {
    public final byte[] data;
    public final int fileIndex;
    public final UploadListener listener;
    public final Function1<Integer, Unit> progressCallback;
    public boolean finished;

    public BlockUploader(byte[] data, int fileIndex, UploadListener uploadListener) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(uploadListener, "fileUploaderListener");
        this.data = data;
        this.fileIndex = fileIndex;
        this.listener = uploadListener;
        this.progressCallback = new ProgressCallback();
    }

    @Override
    public void onError(NfcCommandException.CommandCode commandCode) {
        Intrinsics.checkNotNullParameter(commandCode, "code");
        this.listener.onError(commandCode);
    }

    @Override
    public void stop() {
        this.finished = true;
    }

    @Override
    public void onComplete() {
        // Ending without having finished counts as cancellation, e.g. the session ended while
        // progress stood at 60.
        if (!this.finished) {
            this.listener.onCancelled();
        }
    }

    @Override
    public void onTimeout() {
        if (!this.finished) {
            this.listener.onError(NfcCommandException.CommandCode.TIMEOUT);
        }
    }

    @Override
    public CommandSequence createCommand() {
        // Each call builds a new sequence around the same data and the same progress callback.
        return new CommandSequence(new WriteFileCommand(this.data, this.fileIndex, this.progressCallback));
    }


    final class ProgressCallback extends Lambda implements Function1 {
        @Override
        public Object invoke(Object obj) {
            int intValue = ((Number) obj).intValue();
            BlockUploader blockUploader = BlockUploader.this;
            if (!blockUploader.finished) {
                // Exactly 100 means done: success is reported and the flag blocks any later
                // report; other values, e.g. 42, pass through as progress.
                if (intValue == 100) {
                    blockUploader.finished = true;
                    blockUploader.listener.onSuccess();
                } else {
                    blockUploader.listener.onProgress(intValue);
                }
            }
            return Unit.INSTANCE;
        }

        public ProgressCallback() {
            super(1);
        }
    }
}
