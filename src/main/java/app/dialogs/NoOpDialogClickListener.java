/*
 * Dialog click listener whose handler does nothing. It keeps no state, so the single shared
 * INSTANCE serves every caller.
 */
package app.dialogs;

import android.content.DialogInterface;

import org.fenvinia.acmc.main_screen.view.MainActivity;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int ZERO = MainActivity.ZERO;
    }
}
