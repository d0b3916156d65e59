/*
 * Opens a file write of size bytes. nextRequest frames the packet from
 * Packets.buildIdCommand(size) through the shared transport. onResponse decodes the reply through
 * a ParsedBytesCallback and throws unless it reports true.
 */
package app.nfc.command.impl;

import app.nfc.command.Command;
import app.bluetooth.ParsedBytesCallback;
import app.bluetooth.TransportProvider;
import app.packet.CryptoFramer;
import app.packet.Packets;

import kotlin.jvm.internal.Ref;

import org.altalio.command.NfcCommandException;
import org.altalio.command.NfcCommandException.CommandCode;

public final class WriteFileStartCommand implements Command {
    public boolean inProgress;
    public boolean complete;
    public final int size;

    @Override
    public byte[] nextRequest() {
        this.inProgress = true;
        return TransportProvider.transport.prepare(Packets.buildIdCommand(this.size), TransportProvider.getDefaultOptions());
    }

    @Override
    public void onResponse(byte[] data) throws NfcCommandException {
        // The transport reports through the callback whether the write was accepted.
        Ref.ObjectRef<Boolean> received = new Ref.ObjectRef<>();
        CryptoFramer transport = TransportProvider.transport;
        // The shared transport's callback is replaced before receive, so the decoded result lands
        // in this call's own reference.
        transport.callback = new ParsedBytesCallback(received);
        transport.receive(data);
        Boolean parsedBoolean = received.element;
        // A null result, left when the callback never set a value, counts as a refusal.
        if (parsedBoolean == null || !parsedBoolean.booleanValue()) {
            throw (new NfcCommandException(CommandCode.WRITE_FILE, "Write data is not allowed"));

        }
        // Unlike the continuation command, inProgress is cleared only on success; after the
        // exception it stays true.
        this.inProgress = false;
        this.complete = true;
    }

    @Override
    public boolean isInProgress() {
        return this.inProgress;
    }

    @Override
    public boolean isComplete() {
        return this.complete;
    }

    @Override
    public void reset() {
    }

    public WriteFileStartCommand(int size) {
        this.size = size;
    }

}
