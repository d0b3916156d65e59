/*
 * Prepares the device license upgrade dialog. It keeps the context, and the callback that its
 * storage and file-row listeners call through this object. Both must be non-null.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;
import org.fenvinia.acmc.R;

public final class LicenseUpgradeDialogBuilder {
    public final Context context;
    public final LicenseCallback listener;

    public LicenseUpgradeDialogBuilder(Context context, LicenseCallback licenseCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(licenseCallback, "listener");
        this.context = context;
        this.listener = licenseCallback;
    }

    /**
     * Returns the builder uncreated and unshown, so the caller still adds rows and calls show.
     * Cancel has no listener and only closes the dialog. The neutral button reaches the callback's
     * storage method through LicenseUpgradeStorageListener.
     */
    public final AlertDialog.Builder createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.title_device_license_upgrade);
        builder.setNegativeButton(R.string.title_cancel, (DialogInterface.OnClickListener) null);
        builder.setNeutralButton(R.string.title_select_from_storage, (DialogInterface.OnClickListener) new LicenseUpgradeStorageListener(this));
        Intrinsics.checkNotNullExpressionValue(builder, "Builder(context)\n                .setTitle(R.string.title_device_license_upgrade)\n                .setNegativeButton(R.string.title_cancel, null)\n                .setNeutralButton(R.string.title_select_from_storage) { _, _ -> listener.onSelectFileFromStorage() }");
        return builder;
    }
}
