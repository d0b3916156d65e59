package app.settings.dialog;

import android.content.DialogInterface;

/**
 * Shared stateless instance; dismisses the dialog without changing any setting.
 */
public final class CancelListener implements DialogInterface.OnClickListener {
    public static final CancelListener INSTANCE = new CancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
