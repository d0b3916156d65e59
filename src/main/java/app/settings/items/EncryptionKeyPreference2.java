package app.settings.items;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.access.api.ReaderDevice;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

/**
 * Edits the key text for Bluetooth credentials. The item is hidden unless the device lists
 * Bluetooth among its technologies.
 */
public final class EncryptionKeyPreference2 extends DeviceProperty {
    public final Device device;
    public final Context context;

    public EncryptionKeyPreference2(String title, Context context, Device device2) {
        super(title);
        this.context = context;
        this.device = device2;
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        View content = LayoutInflater.from(this.context).inflate(R.layout.layout_encryption_key_editor, null);
        final EditText editor = (EditText) content.findViewById(R.id.editor);
        content.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clears only the field; the stored key changes when Apply is pressed.
                editor.setText("");
            }
        });
        editor.setText(this.device.getConfig().getInfo().getEncryptionKey());
        // Puts the cursor after the current key, so typing appends to it.
        editor.setSelection(editor.getText().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog).setTitle(this.title).setView(content).setPositiveButton(R.string.title_apply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Stores the field text as typed. An empty field makes the summary read no.
                EncryptionKeyPreference2.this.device.getConfig().getInfo().setEncryptionKey(editor.getText().toString());
                ((SettingsAdapter) callback).notifyDataSetChanged();
            }
        }).setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens together with the
            // dialog.
            window.setSoftInputMode(5);
        }
        dialog.show();
        editor.requestFocus();
    }

    @Override
    public String getSummary() {
        // A null or empty key counts as no key.
        return TextUtils.isEmpty(this.device.getConfig().getInfo().getEncryptionKey()) ? this.context.getString(R.string.title_no) : this.context.getString(R.string.title_yes);
    }

    @Override
    public boolean isVisible() {
        return this.device.getConfig().getTechnologies().contains(ReaderDevice.CredentialType.BLUETOOTH);
    }
}
