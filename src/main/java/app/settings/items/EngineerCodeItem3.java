/*
 * Edits the device config's key through a dialog that is prefilled from the config's model string
 * and checked on Apply. The Apply handler compares, validates and only then calls setKey and
 * refreshes the adapter. Each error case opens a separate alert and leaves the config untouched.
 * getValue shows one of two fixed strings depending on whether the model string is empty, never
 * the text itself.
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
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.PropertyAdapter;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public final class EngineerCodeItem3 extends DeviceProperty {
    public final Context context;
    public final Device device;

    public EngineerCodeItem3(String title, Context context, Device device) {
        super(title);
        this.context = context;
        this.device = device;
    }

    @Override
    public void onSelect(AdapterCallback callback) {
        // Inflated without a parent; the builder attaches it through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_engineer_code_editor, null);
        EditText editor = view.findViewById(R.id.editor);
        {
            View button = view.findViewById(R.id.clear);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.setText("");
                }
            });
        }
        editor.setText(this.device.getConfig().getModel());
        // The cursor goes after the prefilled text so typing appends to it.
        editor.setSelection(editor.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.title_apply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String key = editor.getText().toString();
                // When the text equals the current model string, nothing happens. TextUtils.equals
                // also treats two nulls as equal.
                if (!TextUtils.equals(device.getConfig().getModel(), key)) {
                    // Empty input is rejected with an alert instead of being written.
                    if (TextUtils.isEmpty(key)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(title);
                        builder.setMessage(R.string.title_error_empty_edit);
                        builder.setPositiveButton(R.string.title_ok, null);
                        builder.show();
                    } else if (device.getItems().containsId(key)) {
                        // These error alerts use the default dialog theme, not the style given to
                        // the editor dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(title);
                        builder.setMessage(R.string.title_error_id_occupied);
                        builder.setPositiveButton(R.string.title_ok, null);
                        builder.show();
                    } else {
                        // Only this branch changes the config. The cast requires the callback to
                        // be a PropertyAdapter.
                        device.getConfig().setKey(key);
                        ((PropertyAdapter) callback).notifyDataSetChanged();
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        // getWindow can return null. The soft input mode is set before show so it takes effect as
        // the dialog opens.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(5);
        }
        dialog.show();
    }

    @Override
    public String getValue() {
        // For example, an empty or null model gives the access-denied string, and any other value
        // gives the symbol string.
        return TextUtils.isEmpty(device.getConfig().getModel()) ? context.getString(R.string.title_access_denied) : context.getString(R.string.symbol_6_circle);
    }
}
