/*
 * Prepares the device restore dialog. It stores the context, and the callback that its storage and
 * file-row listeners call through this object. Both must be non-null.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;
import org.fenvinia.acmc.R;

public final class RestoreDialogBuilder {
    public final Context context;
    public final RestoreCallback listener;

    public RestoreDialogBuilder(Context context, RestoreCallback restoreCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(restoreCallback, "listener");
        this.context = context;
        this.listener = restoreCallback;
    }

    /**
     * Builds with the context passed in, not the stored field. It returns the builder unshown, so
     * the caller adds rows and calls show. Cancel only closes the dialog, and the neutral button
     * reaches the callback's storage method.
     */
    public final AlertDialog.Builder createDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.title_device_restore);
        builder.setNegativeButton(R.string.title_cancel, (DialogInterface.OnClickListener) null);
        builder.setNeutralButton(R.string.title_select_from_storage, (DialogInterface.OnClickListener) new RestoreStorageListener(this));
        Intrinsics.checkNotNullExpressionValue(builder, "Builder(context)\n                .setTitle(R.string.title_device_restore)\n                .setNegativeButton(R.string.title_cancel, null)\n                .setNeutralButton(R.string.title_select_from_storage) { _, _ -> listener.onSelectFileFromStorage() }");
        return builder;
    }
}
