/*
 * Stores whichever key field reports a focus change, gained or lost, as the editor's focused
 * field, which keyboard input and backspace act on.
 */
package app.keyeditor;

import android.view.View;
import android.widget.EditText;

public class EditorFocusListener implements View.OnFocusChangeListener {
    public final KeyEditor editor;

    public EditorFocusListener(KeyEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Update focused field.
        editor.focusedField = (EditText) view;
    }
}
