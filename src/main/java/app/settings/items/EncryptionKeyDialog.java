/*
 * Shows a text-entry dialog for one string in the device info, and its row reports only whether
 * the address string is set. onSelect fills an editor from getAddress, a clear button empties it,
 * and Apply writes the text through setHostname. Apply then asks the PropertyAdapter to redraw, so
 * getValue is read again. Cancel closes the dialog without touching the device config.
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

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.PropertyAdapter;
import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public final class EncryptionKeyDialog extends DeviceProperty {
    public final Device session;
    public final Context context;

    public EncryptionKeyDialog(String title,
                               Context context,
                               Device session) {
        super(title);
        this.context = context;
        this.session = session;
    }

    @Override
    public void onSelect(final AdapterCallback callback) {
        // Inflated with no parent because the builder's setView attaches the view to the dialog.
        final View dialogContent = LayoutInflater.from(context).inflate(R.layout.layout_encryption_key_editor, null);
        final EditText editor = (EditText) dialogContent.findViewById(R.id.editor);
        // The clear button only empties the editor; nothing reaches the config unless Apply is
        // pressed afterwards.
        dialogContent.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { editor.setText(""); }
        });
        editor.setText(session.getConfig().getInfo().getAddress());
        // Moves the cursor to the end of the filled-in text, so typing appends instead of
        // inserting at the start.
        editor.setSelection(editor.getText().length());

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
        builder.setTitle(title);
        builder.setView(dialogContent);
        builder.setPositiveButton(R.string.title_apply,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The text is stored exactly as typed, an empty string included.
                                session.getConfig().getInfo().setHostname(editor.getText().toString());
                                ((PropertyAdapter) callback).notifyDataSetChanged();
                            }});
        builder.setNegativeButton(R.string.title_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }});
        // create() is used instead of builder.show() so the window can be set up before the dialog
        // appears; the null check skips keyboard setup if no window exists.
        final Dialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (window != null) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    @Override
    public String getValue() {
        // Only yes or no is shown, never the text itself: an empty address shows no, and any
        // non-empty text shows yes.
        return TextUtils.isEmpty(session.getConfig().getInfo().getAddress())
            ? context.getString(R.string.title_no)
            : context.getString(R.string.title_yes);
    }
}
