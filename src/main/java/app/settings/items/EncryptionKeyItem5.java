/*
 * Edits the credential encryption key through a text dialog and reports in the list only whether a
 * key is present. The dialog starts with the stored key, cursor at the end. Apply copies the field
 * into the config's credential settings and tells the adapter to redraw; Cancel dismisses without
 * saving. The row is enabled only when BLUETOOTH is listed in the config's credential types.
 */
package app.settings.items;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class EncryptionKeyItem5 extends DeviceProperty {

    public final Device settings;
    public final Context context;

    public EncryptionKeyItem5(String title,
                              Context context,
                              Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        @SuppressLint("InflateParams")
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_encryption_key_editor, null);

        EditText editText = layout.findViewById(R.id.editor);
        // The clear button resets the field text only; saving still requires Apply.
        layout.findViewById(R.id.clear).setOnClickListener(v -> editText.setText(""));

        editText.setText(settings.getConfig().getCredentialSettings().getEncryptionKey());
        // Places the cursor after the existing key so that new input is appended.
        editText.setSelection(editText.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        // title and custom view are set directly on the dialog params
        builder.setTitle(title);
        builder.setView(layout);

        builder.setPositiveButton(R.string.title_apply, (dialog1, which) ->
                {
                    // No validation happens here, so an empty field stores an empty key. callback
                    // must be a SettingsAdapter for this cast to work.
                    settings.getConfig().getCredentialSettings().setEncryptionKey(editText.getText().toString());
                    ((SettingsAdapter) callback).notifyDataSetChanged();
                }
        );
        builder.setNegativeButton(R.string.title_cancel, (dialog1, which) -> dialog1.dismiss());

        Dialog dialog = builder.create();

        Window window = dialog.getWindow();
        // getWindow may be null, in which case the keyboard mode is simply not set.
        if (window != null) {
             window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        dialog.show();
        // Requesting focus after show directs typing into the key field.
        editText.requestFocus();
    }

    @Override
    public String getValue() {
        // Only presence is shown: title_no for an empty or null key, and title_yes for any other
        // value.
        return context.getString(TextUtils.isEmpty(settings.getConfig().getCredentialSettings().getEncryptionKey()) ?
                R.string.title_no :
                R.string.title_yes);
    }

    @Override
    public boolean isEnabled() {
        // Without BLUETOOTH among the credential types, the row stays disabled.
        return settings.getConfig().getCredentialTypes().contains(CredentialType.BLUETOOTH);
    }
}
