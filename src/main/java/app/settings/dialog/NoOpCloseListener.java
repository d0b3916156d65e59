package app.settings.dialog;

import android.content.DialogInterface;

/**
 * Shared stateless instance; dismisses the dialog without changing any setting.
 */
public final class NoOpCloseListener implements DialogInterface.OnClickListener {
    public static final NoOpCloseListener INSTANCE = new NoOpCloseListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
