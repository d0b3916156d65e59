/*
 * Edits a device code in a dialog. The field is filled from getConfig().getModel(), and OK writes
 * the text through getConfig().setKey() before asking the adapter to redraw. The row never shows
 * the code itself, only one of two resource strings chosen by whether getModel() is empty.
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

public final class EngineerCodeItem5 extends SettingsActivity.DeviceProperty {
    public final Context context;
    public final Device device;

    public EngineerCodeItem5(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        // attachToRoot false with a null root returns the inflated root, which setView() then
        // places in the dialog.
        final View view = LayoutInflater.from(this.context).inflate(R.layout.layout_engineer_code_editor, null, false);

        final EditText editor = view.findViewById(R.id.editor);
        // The clear button only empties the field; the stored code changes only when OK runs.
        view.findViewById(R.id.clear).setOnClickListener(v -> editor.setText(""));
        editor.setText(device.getConfig().getModel());
        editor.setSelection(editor.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        // callback must be a CredentialEditorAdapter, otherwise the cast throws
                        // ClassCastException.
                        device.getConfig().setKey(editor.getText().toString());
                        ((SettingsActivity.CredentialEditorAdapter)callback).notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                });

        final Dialog dialog = builder.create();
        final Window window = dialog.getWindow();

        // Setting the soft-input mode before show() opens the keyboard with the dialog;
        // requestFocus() after show() directs the typing into the field.
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        dialog.show();
        editor.requestFocus();
    }

    @Override
    public String getValue() {
        // A null or empty getModel() gives title_access_denied; any other value gives
        // symbol_6_circle.
        if (TextUtils.isEmpty(device.getConfig().getModel())) {
            return context.getString(R.string.title_access_denied);
        }

        return context.getString(R.string.symbol_6_circle);
    }
}
