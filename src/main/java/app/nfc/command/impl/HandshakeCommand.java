/*
 * A one-shot command whose first nextRequest call returns a fixed six-byte request and marks it
 * complete; responses are ignored.
 */
package app.nfc.command.impl;

import app.nfc.command.Command;

public final class HandshakeCommand implements Command {
    public boolean complete;

    @Override
    public boolean isInProgress() {
        return false;
    }

    @Override
    public boolean isComplete() {
        return this.complete;
    }

    @Override
    public void reset() {
    }

    @Override
    public byte[] nextRequest() {
        // Completion is set when the request is built, not when a reply arrives, so isComplete is
        // true before any response.
        this.complete = true;
        return new byte[] { (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0 };
    }

    @Override
    public void onResponse(byte[] data) {
    }
}
