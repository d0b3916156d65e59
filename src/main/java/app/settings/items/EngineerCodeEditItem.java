/*
 * Edits the key text in the device configuration through a dialog and shows whether a value is
 * set. onSelect fills the editor from getModel, puts the cursor at the end, and on OK passes the
 * typed text to setKey with no checks, so even an empty string is written; then the adapter is
 * refreshed. getValue shows the title_access_denied string when getModel is empty or null and the
 * symbol_6_circle string otherwise.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

import org.fenvinia.acmc.R;

public final class EngineerCodeEditItem extends DeviceProperty {

	public final Context context;
	public final Device device;

	public EngineerCodeEditItem(@NonNull String title, @NonNull Context context, @NonNull Device device) {
		super(title);
		this.context = context;
		this.device = device;
	}

	@Override
	public void onSelect(@NonNull final AdapterCallback callback) {
		final View view = LayoutInflater.from(context).inflate(R.layout.layout_engineer_code_editor, null, false);
		final EditText editor = view.findViewById(R.id.editor);
		// The clear button only empties the editor; nothing is stored until OK.
		view.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editor.setText("");
			}
		});
		editor.setText(device.getConfig().getModel());
		editor.setSelection(editor.getText().length());
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Proxway_Dialog);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				device.getConfig().setKey(editor.getText().toString());
				((SettingsAdapter) callback).notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		Dialog dialog = builder.create();
		// getWindow can return null, hence the check; when it is present the keyboard is forced
		// visible as the dialog opens.
		Window window = dialog.getWindow();
		if (window != null) {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		dialog.show();
		// Requested after show so the editor holds focus once the dialog is on screen.
		editor.requestFocus();
	}

	@NonNull
	@Override
	public String getValue() {
		return TextUtils.isEmpty(device.getConfig().getModel())
				? context.getString(R.string.title_access_denied)
				: context.getString(R.string.symbol_6_circle);
	}
}
