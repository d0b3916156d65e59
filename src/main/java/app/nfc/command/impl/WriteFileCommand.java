/*
 * Runs a file write as three commands in order: a start command carrying the data length, the
 * block writer, and a final notify command. Requests and responses go to the command at
 * currentIndex. When the block writer is reset, it reports its written size to
 * StartContinuationCallback, which sets continuing and installs a WriteFileContinueCommand. The
 * next request and response then go to that continuation, after which routing returns to the block
 * writer. The write counts as complete when the last command is.
 */
package app.nfc.command.impl;

import java.util.List;

import app.nfc.command.Command;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

import org.altalio.command.NfcCommandException;

public final class WriteFileCommand implements Command {
    public final Function1<Integer, Unit> onProgress;
    public final List<Command> commands;
    public int currentIndex;
    public boolean continuing;
    public WriteFileContinueCommand continuation;

    @Override
    public boolean isInProgress() {
        return this.continuing
            ? this.continuation != null && this.continuation.inProgress
            : this.commands.get(this.currentIndex).isInProgress();
    }

    @Override
    public boolean isComplete() {
        // Only the current command is checked; since currentIndex stops at the last command, this
        // turns true once the notify command's request has been built.
        return this.commands.get(this.currentIndex).isComplete();
    }

    public WriteFileCommand(byte[] data, int blockSize, Function1<? super Integer, Unit> onPercentsWritten) {
        // After a deactivation the write resumes through a continuation command.
        this.onProgress = new StartContinuationCallback(this);
        this.commands = ArraysKt.asList(new Command[]{new WriteFileStartCommand(data.length), new WriteDataCommand(data, blockSize, onPercentsWritten, this.onProgress), new NotifyCommand(null, 1)});
    }

    @Override
    public void reset() {
        // While continuing, reset does not reach the block writer, so it neither reports a size
        // again nor replaces the pending continuation.
        if (!this.continuing) {
            this.commands.get(this.currentIndex).reset();
        }
    }

    @Override
    public byte[] nextRequest() {
        if (this.continuing) {
            // An absent continuation or a null request yields an empty array.
            byte [] request = this.continuation == null ? null : this.continuation.nextRequest();
            if (request == null) {
                request = new byte[0];
            }

            return request;
        } else {
            byte [] request = this.commands.get(this.currentIndex).nextRequest();

            return request;
        }

    }

    @Override
    public void onResponse(byte[] data) throws NfcCommandException {
        if (this.continuing) {
            if (this.continuation == null) {
                return;
            }
            this.continuation.onResponse(data);
            // continuing is cleared only if the continuation's onResponse returns; when it throws,
            // this command stays in continuation mode.
            this.continuing = false;

        } else {
            this.commands.get(this.currentIndex).onResponse(data);
            // Advances only after the current command completes and never past the last index, so
            // a block retry stays on the same command.
            if ((this.commands.get(this.currentIndex).isComplete()) && (this.currentIndex != (this.commands.size() - 1))) {
                this.currentIndex++;
            }

        }

    }
}
