/*
 * Watches one key field for typed or pasted text, moves anything past the segment length into the
 * following field, and enables the accept button only for a valid whole key. Before each hex
 * keyboard press a flag is set, and the watcher skips the next change after it.
 */
package app.keyeditor;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public class KeyTextWatcher implements TextWatcher {
    public final KeyEditor editor;
    public final EditText field;
    public final AlertDialog dialog;

    public KeyTextWatcher(KeyEditor editor, EditText field, AlertDialog dialog) {
        this.editor = editor;
        this.field = field;
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Skip text change caused by keyboard input.
        if (editor.ignoreTextChange) {
            // The flag is cleared here, so only the first change after a key press is skipped.
            editor.ignoreTextChange = false;
        } else {
            final String value = charSequence.toString();

            // Redirect overflow text to next field.
            if (value.length() > editor.segmentLength) {
                // With segment length 8 and 10 characters, the first 8 stay and the last 2 move to
                // the next field; in the last field they are dropped.
                field.setText(value.substring(0, editor.segmentLength));
                final EditText next = editor.nextField(field);
                if (next != null) {
                    next.setText(value.substring(editor.segmentLength));
                    next.requestFocus();
                }
            }

            // Enable or disable accept button based on whether the key is valid.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(editor.key.isValid(editor.readKey()));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
