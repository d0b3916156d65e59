/*
 * Settings row that edits a code held in the device config, using a dialog with an editor and a
 * clear button filled in from getModel. Apply compares the text with the stored model, refuses
 * empty text and text already present in the device's item list, and otherwise stores it through
 * setKey and redraws the list. getValue never shows the code; it returns one of two fixed strings
 * depending only on whether getModel is empty.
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

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class EngineerCodeItem extends DeviceProperty {
    /**
     * Shared by the dialog handlers, which read the config again when clicked instead of keeping a
     * copy from when the dialog opened.
     */
    public final Device app;
    public final Context context;

    public EngineerCodeItem(String str, Context context, Device device) {
        super(str);
        this.context = context;
        this.app = device;
    }

    @Override // app.keyeditor.DeviceProperty
    public void onSelect(final AdapterCallback adapter) {
        // No parent is given at inflation; the dialog builder attaches the view.
        View container = LayoutInflater.from(this.context).inflate(R.layout.layout_engineer_code_editor, null);
        final EditText input = (EditText) container.findViewById(R.id.editor);
        // The clear button only empties the field; the stored code is untouched until apply
        // succeeds.
        container.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                input.setText("");
            }
        });
        input.setText(this.app.getConfig().getModel());
        // Moves the cursor to the end of the filled-in text, e.g. position 4 for a four-character
        // code.
        input.setSelection(input.getText().length());
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context, R.style.Proxway_Dialog);
        dialogBuilder.setTitle(this.title);
        dialogBuilder.setView(container);
        dialogBuilder.setPositiveButton(R.string.title_apply, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder errorBuilder;
                String title = input.getText().toString();
                // Text equal to the stored model, even if both are empty, skips every check and
                // write.
                if (!TextUtils.equals(EngineerCodeItem.this.app.getConfig().getModel(), title)) {
                    if (TextUtils.isEmpty(title)) {
                        errorBuilder = new AlertDialog.Builder(EngineerCodeItem.this.context);
                        errorBuilder.setTitle(EngineerCodeItem.this.title);
                        errorBuilder.setMessage(R.string.title_error_empty_edit);
                        errorBuilder.setPositiveButton(R.string.title_ok, null);
                        errorBuilder.show();
                        // The editor has already closed because builder buttons dismiss it, so the
                        // user must reopen the row after an error.
                        return;
                    } else if (EngineerCodeItem.this.app.getItems().contains(title)) {
                        errorBuilder = new AlertDialog.Builder(EngineerCodeItem.this.context);
                        errorBuilder.setTitle(EngineerCodeItem.this.title);
                        errorBuilder.setMessage(R.string.title_error_id_occupied);
                        errorBuilder.setPositiveButton(R.string.title_ok, null);
                        errorBuilder.show();
                        return;
                    } else {
                        // Stored only after the checks pass; notifyDataSetChanged makes the row's
                        // getValue run again.
                        EngineerCodeItem.this.app.getConfig().setKey(title);
                        ((SettingsAdapter) adapter).notifyDataSetChanged();
                    }
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog is created first so its window can be configured before showing, and
        // getWindow may be null.
        Dialog dialog = dialogBuilder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(5);
        }
        dialog.show();
    }

    @Override // app.keyeditor.DeviceProperty
    public String getValue() {
        Context context;
        int i;
        // Null or "" yields the access-denied string; any non-empty model yields the symbol
        // string.
        if (TextUtils.isEmpty(this.app.getConfig().getModel())) {
            context = this.context;
            i = R.string.title_access_denied;
        } else {
            context = this.context;
            i = R.string.symbol_6_circle;
        }
        return context.getString(i);
    }
}
