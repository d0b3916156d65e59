/*
 * Settings row that edits the device's engineer code in a text dialog and shows it only masked. On
 * Apply the entered text is compared with the stored code. An unchanged code does nothing. An
 * empty code, or one already occupied in the device storage, opens an error dialog and keeps the
 * old code. Only a changed, non-empty, unoccupied code is written to the config, after which the
 * list refreshes. getValue never shows the code itself.
 */
package app.settings.items;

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
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class EngineerCodeEditItem2 extends DeviceProperty {

    public final Device settings;
    public final Context context;

    public EngineerCodeEditItem2(String title,
                                 Context context,
                                 Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_engineer_code_editor, null);
        EditText editText = layout.findViewById(R.id.editor);
        // Clearing only changes the field; an empty field is rejected later, on Apply.
        layout.findViewById(R.id.clear).setOnClickListener(v -> editText.setText(""));

        editText.setText(settings.getConfig().getEngineerCode());
        // Moves the cursor to the end of the prefilled code.
        editText.setSelection(editText.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        // title and custom view are set directly on the dialog params
        builder.setTitle(title);
        builder.setView(layout);

        builder.setPositiveButton(R.string.title_apply, (dialog1, which) ->
                {
                    String code = editText.getText().toString();
                    // TextUtils.equals treats two nulls as equal, so applying the same code again
                    // skips the checks, the save and the refresh.
                    if (!TextUtils.equals(settings.getConfig().getEngineerCode(), code)) {
                        if (TextUtils.isEmpty(code)) {
                            // The error dialogs use the default theme, and their OK button just
                            // closes them. The new code is not saved, so the user must reopen the
                            // editor to try again.
                            AlertDialog.Builder errorBuilder = new AlertDialog.Builder(context);
                            errorBuilder.setTitle(title);
                            errorBuilder.setMessage(R.string.title_error_empty_edit);
                            errorBuilder.setPositiveButton(R.string.title_ok, null);
                            errorBuilder.show();
                        } else if (settings.getStorage().isIdOccupied(code)) {
                            AlertDialog.Builder errorBuilder = new AlertDialog.Builder(context);
                            errorBuilder.setTitle(title);
                            errorBuilder.setMessage(R.string.title_error_id_occupied);
                            errorBuilder.setPositiveButton(R.string.title_ok, null);
                            errorBuilder.show();
                        } else {
                            // This branch is reached only for a changed, non-empty, unoccupied
                            // code. The callback must be a SettingsAdapter for the cast.
                            settings.getConfig().setEngineerCode(code);
                            ((SettingsAdapter) callback).notifyDataSetChanged();
                        }
                    }
                });
        builder.setNegativeButton(R.string.title_cancel, (dialog1, which) -> dialog1.dismiss());

        Dialog dialog = builder.create();

        Window window = dialog.getWindow();
        // The keyboard mode is set only when the dialog has a window.
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        dialog.show();
        // Requesting focus after show puts input straight into the code field.
        editText.requestFocus();
    }

    @Override
    public String getValue() {
        // An empty or null code shows title_access_denied, and any other code shows the fixed
        // symbol_6_circle string. The displayed text therefore does not depend on the code's
        // content.
        return context.getString(TextUtils.isEmpty(settings.getConfig().getEngineerCode())?R.string.title_access_denied:R.string.symbol_6_circle);
    }
}
