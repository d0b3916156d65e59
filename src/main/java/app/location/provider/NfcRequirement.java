/*
 * Requirement that NFC be switched on: it asks for no runtime permissions and offers one NFC
 * service wrapped in a confirmation dialog. It counts as met only when the device has an NFC
 * adapter and that adapter is enabled, so a device without NFC never meets it.
 */
package app.location.provider;

import android.content.Context;
import android.nfc.NfcAdapter;

import app.permission.service.impl.DialogServiceDecorator;
import app.permission.service.impl.NfcService;
import app.permission.service.impl.Service;
import kotlin.jvm.internal.Intrinsics;

import org.fenvinia.acmc.R;

public final class NfcRequirement implements Requirement {
    public final Context context;

    public NfcRequirement(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override // app.location.provider.Requirement
    public String[] getPermissions() {
        return new String[0];
    }

    @Override // app.location.provider.Requirement
    public Service[] getServices() {
        // Builds a new decorator on each call, with the NFC-mode message and enable and cancel
        // labels, so instances from separate calls are never the same object.
        return new Service[]{new DialogServiceDecorator(new NfcService(this.context), R.string.title_dialog_nfc_mode, R.string.title_enable, R.string.title_cancel)};
    }

    @Override // app.location.provider.Requirement
    public boolean isGranted() {
        NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(this.context);
        return defaultAdapter != null ? defaultAdapter.isEnabled() : false;
    }
}
