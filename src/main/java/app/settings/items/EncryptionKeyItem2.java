/*
 * Settings row for a text value held in the device config's info object, enabled only when the
 * config lists Bluetooth among its technologies. Selecting it opens a dialog with an editor
 * prefilled from the stored address. Apply writes the edited text back through setHostname and
 * asks the adapter to redraw, while Cancel leaves the config untouched.
 */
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

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.access.api.ReaderDevice.CredentialType;
import app.keyeditor.SettingsActivity;

public final class EncryptionKeyItem2 extends SettingsActivity.DeviceProperty {
    public final Context context;
    public final Device device;

    public EncryptionKeyItem2(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(final SettingsActivity.AdapterCallback callback) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_encryption_key_editor, null);
        final EditText editor = (EditText) view.findViewById(R.id.editor);
        // The clear button only empties the editor; nothing is saved until Apply is pressed.
        view.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setText("");
            }
        });
        editor.setText(this.device.getConfig().getInfo().getAddress());
        // Puts the cursor after the prefilled text so that typing appends to it.
        editor.setSelection(editor.getText().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        String str = this.title;
        builder.setTitle(str);
        builder.setView(view);
        builder.setPositiveButton(R.string.title_apply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback must be a SettingsAdapter or this cast throws; notifying it redraws
                // the row so getValue's yes/no is read again.
                EncryptionKeyItem2.this.device.getConfig().getInfo().setHostname(editor.getText().toString());
                ((SettingsActivity.SettingsAdapter) callback).notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        // The keyboard mode is set only when a window exists. It is applied before show, and focus
        // is requested after show, so the editor starts focused.
        if (window != null) {
            window.setSoftInputMode(5);
        }
        dialog.show();
        editor.requestFocus();
    }

    @Override
    public boolean isEnabled() {
        return this.device.getConfig().getTechnologies().contains(CredentialType.BLUETOOTH);
    }

    @Override
    public String getValue() {
        // TextUtils.isEmpty treats null as empty too, so a missing address also shows the "no"
        // string.
        return this.context.getString(TextUtils.isEmpty(this.device.getConfig().getInfo().getAddress()) ? R.string.title_no : R.string.title_yes);
    }
}
