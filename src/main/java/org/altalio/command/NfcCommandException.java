/*
 * Checked exception carrying a required CommandCode, which NfcService reports to the uploader, and
 * an optional message.
 */
package org.altalio.command;

import kotlin.jvm.internal.Intrinsics;

public final class NfcCommandException extends Exception {
    public final CommandCode code;

    public NfcCommandException(CommandCode code, String message) {
        // The superclass message stays null, so getMessage and toString are overridden to use the
        // field.
        super();
        Intrinsics.checkNotNullParameter(code, "code");
        this.code = code;
        this.message = message;
    }
    public final String message;
    @Override
    public String getMessage() {
        return message;
    }
    @Override
    public String toString() {
        return Intrinsics.stringPlus("Nfc command exception ", this.message);
    }
    public enum CommandCode {
        AUTHORIZE, READ_PROPERTY, TRANSPARENT_DATA, WRITE_FILE, WRITE_FILE_CONTINUE, TIMEOUT, UNDEFINED;
    }

}
