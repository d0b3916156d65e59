/*
 * Edits the key text in the device configuration, with checks. The editor is prefilled from
 * getModel. On apply, text equal to the current value changes nothing. Empty text, and text that
 * device.getItems().isOccupied reports as taken, each open an error dialog instead of saving. Any
 * other text goes to setKey, followed by an adapter refresh. getValue shows title_access_denied
 * for an empty or null model and the symbol_6_circle string otherwise.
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

public final class IdEditItem extends DeviceProperty {

	public final Context context;
	public final Device device;

	public IdEditItem(@NonNull String title, @NonNull Context context, @NonNull Device device) {
		super(title);
		this.context = context;
		this.device = device;
	}

	@Override
	public void onSelect(@NonNull final AdapterCallback callback) {
		final View view = LayoutInflater.from(context).inflate(R.layout.layout_engineer_code_editor, null);
		final EditText editor = view.findViewById(R.id.editor);
		// Clearing only empties the editor; applying while it is still empty hits the empty-text
		// error.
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
		builder.setPositiveButton(R.string.title_apply, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String s = editor.getText().toString();
				// TextUtils.equals counts two nulls as equal and otherwise compares the text, so
				// an unchanged value skips both checks and the write.
				if (!TextUtils.equals(device.getConfig().getModel(), s)) {
					if (TextUtils.isEmpty(s)) {
						// The error dialogs use the default theme and only close. The editing
						// dialog closes on apply anyway, so rejected text is not kept.
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(title);
						builder.setMessage(R.string.title_error_empty_edit);
						builder.setPositiveButton(R.string.title_ok, null);
						builder.show();
					}
					else if (device.getItems().isOccupied(s)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(title);
						builder.setMessage(R.string.title_error_id_occupied);
						builder.setPositiveButton(R.string.title_ok, null);
						builder.show();
					}
					else {
						device.getConfig().setKey(s);
						((SettingsAdapter) callback).notifyDataSetChanged();
					}
				}
			}
		});
		builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		Dialog dialog = builder.create();
		// getWindow may return null; when it is present the keyboard is shown as the dialog opens.
		Window window = dialog.getWindow();
		if (window != null) {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		dialog.show();
	}

	@NonNull
	@Override
	public String getValue() {
		return TextUtils.isEmpty(device.getConfig().getModel())
				? context.getString(R.string.title_access_denied)
				: context.getString(R.string.symbol_6_circle);
	}
}
