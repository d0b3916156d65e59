/*
 * Prepares the company profile selection dialog. It holds the context, and the callback that its
 * button and row listeners reach back into through this object. Both must be non-null.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;
import org.fenvinia.acmc.R;

public final class CompanyProfileDialogBuilder {
    public final Context context;
    public final CompanyProfileCallback listener;

    public CompanyProfileDialogBuilder(Context context, CompanyProfileCallback companyProfileCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(companyProfileCallback, "listener");
        this.context = context;
        this.listener = companyProfileCallback;
    }

    /**
     * Returns the builder without creating or showing it, so the caller still adds rows and calls
     * show. Cancel has no listener and only closes the dialog. The neutral button reaches the
     * callback's storage method through CompanyProfileStorageListener.
     */
    public final AlertDialog.Builder createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.title_select_company_profile);
        builder.setNegativeButton(R.string.title_cancel, (DialogInterface.OnClickListener) null);
        builder.setNeutralButton(R.string.title_select_from_storage, (DialogInterface.OnClickListener) new CompanyProfileStorageListener(this));
        Intrinsics.checkNotNullExpressionValue(builder, "Builder(context)\n                .setTitle(R.string.title_select_company_profile)\n                .setNegativeButton(R.string.title_cancel, null)\n                .setNeutralButton(R.string.title_select_from_storage) { _, _ -> listener.onSelectFileFromStorage() }");
        return builder;
    }
}
