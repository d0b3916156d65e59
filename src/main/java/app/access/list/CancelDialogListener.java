/*
 * Dialog button handler that only dismisses the dialog; the ActivityAccess passed to the
 * constructor is not stored.
 */
package app.access.list;

import android.content.DialogInterface;

import org.fenvinia.acmc.access.ActivityAccess;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(ActivityAccess access) {
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
    }


}
