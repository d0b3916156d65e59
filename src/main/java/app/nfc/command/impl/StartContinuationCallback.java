/*
 * Callback that WriteFileCommand passes to WriteDataCommand as its deactivation callback; it
 * receives the number of bytes written so far.
 */
package app.nfc.command.impl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Switches the owning command to a continuation that resumes from the written size.
public final class StartContinuationCallback extends Lambda implements Function1 {
    public final WriteFileCommand command;

    @Override
    public Object invoke(Object writtenSize) {
        // Any Number is accepted; a fractional value would be truncated.
        int intValue = ((Number) writtenSize).intValue();
        WriteFileCommand command = this.command;
        // Setting continuing makes WriteFileCommand route the next request and response to the new
        // continuation instead of its command list.
        command.continuing = true;
        command.continuation = new WriteFileContinueCommand(intValue);
        return Unit.INSTANCE;
    }

    public StartContinuationCallback(WriteFileCommand command) {
        super(1);
        this.command = command;
    }
}
