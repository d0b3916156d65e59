/*
 * Prepares the master access reset dialog. It holds the context, and the callback that its storage
 * and file-row listeners call through this object. Both must be non-null.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;
import org.fenvinia.acmc.R;

public final class MasterAccessDialogBuilder {
    public final Context context;
    public final MasterAccessCallback listener;

    public MasterAccessDialogBuilder(Context context, MasterAccessCallback masterAccessCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(masterAccessCallback, "listener");
        this.context = context;
        this.listener = masterAccessCallback;
    }

    /**
     * Returns the builder without creating or showing it, so the caller still adds rows and calls
     * show. Cancel has no listener and only closes the dialog. The neutral button reaches the
     * callback's storage method through MasterAccessStorageListener.
     */
    public final AlertDialog.Builder createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.title_device_reset_master_access);
        builder.setNegativeButton(R.string.title_cancel, (DialogInterface.OnClickListener) null);
        builder.setNeutralButton(R.string.title_select_from_storage, (DialogInterface.OnClickListener) new MasterAccessStorageListener(this));
        Intrinsics.checkNotNullExpressionValue(builder, "Builder(context)\n                .setTitle(R.string.title_device_reset_master_access)\n                .setNegativeButton(R.string.title_cancel, null)\n                .setNeutralButton(R.string.title_select_from_storage) { _, _ -> listener.onSelectFileFromStorage() }");
        return builder;
    }
}
