package app.settings.dialog;

import android.content.DialogInterface;

/**
 * Shared stateless instance; only dismisses the dialog and leaves settings unchanged.
 */
public final class DismissOnlyListener implements DialogInterface.OnClickListener {
    public static final DismissOnlyListener INSTANCE = new DismissOnlyListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
