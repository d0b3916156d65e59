/*
 * Edits a code string through a dialog inflated from layout_engineer_code_editor, whose clear
 * button empties the editor. The editor is prefilled from getConfig().getModel(). OK writes the
 * editor's text through getConfig().setKey and refreshes the list so getValue runs again. The row
 * never displays the code itself: it shows one string resource when the model is empty and a fixed
 * symbol resource otherwise.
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

import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

public final class EngineerCodeItem6 extends DeviceProperty {

    public final Context context;
    public final Device settings;

    public EngineerCodeItem6(String title, Context context, Device settings) {
        super(title);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onSelect(final AdapterCallback adapter) {
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(context).inflate(R.layout.layout_engineer_code_editor, null, false);
        final EditText editText = view.findViewById(R.id.editor);
        view.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });

        editText.setText(settings.getConfig().getModel());
        // Placing the cursor after the prefilled code lets the user delete from the end or append
        // at once.
        editText.setSelection(editText.getText().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                final String symbols = editText.getText().toString();
                // Any text is accepted here, including an empty string after the clear button,
                // with no length or character check.
                settings.getConfig().setKey(symbols);
                ((SettingsAdapter) adapter).notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // The dialog is created instead of shown through the builder, so its window can keep the
        // soft keyboard visible before the dialog appears. getWindow may return null, hence the
        // check.
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        if(window != null) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        // Focus is requested after show, so the keyboard opened by the window mode types into the
        // editor.
        editText.requestFocus();
    }

    @Override
    public String getValue() {
        return TextUtils.isEmpty(settings.getConfig().getModel()) ?
                context.getString(R.string.title_access_denied):
                context.getString(R.string.symbol_6_circle);
    }
}
