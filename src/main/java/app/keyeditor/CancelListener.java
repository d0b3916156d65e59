/*
 * Closes the key editor dialog without reporting a result; the editor passed in is not kept.
 */
package app.keyeditor;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnClickListener {

    public CancelListener(KeyEditor editor) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Simply close dialog.
        dialogInterface.dismiss();
    }
}
