/*
 * Sends an empty request once and runs a callback at that moment; isComplete turns true as soon as
 * nextRequest is called, and responses are ignored.
 */
package app.nfc.command.impl;

import app.nfc.command.Command;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NotifyCommand implements Command {
    public boolean sent;
    public final Function0<Unit> onCommandSent;

    // Bit 0 of defaults replaces the callback with a no-op.
    public NotifyCommand(Function0 onCommandSent, int defaults) {
        Function0<Unit> callback;
        // With bit 0 set, the passed callback is ignored, so the NotifyCommand(null, 1) built by
        // WriteFileCommand gets a no-op instead of null.
        if ((defaults & 1) != 0) {
            callback = NoOpCallback.INSTANCE;
        } else {
            callback = onCommandSent;
        }
        this.onCommandSent = callback;
    }

    @Override
    public boolean isInProgress() {
        return false;
    }

    @Override
    public boolean isComplete() {
        return this.sent;
    }

    @Override
    public void reset() {
    }

    @Override
    public byte[] nextRequest() {
        // sent is set before the callback runs, so the callback already sees this command as
        // complete.
        this.sent = true;
        this.onCommandSent.invoke();
        return new byte[0];
    }

    @Override
    public void onResponse(byte[] data) {
    }
}
