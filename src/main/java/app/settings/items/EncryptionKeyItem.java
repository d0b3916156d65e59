/*
 * Settings row for editing the device encryption key in a text dialog. The editor is prefilled
 * with the stored key. Apply stores the edited text in the config info and refreshes the settings
 * list, while Cancel only closes the dialog. getValue reports yes or no depending on whether a key
 * is stored, and never shows the key itself.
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

import org.fenvinia.acmc.R;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

public final class EncryptionKeyItem extends DeviceProperty {
  public final Context context;
  public final Device settings;

  public EncryptionKeyItem(String title, Context context, Device settings) {
    super(title);
    this.context = context;
    this.settings = settings;
  }

  @Override
  public void onSelect(final AdapterCallback callback) {
    // The inflater comes from the context's system service instead of LayoutInflater.from.
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Inflated without a parent; the dialog attaches the view through setView.
    final View base = inflater.inflate(R.layout.layout_encryption_key_editor, null);
    final EditText editor = (EditText) base.findViewById(R.id.editor);
    View clear = base.findViewById(R.id.clear);

    clear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clearing only empties the field; the stored key changes only on Apply.
        editor.setText("");
      }
    });

    editor.setText(settings.getConfig().getInfo().getEncryptionKey());
    // Moves the cursor to the end so editing continues after the current key.
    editor.setSelection(editor.getText().length());

    Dialog dialog = new AlertDialog.Builder(context, R.style.Proxway_Dialog)
      .setTitle(title)
      .setView(base)
      .setPositiveButton(R.string.title_apply, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Any text is stored as is, so applying an empty field leaves no key and the row then
          // shows no.
          settings.getConfig().getInfo().setEncryptionKey(editor.getText().toString());

          ((SettingsAdapter) callback).notifyDataSetChanged();
        }
      })
      .setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      })
      .create();

    Window window = dialog.getWindow();
    // The keyboard is forced visible when the dialog has a window. Focus is not requested here, so
    // it goes wherever the dialog places it.
    if (window != null) {
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    dialog.show();
  }

  @Override
  public String getValue() {
    // Both a null key and an empty key count as absent and show no.
    return TextUtils.isEmpty(settings.getConfig().getInfo().getEncryptionKey()) ?
      context.getString(R.string.title_no) :
      context.getString(R.string.title_yes);
  }
}
