package app.settings.dialog;

import android.content.DialogInterface;

/**
 * Shared stateless instance; only dismisses the dialog and leaves settings unchanged.
 */
public final class CloseListener implements DialogInterface.OnClickListener {
    public static final CloseListener INSTANCE = new CloseListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
