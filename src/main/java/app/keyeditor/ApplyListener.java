/*
 * Handles the dialog's accept button by passing the joined text of the visible key fields to the
 * editor's result callback.
 */
package app.keyeditor;

import android.content.DialogInterface;

public class ApplyListener implements DialogInterface.OnClickListener {
    public final KeyEditor editor;

    public ApplyListener(KeyEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Call editor listener with new key value.
        editor.listener.onKeyChanged(editor.readKey());
    }
}
