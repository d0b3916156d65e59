/*
 * Wraps one NotifyCommand, built with null and 1: incoming data is only null-checked, and every
 * call answers with that command's next request.
 */
package app.session.command;

import app.nfc.command.Command;
import app.nfc.command.impl.NotifyCommand;

import kotlin.jvm.internal.Intrinsics;

public final class ResetCommand implements NfcCommand {
    public final Command command = new NotifyCommand(null, 1);

    @Override
    public void reset() {
        this.command.reset();
    }

    @Override
    public byte[] processResponse(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return this.command.nextRequest();
    }
}
