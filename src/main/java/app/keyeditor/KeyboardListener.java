package app.keyeditor;

import android.inputmethodservice.KeyboardView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Drives the on-screen hex keyboard. Code -3 clears the key, -5 is backspace, and any other code
 * is inserted as a character.
 */
public class KeyboardListener implements KeyboardView.OnKeyboardActionListener {
    public final KeyEditor editor;
    public final AlertDialog dialog;

    public KeyboardListener(KeyEditor editor, AlertDialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    // Appends character to one of the key fields.
    public final void appendChar(char ch) {
        // Input is dropped until a field has received focus.
        if (editor.focusedField == null) {
            return;
        }

        final int length = editor.focusedField.getText().length();

        // The recursive call depends on requestFocus updating focusedField through
        // EditorFocusListener; otherwise the same full field would be retried. A full next field
        // is skipped the same way.
        if (length >= editor.segmentLength) {
            // If field is full, switch to next field.
            final EditText next = editor.nextField(editor.focusedField);
            boolean didFocus = false;
            if (next != null) {
                next.requestFocus();
                didFocus = true;
            }

            // The last field is full, so the character is dropped.
            if (!didFocus) {
                // Key is full, do nothing.
                return;
            }

            // Now that next field is focused, we can call appendChar() again.
            appendChar(ch);
        } else {
            // Insert character in current field.
            editor.focusedField.getText().insert(editor.focusedField.getSelectionStart(), Character.toString(ch));
            // Auto switch to next field if this one is now full.
            final int nLength = editor.focusedField.getText().length();
            // Focus moves as soon as a field fills, so the next key lands in the following field.
            if (nLength >= editor.segmentLength) {
                final EditText next = editor.nextField(editor.focusedField);
                if (next != null) {
                    next.requestFocus();
                }
            }
        }
    }


    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    /**
     * Only the first text change caused by this key is skipped by KeyTextWatcher. Clearing several
     * fields makes the rest run the watcher. If the key changes no text, the flag stays set and
     * swallows the next change instead.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Disable text watcher in favor of keyboard inputs.
        editor.ignoreTextChange = true;

        // Key action for keyboard.
        if (primaryCode == -3) {
            // Clear key.
            for (EditText field : editor.fields) {
                field.getText().clear();
            }

            // Reset to first field.
            editor.fields[0].requestFocus();
        } else if (primaryCode == -5) {
            // Backspace.
            // Switch focus to previous field if current is empty.
            if (editor.focusedField != null) {
                // Backspace in an empty field moves focus back first. The deletion below then
                // removes the last character of the previous field.
                if (editor.focusedField.getText().length() == 0) {
                    final int currentIndex = editor.indexOf(editor.focusedField);
                    // The first field has no previous field, so focus stays put.
                    final EditText last = currentIndex <= 0 ? null : editor.fields[currentIndex - 1];
                    if (last != null) {
                        last.requestFocus();
                    }
                }

                // Delete last character.
                if (editor.focusedField.getSelectionStart() != editor.focusedField.getSelectionEnd()) {
                    // A selection is deleted as a whole; otherwise the character before the cursor
                    // is removed.
                    editor.focusedField.getText().delete(editor.focusedField.getSelectionStart(), editor.focusedField.getSelectionEnd());
                } else if (editor.focusedField.getSelectionStart() > 0) {
                    editor.focusedField.getText().delete(editor.focusedField.getSelectionStart() - 1, editor.focusedField.getSelectionStart());
                }
            }
        } else {
            // Character input.
            appendChar((char) primaryCode);
        }
        // Enable or disable accept button based on whether the key is valid.
        final Button acceptButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Validity is rechecked after every key, including clears and ignored input.
        acceptButton.setEnabled(editor.key.isValid(editor.readKey()));
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
