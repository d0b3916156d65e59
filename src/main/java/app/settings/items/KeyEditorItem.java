/*
 * Provides a settings row for a device's encryption key that reads yes or no, with a dialog that
 * edits the key. The dialog inflates a layout holding the field and a clear button, and prefills
 * the field. On Apply it writes the text into the config's info and redraws the adapter, so
 * getValue() is asked again.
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
import app.keyeditor.SettingsActivity;

import org.fenvinia.acmc.R;

public final class KeyEditorItem extends SettingsActivity.DeviceProperty {
    public final Context context;
    public final Device device;

    public KeyEditorItem(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        final View view = LayoutInflater.from(this.context).inflate(R.layout.layout_encryption_key_editor, null);

        final EditText editor = view.findViewById(R.id.editor);
        // The lambda only empties the field; the key changes only when Apply runs.
        view.findViewById(R.id.clear).setOnClickListener(v -> editor.setText(""));
        // Prefilled from the encryption key (not getVersion(), the title), as getValue() tests.
        editor.setText(device.getConfig().getInfo().getEncryptionKey());
        // The cursor goes to the end, so new input is appended to the existing key.
        editor.setSelection(editor.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.title_apply,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                // The key is stored exactly as typed; an empty field stores "" and
                                // the row then reads no. The cast needs callback to be a
                                // CredentialEditorAdapter.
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

        final Dialog dialog = builder.create();
        final Window window = dialog.getWindow();

        // The soft-input mode is set on the created window before show(). No requestFocus()
        // follows, so which view takes focus is left to the dialog.
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        dialog.show();
    }

    @Override
    public String getValue() {
        // isEmpty covers null and "", so both give title_no.
        if (TextUtils.isEmpty(device.getConfig().getInfo().getEncryptionKey())) {
            return context.getString(R.string.title_no);
        }

        return context.getString(R.string.title_yes);
    }
}
