/*
 * Opens a dialog with an inflated text editor and a clear button for a device code, prefilled from
 * the config's getModel value and saved through setKey on OK. The dialog is created, its window is
 * asked to keep the soft keyboard visible, it is shown, and only then is focus moved to the
 * editor. getValue never shows the stored text itself: it returns one string when getModel is
 * empty and a fixed symbol string otherwise.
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

public final class EngineerCodeDialogItem extends SettingsActivity.DeviceProperty {
    public final Device settings;
    public final Context context;

    public EngineerCodeDialogItem(@NonNull String title,
                                  @NonNull Context context,
                                  @NonNull Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onSelect(@NonNull SettingsActivity.AdapterCallback adapter) {
        // Fetching the inflater through getSystemService gives the same service that
        // LayoutInflater.from returns.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The dialog, not a parent view, hosts this layout, so it is inflated with a null root and
        // the lint warning about that is suppressed.
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.layout_engineer_code_editor, null);

        final EditText editor = view.findViewById(R.id.editor);
        view.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the field; nothing is stored until OK is pressed.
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
                // An empty field is passed on as an empty string, so clearing and pressing OK
                // stores an empty code.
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

        // create is used instead of show so the window can be configured before it appears;
        // getWindow may return null, hence the check.
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        dialog.show();

        // Focus is requested after show, once the editor belongs to a visible window, so the
        // keyboard opens on it.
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
