/*
 * Asks the device to resume a file write from writtenSize. nextRequest frames a five-byte payload
 * through the shared transport with default options. onResponse decodes the reply through an
 * AckCallback that fills a local reference, and it throws unless that reference holds true.
 */
package app.nfc.command.impl;

import app.device.DeviceUtilsKt;
import app.nfc.command.Command;
import app.bluetooth.AckCallback;
import app.bluetooth.TransportProvider;
import app.packet.CryptoFramer;

import kotlin.jvm.internal.Ref;

import org.altalio.command.NfcCommandException;
import org.altalio.command.NfcCommandException.CommandCode;

public final class WriteFileContinueCommand implements Command {
    public boolean inProgress;
    public boolean complete;
    public final int writtenSize;

    @Override
    public byte[] nextRequest() {
        this.inProgress = true;
        // Command byte followed by the already written size.
        byte[] payload = new byte[5];
        payload[0] = 24;
        // Bytes 1 to 4 hold the size in the order DeviceUtilsKt.writeIntLE writes.
        DeviceUtilsKt.writeIntLE(payload, 1, this.writtenSize);
        return TransportProvider.transport.prepare(payload, TransportProvider.getDefaultOptions());
    }

    @Override
    public void onResponse(byte[] data) throws NfcCommandException {
        // inProgress is cleared before the answer is checked, so it is false even when the
        // exception is thrown.
        this.inProgress = false;
        Ref.ObjectRef<Boolean> received = new Ref.ObjectRef<>();
        CryptoFramer transport = TransportProvider.transport;
        transport.callback = new AckCallback(received);
        transport.receive(data);
        Boolean allowed = received.element;
        // A reply that never set the reference counts as a refusal.
        if (allowed == null || !allowed.booleanValue()) {
            throw (new NfcCommandException(CommandCode.WRITE_FILE_CONTINUE, "Write file continue is not allowed"));

        }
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

    public WriteFileContinueCommand(int writtenSize) {
        this.writtenSize = writtenSize;
    }

}
