/*
 * Reads one property from the device. nextRequest frames a request built from propertyId through
 * the shared static transport. onResponse feeds the reply back through that same transport, and
 * the parsed property arrives through a callback that writes into a local reference. The property
 * is then passed to onPropertyReceived. Because the transport is shared, its callback is replaced
 * on every response. inProgress marks an outstanding request and is cleared together with setting
 * complete.
 */
package app.nfc.command.impl;

import app.nfc.command.Command;
import app.bluetooth.DefaultKeyCallback;
import app.bluetooth.TransportProvider;
import app.packet.CryptoFramer;
import app.packet.Packets;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import org.altalio.command.NfcCommandException;
import org.altalio.command.NfcCommandException.CommandCode;

public final class ReadPropertyCommand implements Command {
    public final byte propertyId;
    public final Function1<byte[], Unit> onPropertyReceived;
    public boolean inProgress;
    public boolean complete;

    public ReadPropertyCommand(byte propertyId, Function1<? super byte[], Unit> onPropertyReceived) {
        this.propertyId = propertyId;
        this.onPropertyReceived = (Function1<byte[], Unit>) onPropertyReceived;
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

    @Override
    public byte[] nextRequest() {
        this.inProgress = true;

        // Uses the default transport options, unlike WriteDataCommand, which frames its blocks
        // with excludeOverheadOptions.
        byte [] request = TransportProvider.transport.prepare(Packets.buildCode5(this.propertyId), TransportProvider.getDefaultOptions());

        return request;
    }

    @Override
    public void onResponse(byte[] data) throws NfcCommandException {
        // The transport hands the parsed property to the callback, which stores it in the reference.
        Ref.ObjectRef<byte[]> received = new Ref.ObjectRef<>();
        CryptoFramer transport = TransportProvider.transport;
        transport.callback = new DefaultKeyCallback(received);
        transport.receive(data);
        byte[] property = received.element;
        // A missing property is treated like an empty one, so both reach the exception below.
        if (property == null) {
            property = new byte[0];
        }
        if ((property.length == 0)) {
            throw (new NfcCommandException(CommandCode.READ_PROPERTY, "Property wasn't received"));
        }
        // State changes only on success; after the exception inProgress stays true and complete
        // stays false.
        this.inProgress = false;
        this.complete = true;
        // The callback runs only after the command is already marked complete.
        this.onPropertyReceived.invoke(property);
    }

}
