/*
 * Lets the user edit a device code in a dialog built from the engineer-code layout, with a clear
 * button, starting from the config's getModel value and saving through setKey when OK is pressed.
 * The window is set to keep the soft keyboard visible before the dialog is shown, and the editor
 * takes focus afterwards. The row itself only reports whether a code exists: one string for an
 * empty getModel value, a fixed symbol string otherwise.
 */
package app.settings.items;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import app.access.api.Device;
import app.keyeditor.SettingsActivity;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public final class EngineerCodeEditorItem extends SettingsActivity.DeviceProperty {
    public final Device settings;
    public final Context context;

    public EngineerCodeEditorItem(@NonNull String title,
                                  @NonNull Context context,
                                  @NonNull Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onSelect(@NonNull SettingsActivity.AdapterCallback adapter) {
        // LayoutInflater.from resolves the same inflater service from the context.
        LayoutInflater inflater = LayoutInflater.from(context);

        // Passing false for attachToRoot with a null root returns the inflated layout itself,
        // ready to be handed to the dialog.
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.layout_engineer_code_editor, null, false);

        final EditText editor = view.findViewById(R.id.editor);
        view.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear button only empties the field; Cancel afterwards leaves the stored
                // code untouched.
                editor.setText("");
            }
        });
        editor.setText(settings.getConfig().getModel());
        editor.setSelection(editor.getText().length()); // cursor at the end

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, R.style.Proxway_Dialog);

        builder.setTitle(title);
        builder.setView(view);

        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Text is saved without trimming or validation, so an emptied field is stored as
                // an empty string.
                settings.getConfig().setKey(editor.getText().toString());
                ((SettingsActivity.PropertiesAdapter) adapter).notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // Building the dialog first, rather than calling show on the builder, leaves a window
        // whose input mode can be set before it is displayed.
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        dialog.show();

        // Requesting focus only after show ensures the editor is in the shown window, so the
        // keyboard targets it.
        editor.requestFocus();
    }

    @NonNull
    @Override
    public String getValue() {
        return TextUtils.isEmpty(settings.getConfig().getModel()) ?
                context.getString(R.string.title_access_denied) :
                context.getString(R.string.symbol_6_circle);
    }
}
