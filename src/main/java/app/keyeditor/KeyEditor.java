package app.keyeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.mifare.MifareKey;

import org.fenvinia.acmc.R;

// Helper class to edit MIFARE keys.
// Spawns an alert dialog using a hexadecimal keyboard and the current key as default value.
@SuppressLint("InflateParams")
public class KeyEditor {
    // Receives the result of the key editor dialog.
    public interface KeyCallback {
        // Called when the key has been edited by the user.
        void onKeyChanged(String key);
    }

    // Key editor text fields.
    public final EditText[] fields = new EditText[4];
    // Currently focused text field.
    public EditText focusedField;
    // Number of characters to display per segment.
    public int segmentLength;
    // Number of segment to display.
    public int segmentCount;
    // Indicates if the next text change comes from the keyboard and must be ignored by the text watcher.
    public boolean ignoreTextChange;
    // Key to edit.
    public MifareKey key;
    // Edit result callback.
    public KeyCallback listener;

    // Spawns editor dialog.
    public KeyEditor(Context context, String title, MifareKey currentKey, KeyCallback listener) {
        // Determine form factor automatically.
        final int keyLength = currentKey.getLength();
        // Keys up to 12 chars use one field of full length. Keys of 13–16 chars use two 8-char
        // fields, and keys of 17–32 use four. Example: 32 chars gives four fields of 8.
        segmentLength = keyLength <= 12 ? keyLength : 8;
        if (keyLength <= 12) {
            segmentCount = 1;
        } else if (keyLength <= 16) {
            segmentCount = 2;
        } else if (keyLength <= 32) {
            segmentCount = 4;
        } else {
            // Only four fields exist, so keys longer than 32 chars are rejected.
            throw new IllegalArgumentException();
        }

        this.key = currentKey;
        this.listener = listener;

        // Inflate custom keyboard layout.
        final View editorView = LayoutInflater.from(context).inflate(R.layout.layout_mifare_key_editor, null, false);

        // Create dialog builder instance.
        final AlertDialog.Builder editor = new AlertDialog.Builder(editorView.getContext());
        editor.setTitle(title);
        editor.setView(editorView);
        // Accept button.
        editor.setPositiveButton(R.string.title_apply, new ApplyListener(KeyEditor.this));
        // Cancel button.
        editor.setNegativeButton(R.string.title_cancel, new CancelListener(KeyEditor.this));

        // The dialog exists before the fields are set up because every text watcher needs it.
        final AlertDialog dialog = editor.create();

        // Get key field instances.
        fields[0] = editorView.findViewById(R.id.editor1);
        // All four fields are looked up, but readKey only reads the ones made visible below.
        fields[1] = editorView.findViewById(R.id.editor2);
        fields[2] = editorView.findViewById(R.id.editor3);
        fields[3] = editorView.findViewById(R.id.editor4);

        // Initialize key text fields.
        for (int n = 0; n < segmentCount; n++) {
            final EditText field = fields[n];
            final int currentLength = segmentLength;
            final String key = currentKey.getValue();
            final String text;
            switch (n) {
                case 0:
                    // The thresholds 8, 16 and 24 match the 8-char segments. The value must be
                    // empty or fill every shown segment, or substring throws.
                    text = key.length() > 0 ? key.substring(0, currentLength) : "";
                    break;
                case 1:
                    text = key.length() > 8 ? key.substring(currentLength, currentLength * 2) : "";
                    break;
                case 2:
                    text = key.length() > 16 ? key.substring(currentLength * 2, currentLength * 3) : "";
                    break;
                case 3:
                    text = key.length() > 24 ? key.substring(currentLength * 3, currentLength * 4) : "";
                    break;
                default:
                    text = "";
                    break;
            }

            // Configure key editor.
            field.setVisibility(View.VISIBLE);
            // The system keyboard stays hidden; input comes only from the hex KeyboardView.
            field.setShowSoftInputOnFocus(false);
            field.setText(text);
            // The cursor starts at the end, so typed characters follow the existing text.
            field.setSelection(field.getText().length());
            field.setTag(currentLength);
            field.setOnFocusChangeListener(new EditorFocusListener(this));
            field.addTextChangedListener(new KeyTextWatcher(this, field, dialog));
        }

        // Set focus to first field.
        fields[0].requestFocus();

        // Register keyboard listener.
        final KeyboardView keyboard = editorView.findViewById(R.id.keyboard);
        // Key previews are turned off for the hex layout.
        keyboard.setKeyboard(new Keyboard(editorView.getContext(), R.xml.hex_keyboard_layout));
        keyboard.setPreviewEnabled(false);
        keyboard.setOnKeyboardActionListener(new KeyboardListener(this, dialog));

        // Done, show dialog.
        dialog.show();

        // Disable accept by default.
        final Button acceptButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // getButton returns null before show(), so this must follow dialog.show(). Accept stays
        // disabled until an edit yields a valid key.
        acceptButton.setEnabled(false);
    }

    // Returns field index in editor.
    public final int indexOf(EditText field) {
        for (int n = 0; n < segmentCount; n++) {
            if (field == fields[n]) {
                return n;
            }
        }

        // A field that is not shown maps to 0, so nextField then returns the second field.
        return 0;
    }

    // Returns next field in editor.
    public final EditText nextField(EditText field) {
        final int currentIndex = indexOf(field);

        // The last shown field has no successor, so this returns null.
        return currentIndex >= segmentCount - 1 ? null : fields[currentIndex + 1];
    }

    // Returns key currently stored in editor.
    public final String readKey() {
        // A capacity of 32 matches the longest accepted key.
        final StringBuilder builder = new StringBuilder(32);
        for (EditText field : fields) {
            // Hidden fields never contribute, so the result length follows segmentCount.
            if (field.getVisibility() == View.VISIBLE) {
                builder.append(field.getText());
            }
        }

        return builder.toString();
    }
}
