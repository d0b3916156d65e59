/*
 * Presents a settings row for a device's encryption key. getValue() reports only whether a key is
 * set, and onSelect() opens an editor dialog. The dialog's Apply button stores the text back into
 * the device config and asks the adapter to redraw, which calls getValue() again. The row is
 * enabled only while the device's technologies include BLUETOOTH. The editor is built from an
 * inflated layout holding an editor field and a clear button.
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
import app.access.api.ReaderDevice;
import app.keyeditor.SettingsActivity;

import org.fenvinia.acmc.R;

public final class BluetoothKeyItem extends SettingsActivity.DeviceProperty {
    public final Context context;
    public final Device device;

    public BluetoothKeyItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        // The null root means the layout's own root view is handed whole to the dialog through
        // setView().
        final View view = LayoutInflater.from(this.context).inflate(R.layout.layout_encryption_key_editor, null);

        final EditText editor = (EditText) view.findViewById(R.id.editor);
        view.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setText("");
            }
        });
        // Prefilled from the encryption key (not getVersion(), the title), as getValue() tests.
        editor.setText(device.getConfig().getInfo().getEncryptionKey());
        // Puts the cursor after the last character, so typing appends to the key rather than
        // inserting at the start.
        editor.setSelection(editor.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.title_apply,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                // Stores the raw text with no trimming or checking; an empty field
                                // stores "", which getValue() then reports as no. callback must be
                                // a CredentialEditorAdapter or the cast throws ClassCastException.
                                device.getConfig().getInfo().setEncryptionKey(editor.getText().toString());
                                ((SettingsActivity.CredentialEditorAdapter)callback).notifyDataSetChanged();
                            }
                        })
                .setNegativeButton(R.string.title_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                di.dismiss();
                            }
                        });

        // create() rather than show() gives a dialog whose window can be set up first; the
        // soft-input mode must be set before show() so the keyboard opens with the dialog.
        final Dialog dialog = builder.create();
        final Window window = dialog.getWindow();

        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        dialog.show();
        // Focus is moved to the field after show() so the visible keyboard types into it.
        editor.requestFocus();
    }

    @Override
    public String getValue() {
        // TextUtils.isEmpty is true for null as well as for "", so both cases read as no; the key
        // itself is never shown in the row.
        if (TextUtils.isEmpty(device.getConfig().getInfo().getEncryptionKey())) {
            return this.context.getString(R.string.title_no);
        }

        return this.context.getString(R.string.title_yes);
    }

    @Override
    public boolean isEnabled() {
        return (device.getConfig().getTechnologies().contains(ReaderDevice.CredentialType.BLUETOOTH));
    }
}
