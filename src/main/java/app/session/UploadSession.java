package app.session;

import android.os.Handler;

import app.bluetooth.SelectAppType;
import app.session.command.CommandSequence;
import app.session.command.NfcCommand;
import app.session.command.PlainCommand;
import app.session.command.ResetCommand;
import app.session.upload.ReaderDiscoveryCallbacks;
import app.session.upload.UploadCallbacks;

/**
 * Process-wide session state kept in static fields. It starts in reader discovery, the same state
 * that SessionBootstrap.run restores.
 */
public final class UploadSession {
    public static Handler handler;

    public static final UploadSession instance = new UploadSession();

    public static boolean active;

    public static UploadCallbacks uploader = new ReaderDiscoveryCallbacks(ListenerBroadcaster.INSTANCE);
    public static final PlainCommand plainCommand = new PlainCommand();
    /**
     * This must stay below uploader: static fields initialise in textual order, so above it
     * uploader would still be null.
     */
    public static CommandSequence command = uploader.createCommand();
    public static final ResetCommand resetCommand = new ResetCommand();
    public static NfcCommand defaultHandler = plainCommand;
    public static SelectAppType appType = SelectAppType.SELECT_APP_TYPE;
}
