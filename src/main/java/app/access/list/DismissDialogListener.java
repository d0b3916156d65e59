/*
 * Dialog button handler that dismisses the dialog on click and ignores both the button index and
 * its constructor argument.
 */
package app.access.list;

import android.content.DialogInterface;

import org.fenvinia.acmc.access.ActivityAccess;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(ActivityAccess access) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
