/*
 * Lets the user view and change the encryption key kept in the device config's info block, as one
 * row of the settings list. Selecting the row opens a dialog with an editor filled with the
 * current key. Apply writes the field's text back and refreshes the list, so getValue then reports
 * whether a key is set. The row is enabled only while the config's technologies include Bluetooth.
 */
package app.settings.items;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.access.api.ReaderDevice.CredentialType;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.Property;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class EncryptionKeyPreference extends Property {

    public final Context context;
    public final Device manager;

    public EncryptionKeyPreference(String title, Context context, Device manager) {
        super(title);

        this.context = context;
        this.manager = manager;
    }


    @Override
    public void onSelect(final AdapterCallback adapter) {
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_encryption_key_editor, null);


        final EditText keyDisplay = (EditText) v.findViewById(R.id.editor);
        View clearButton = v.findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyDisplay.setText("");
            }
        });

        // The stored key is filled in first and the cursor is then moved to its end, so the user
        // can append or erase without tapping the field.
        keyDisplay.setText(manager.getConfig().getInfo().getEncryptionKey());
        keyDisplay.setSelection(keyDisplay.getText().length());
        AlertDialog.Builder b = new AlertDialog.Builder(context, R.style.Proxway_Dialog)
                .setTitle(title)
                .setView(v)
                .setPositiveButton(R.string.title_apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is saved exactly as typed, so an empty field stores an empty
                        // key, which getValue reports as no. The adapter passed to onSelect must
                        // be a SettingsAdapter or this cast fails.
                        manager.getConfig().getInfo().setEncryptionKey(keyDisplay.getText().toString());
                        ((SettingsAdapter) adapter).notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = b.create();
        final Window window = dialog.getWindow();
        if (window != null) {
            // Asks for the keyboard to open together with the dialog. The focus request after
            // show() sends the typing to the editor.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.show();
        keyDisplay.requestFocus();
    }

    @Override
    public String getValue() {
        // Reports only whether a key exists and never shows the key itself. A null or empty key
        // counts as not set.
        boolean set = !TextUtils.isEmpty(manager.getConfig().getInfo().getEncryptionKey());
        return context.getString(set ? R.string.title_yes : R.string.title_no);
    }

    @Override
    public boolean isEnabled() {
        return manager.getConfig().getTechnologies().contains(CredentialType.BLUETOOTH);
    }

}
