/*
 * NFC as a requestable service for a given context: it reports the adapter state and can open the
 * system NFC settings screen.
 */
package app.permission.service.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import app.device.DeviceUtilsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;

public final class NfcService implements Service {
    public final Context context;

    public NfcService(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override // app.permission.service.impl.Service
    public boolean isEnabled() {
        NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(this.context);
        // A null default adapter means the device has no NFC, which counts as disabled.
        return defaultAdapter != null ? defaultAdapter.isEnabled() : false;
    }

    @Override // app.permission.service.impl.Service
    public boolean shouldRequest(int i) {
        return DeviceUtilsKt.isFlagSet(this);
    }

    @Override // app.permission.service.impl.Service
    public Object requestEnable(Activity activity, int requestCode, Continuation<? super Boolean> continuation) {
        // Returns TRUE right after opening the settings screen, without suspending. TRUE only
        // means the screen was opened, so the real NFC state is known again only through
        // isEnabled.
        activity.startActivityForResult(new Intent("android.settings.NFC_SETTINGS"), requestCode);
        return Boolean.TRUE;
    }
}
