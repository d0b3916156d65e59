/*
 * Upload callbacks for the idle discovery mode: its command sequence runs a ReadPropertyCommand
 * built with the byte 1 and hands the returned bytes, wrapped as a MacAddress, to the
 * reader-appeared function. Error, stop, completion and timeout events do nothing.
 */
package app.session.upload;

import app.nfc.command.impl.ReadPropertyCommand;
import app.protocol.MacAddress;
import app.session.command.CommandSequence;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import org.altalio.command.NfcCommandException;

public final class ReaderDiscoveryCallbacks implements UploadCallbacks {
    public final Function1<MacAddress, Unit> onReaderAppeared;

    public ReaderDiscoveryCallbacks(Function1<? super MacAddress, Unit> onReaderAppeared) {
        Intrinsics.checkNotNullParameter(onReaderAppeared, "onReaderAppeared");
        // The cast narrows the wildcard type so invoke can be called with a MacAddress.
        this.onReaderAppeared = (Function1<MacAddress, Unit>) onReaderAppeared;
    }

    @Override
    public void onError(NfcCommandException.CommandCode commandCode) {
        // Only the null check runs; discovery errors are dropped.
        Intrinsics.checkNotNullParameter(commandCode, "code");
    }

    @Override
    public void stop() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public CommandSequence createCommand() {
        return new CommandSequence(new ReadPropertyCommand((byte) 1, new ResponseHandler()));
    }

    final class ResponseHandler extends Lambda implements Function1 {
        @Override
        public Object invoke(Object obj) {
            byte[] bytes = (byte[]) obj;
            Intrinsics.checkNotNullParameter(bytes, "it");
            // Each response creates a fresh MacAddress from the returned bytes before the hook is
            // called.
            ReaderDiscoveryCallbacks.this.onReaderAppeared.invoke(new MacAddress(bytes));
            return Unit.INSTANCE;
        }

        public ResponseHandler() {
            super(1);
        }
    }
}
