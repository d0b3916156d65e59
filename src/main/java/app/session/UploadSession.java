/*
 * Shared static state for the NFC session: which uploader owns it, the command sequence that
 * uploader produced, and the handlers that answer APDUs. The two anonymous handlers read the
 * mutable fields command and defaultHandler on every call, so assigning those fields redirects
 * them without replacing currentHandler. SessionBootstrap sets the fields back to the values given
 * here.
 */
package app.session;

import android.os.Handler;

import app.bluetooth.ApduSelector;
import app.session.command.CommandSequence;
import app.session.command.NfcCommand;
import app.session.command.PlainCommand;
import app.session.command.ResetCommand;
import app.session.upload.ReaderDiscoveryCallbacks;
import app.session.upload.UploadCallbacks;

import java.util.ArrayList;
import java.util.List;

import org.altalio.command.NfcCommandException;

public final class UploadSession {
    public static Handler handler;

    public static final UploadSession instance = new UploadSession();

    public static boolean active;

    /**
     * Starts in discovery mode, with the broadcaster as the reader-appeared hook.
     */
    public static UploadCallbacks uploader = new ReaderDiscoveryCallbacks(ListenerBroadcaster.INSTANCE);
    public static final PlainCommand plainCommand = new PlainCommand();
    /**
     * Declared after uploader on purpose: static initializers run in textual order, so placed
     * above it this would read a null uploader.
     */
    public static CommandSequence command = uploader.createCommand();
    public static final ResetCommand resetCommand = new ResetCommand();
    public static NfcCommand defaultHandler = plainCommand;
    public static ApduSelector.ApduCommand appType = ApduSelector.ApduCommand.SELECT_APP_TYPE;

    /** APDU handlers by kind; the command and app-type handlers follow command and defaultHandler. */
    public static final NfcCommand commandHandler = new NfcCommand() {
        @Override
        public void reset() {
            command.reset();
        }

        @Override
        public byte[] processResponse(byte[] data) throws NfcCommandException {
            return command.processResponse(data);
        }
    };
    public static final NfcCommand appTypeHandler = new NfcCommand() {
        @Override
        public void reset() {
            defaultHandler.reset();
        }

        @Override
        public byte[] processResponse(byte[] data) throws NfcCommandException {
            return defaultHandler.processResponse(data);
        }
    };
    public static final NfcCommand fallbackHandler = resetCommand;
    /**
     * Starts on the app-type path, which forwards to defaultHandler.
     */
    public static NfcCommand currentHandler = appTypeHandler;
    public static ApduSelector.ApduCommand lastCommand;
    /** Set after a failed command; every later APDU is left unanswered until SessionBootstrap. */
    public static boolean failed;
    public static boolean isReset;
    public static final List<Object> pending = new ArrayList<>();
}
