/*
 * Settings row that edits the device's engineer code through a text dialog with a clear button. OK
 * stores whatever text the field holds, an empty field included, without comparing it to the old
 * code or checking it against storage. The list then refreshes. getValue hides the code: it shows
 * an access-denied string when no code is set and a fixed symbol string otherwise.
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

public final class EngineerCodeItem7 extends DeviceProperty {

    public final Device settings;
    public final Context context;

    public EngineerCodeItem7(String title,
                             Context context,
                             Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        // Inflating with a null root and attachToRoot set to false returns the layout itself,
        // unattached, ready to pass to the dialog builder.
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_engineer_code_editor, null, false);

        EditText editText = layout.findViewById(R.id.editor);
        // The clear button empties the field only; the stored code changes only when OK is
        // pressed.
        layout.findViewById(R.id.clear).setOnClickListener(v -> editText.setText(""));

        editText.setText(settings.getConfig().getEngineerCode());
        // Puts the cursor after the existing code.
        editText.setSelection(editText.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        // title and custom view are set directly on the dialog params
        builder.setTitle(title);
        builder.setView(layout);

        builder.setPositiveButton(R.string.title_ok, (dialog1, which) ->
                {
                    // An empty field clears the code, after which getValue shows
                    // title_access_denied. callback must be a SettingsAdapter.
                    settings.getConfig().setEngineerCode(editText.getText().toString());
                    ((SettingsAdapter) callback).notifyDataSetChanged();
                }
        );
        builder.setNegativeButton(R.string.title_cancel, (dialog1, which) -> dialog1.dismiss());

        Dialog dialog = builder.create();

        Window window = dialog.getWindow();
        // The keyboard mode is set only if getWindow returned a window.
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        dialog.show();
        // Focus is requested after show so that typing goes to the code field.
        editText.requestFocus();
    }

    @Override
    public String getValue() {
        // The code is masked: title_access_denied for empty or null, otherwise the same symbol
        // string whatever the code is.
        return context.getString(TextUtils.isEmpty(settings.getConfig().getEngineerCode()) ?
                R.string.title_access_denied :
                R.string.symbol_6_circle);
    }
}
