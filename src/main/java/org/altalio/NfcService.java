/*
 * Host card emulation service that sorts each incoming APDU by its header, passes the APDU's data
 * to one of three command handlers held in shared UploadSession state, and wraps the handler's
 * reply into the response APDU. When the reader deactivates, the current handler is reset, the
 * uploader is told the exchange completed, and SessionBootstrap is scheduled four seconds later on
 * a fresh Handler, which onCreate cancels. A NfcCommandException reports its code to the uploader,
 * sets the failed flag and stops the uploader, and while that flag stays set every APDU gets a
 * null reply.
 */
package org.altalio;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.Handler;

import app.bluetooth.ApduSelector;
import app.device.DeviceUtilsKt;
import app.session.SessionBootstrap;
import app.session.UploadSession;
import app.session.command.NfcCommand;
import app.util.Bcd;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import org.altalio.command.NfcCommandException;

public final class NfcService extends HostApduService {
    @Override
    public void onCreate() {
        super.onCreate();
        // Dropping all pending callbacks keeps a bootstrap scheduled by an earlier deactivation
        // from running once the service is created again.
        Handler handler = UploadSession.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        UploadSession.handler = null;
    }
    @Override
    public void onDeactivated(int reason) {
        Intrinsics.stringPlus("Deactivated ", reason);
        UploadSession.currentHandler.reset();
        UploadSession.handler = new Handler();
        UploadSession.uploader.onComplete();
        Handler handler = UploadSession.handler;
        if (handler != null) {
            handler.postDelayed(SessionBootstrap.INSTANCE, 4000L);
        }
    }
    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        Intrinsics.checkNotNullParameter(commandApdu, "commandApdu");
        byte[] result;
        // The app-type header is tested first; an APDU that matches neither command header becomes
        // UNKNOWN, and one that matches either keeps this default.
        ApduSelector.ApduCommand command = ApduSelector.ApduCommand.SELECT_COMMAND;
        if (DeviceUtilsKt.startsWith(commandApdu, ApduSelector.selectAppTypeHeader)) {
            command = ApduSelector.ApduCommand.SELECT_APP_TYPE;
        } else if (!DeviceUtilsKt.startsWith(commandApdu, ApduSelector.commandHeader)
                && !DeviceUtilsKt.startsWith(commandApdu, ApduSelector.altCommandHeader)) {
            command = ApduSelector.ApduCommand.UNKNOWN;
        }
        String message = "APDU " + command + ": " + Bcd.toHex(commandApdu);
        // A null return sends no reply to the reader for this APDU.
        if (UploadSession.failed) {
            result = null;
        } else {
            // Switch to the handler for this command type when the type changes
            if (UploadSession.lastCommand != command) {
                // Ordinals 0, 1 and 2 choose the command, app-type and fallback handlers, so this
                // depends on the declaration order of ApduCommand; the handler is swapped only
                // when the type changes, so a run of same-type APDUs keeps one handler and its
                // state.
                int ordinal = command.ordinal();
                NfcCommand handler;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        handler = UploadSession.fallbackHandler;
                    } else {
                        handler = UploadSession.appTypeHandler;
                    }
                } else {
                    handler = UploadSession.commandHandler;
                }
                UploadSession.currentHandler = handler;
            }
            UploadSession.lastCommand = command;
            try {
                byte[] data = ApduSelector.extractData(commandApdu);
                // The handler sees only the extracted data, and buildResponse pairs its reply with
                // the original command APDU.
                result = ApduSelector.buildResponse(commandApdu, UploadSession.currentHandler.processResponse(data));
            } catch (NfcCommandException e) {
                UploadSession.uploader.onError(e.code);
                UploadSession.failed = true;
                UploadSession.uploader.stop();
                // The failing APDU itself gets an empty response, and later ones get null.
                result = new byte[0];
            }
        }
        return result;
    }
}
