/*
 * Runs an array of commands one after another as a single NfcCommand, keeping the current one by
 * index and feeding responses to it until it completes.
 */
package app.session.command;

import app.nfc.command.Command;

import kotlin.jvm.internal.Intrinsics;

import org.altalio.command.NfcCommandException;

public final class CommandSequence implements NfcCommand {
    public final Command[] commands;
    public int index;

    public CommandSequence(Command... commands) {
        Intrinsics.checkNotNullParameter(commands, "commands");
        this.commands = commands;
    }

    @Override
    public void reset() {
        // Only the current command is reset; the index and earlier commands stay as they are.
        this.commands[this.index].reset();
    }

    @Override
    public byte[] processResponse(byte[] data) throws NfcCommandException {
        Intrinsics.checkNotNullParameter(data, "data");
        // The response is fed to the running command, then the same data is checked again; e.g. if
        // that response completes command 0 of 2, the recursion moves to command 1 and returns its
        // first request.
        if (this.commands[this.index].isInProgress()) {
            this.commands[this.index].onResponse(data);
            return processResponse(data);
        } else if (this.commands[this.index].isComplete()) {
            // After the last command has finished there is nothing left to send.
            if (this.index >= this.commands.length - 1) {
                return new byte[0];
            }
            this.index++;
        }
        return this.commands[this.index].nextRequest();
    }
}
