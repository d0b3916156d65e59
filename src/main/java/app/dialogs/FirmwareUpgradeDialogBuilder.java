/*
 * Prepares the firmware upgrade dialog. It keeps the context, and the callback that its storage
 * and file-row listeners call through this object. Both are checked non-null.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;
import org.fenvinia.acmc.R;

public final class FirmwareUpgradeDialogBuilder {
    public final Context context;
    public final FirmwareCallback listener;

    public FirmwareUpgradeDialogBuilder(Context context, FirmwareCallback firmwareCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(firmwareCallback, "listener");
        this.context = context;
        this.listener = firmwareCallback;
    }

    /**
     * Returns the builder uncreated and unshown, so the caller can still add rows before show.
     * Cancel has no listener and only closes the dialog. The neutral button reaches the callback's
     * storage method through FirmwareUpgradeStorageListener.
     */
    public final AlertDialog.Builder createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.title_firmware_upgrade);
        builder.setNegativeButton(R.string.title_cancel, (DialogInterface.OnClickListener) null);
        builder.setNeutralButton(R.string.title_select_from_storage, (DialogInterface.OnClickListener) new FirmwareUpgradeStorageListener(this));
        Intrinsics.checkNotNullExpressionValue(builder, "Builder(context)\n                .setTitle(R.string.title_firmware_upgrade)\n                .setNegativeButton(R.string.title_cancel, null)\n                .setNeutralButton(R.string.title_select_from_storage) { _, _ -> listener.onSelectFileFromStorage() }");
        return builder;
    }
}
