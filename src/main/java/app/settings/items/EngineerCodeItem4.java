/*
 * Edits a text code for the device in a dialog with a clear button, while the list row shows only
 * whether a code is set. The editor is prefilled from the config's getModel, OK writes the text
 * through setKey, and getValue tests getModel again to pick one of two labels. Nothing reaches the
 * config until OK is pressed.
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
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class EngineerCodeItem4 extends DeviceProperty {

    public final Context context;
    public final Device device;

    public EngineerCodeItem4(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        // Inflated without a parent because the dialog takes the view through setView. The layout
        // must provide the editor and clear ids.
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_engineer_code_editor, null, false);
        final EditText editor = (EditText) layout.findViewById(R.id.editor);

        final View clearButton = layout.findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the field. The stored code is unchanged until OK.
                editor.setText("");
            }
        });

        editor.setText(device.getConfig().getModel());
        // Puts the cursor after the prefilled text so typing appends to it.
        editor.setSelection(editor.getText().length());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        alertDialogBuilder.setTitle(this.title);
        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The text is saved exactly as typed, including an empty string, with no trimming
                // or checks.
                device.getConfig().setKey(editor.getText().toString());
                ((SettingsAdapter) callback).notifyDataSetChanged();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // Created instead of shown so the window can be configured before display.
        Dialog dialog = alertDialogBuilder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // Opens the soft keyboard together with the dialog. getWindow may return null, hence
            // the check.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.show();
    }

    @Override
    public String getValue() {
        // A null or empty value shows the access-denied label and anything else shows the fixed
        // symbol string, so the code itself never appears in the list.
        return context.getString(TextUtils.isEmpty(device.getConfig().getModel()) ?
                R.string.title_access_denied : R.string.symbol_6_circle);
    }
}
