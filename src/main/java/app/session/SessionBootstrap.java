/*
 * A shared Runnable that returns UploadSession's static fields to their starting values.
 */
package app.session;

import app.bluetooth.ApduSelector;
import app.session.upload.ReaderDiscoveryCallbacks;

public final class SessionBootstrap implements Runnable {
    public static final SessionBootstrap INSTANCE = new SessionBootstrap();

    // Ends the running upload and puts the session back into reader discovery.
    @Override
    public final void run() {
        // Runs before the uploader is replaced, so the outgoing uploader, not the new discovery
        // one, receives the timeout.
        UploadSession.uploader.onTimeout();
        UploadSession.active = false;
        UploadSession.failed = false;
        UploadSession.defaultHandler = UploadSession.plainCommand;
        UploadSession.uploader = new ReaderDiscoveryCallbacks(ListenerBroadcaster.INSTANCE);
        UploadSession.appType = ApduSelector.ApduCommand.SELECT_APP_TYPE;
        // Rebuilt only after the new uploader is set, so the command comes from it.
        UploadSession.command = UploadSession.uploader.createCommand();
        UploadSession.handler = null;
    }
}
