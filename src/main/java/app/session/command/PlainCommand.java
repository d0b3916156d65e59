/*
 * Wraps a single HandshakeCommand: response bytes are checked for null but otherwise ignored, and
 * each call returns the handshake's next request.
 */
package app.session.command;

import app.nfc.command.Command;
import app.nfc.command.impl.HandshakeCommand;

import kotlin.jvm.internal.Intrinsics;

public final class PlainCommand implements NfcCommand {
    public final Command command = new HandshakeCommand();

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
