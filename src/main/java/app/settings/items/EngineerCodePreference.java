/*
 * Edits the device name held in the config, as a settings row whose list value hides the name.
 * Selecting the row shows an editor dialog filled with the current name. On Apply the text is
 * compared with the stored name, and it is saved and the list refreshed only when it has changed,
 * is not empty and is not already used by an entry in the device's items. An empty or already used
 * value opens a separate error dialog and leaves the config as it was.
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
import app.keyeditor.SettingsActivity.Property;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class EngineerCodePreference extends Property {

    public final Context context;
    public final Device manager;

    public EngineerCodePreference(String title, Context context, Device manager) {
        super(title);

        this.context = context;
        this.manager = manager;
    }

    @Override
    public void onSelect(final AdapterCallback adapter) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_engineer_code_editor, null);

        final EditText codeDisplay = (EditText) v.findViewById(R.id.editor);
        View clearButton = v.findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeDisplay.setText("");
            }
        });

        // The editor is filled with the current name and the cursor put at its end, so Apply with
        // no edits takes the unchanged branch and does nothing.
        codeDisplay.setText(manager.getConfig().getName());
        codeDisplay.setSelection(codeDisplay.getText().length());
        AlertDialog.Builder b = new AlertDialog.Builder(context, R.style.Proxway_Dialog)
                .setTitle(title)
                .setView(v)
                .setPositiveButton(R.string.title_apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = codeDisplay.getText().toString();
                        // The checks run in this order: unchanged text is ignored, then empty text
                        // is rejected, then text that containsId finds in the device's items is
                        // rejected. Example: with stored name A1, typing B2 that no item uses
                        // saves B2, and typing A1 again does nothing.
                        if (!TextUtils.equals(manager.getConfig().getName(), name)) {
                            if (TextUtils.isEmpty(name)) {
                                // AlertDialog closes the editor when Apply is pressed, so this
                                // error appears on its own and the typed text is gone. The user
                                // must select the row again to retry.
                                AlertDialog.Builder errorbuilder = new AlertDialog.Builder(context)
                                        .setTitle(title)
                                        .setMessage(R.string.title_error_empty_edit)
                                        .setPositiveButton(R.string.title_ok, null);
                                errorbuilder.show();
                            } else {
                                if (manager.getItems().containsId(name)) {
                                    AlertDialog.Builder errorbuilder = new AlertDialog.Builder(context)
                                            .setTitle(title)
                                            .setMessage(R.string.title_error_id_occupied)
                                            .setPositiveButton(R.string.title_ok, null);
                                    errorbuilder.show();
                                } else {
                                    // The new text is stored through setDescription. The adapter,
                                    // which must be a SettingsAdapter, is then told to redraw so
                                    // that getValue is read again.
                                    manager.getConfig().setDescription(name);
                                    ((SettingsAdapter) adapter).notifyDataSetChanged();
                                }
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = b.create();
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.show();
    }

    @Override
    public String getValue() {
        // Shows the access-denied text when no name is stored and otherwise a fixed symbol string,
        // so the name itself never appears in the list.
        return TextUtils.isEmpty(manager.getConfig().getName()) ?
                context.getString(R.string.title_access_denied) :
                context.getString(R.string.symbol_6_circle);
    }

}
