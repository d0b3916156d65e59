/*
 * Lets the user edit a text value of the device's config info in a dialog, and shows only whether
 * that value is set. onSelect fills an editor from the info's address. Apply passes the edited
 * text to setHostname and refreshes the adapter so getValue is read again. isEnabled ties the row
 * to Bluetooth being among the config's credential technologies.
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


import app.access.api.Device;
import app.access.api.ReaderDevice.CredentialType;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.PropertyAdapter;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public final class EncryptionKeyItem3 extends DeviceProperty {
    public final Context context;
    public final Device device;

    public EncryptionKeyItem3(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        // The view is inflated without a parent because the dialog builder attaches it through
        // setView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_encryption_key_editor, null);
        EditText editor = view.findViewById(R.id.editor);
        {
            // The clear button only empties the field; nothing is written until Apply.
            View button = view.findViewById(R.id.clear);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.setText("");
                }
            });
        }
        editor.setText(this.device.getConfig().getInfo().getAddress());
        // Placing the cursor after the prefilled text means typing appends to it.
        editor.setSelection(editor.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.title_apply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is stored exactly as typed, including an empty string. The cast
                // requires the callback to be a PropertyAdapter, otherwise a ClassCastException is
                // thrown.
                device.getConfig().getInfo().setHostname(editor.getText().toString());
                ((PropertyAdapter) callback).notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        // getWindow can return null, so the soft input mode is set only when a window exists, and
        // before show so it applies when the dialog opens.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(5);
        }
        dialog.show();
        // Focus is requested after show so the editor holds the cursor once the dialog is on
        // screen.
        editor.requestFocus();
    }

    @Override
    public String getValue() {
        // Shows yes or no depending on whether the address is null or empty, never the text
        // itself.
        return TextUtils.isEmpty(device.getConfig().getInfo().getAddress()) ? context.getString(R.string.title_no) : context.getString(R.string.title_yes);
    }

    @Override
    public boolean isEnabled() {
        return device.getConfig().getTechnologies().contains(CredentialType.BLUETOOTH);
    }
}
