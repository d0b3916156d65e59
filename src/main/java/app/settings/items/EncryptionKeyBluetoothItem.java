/*
 * Settings row for editing the Bluetooth encryption key as free text. It is enabled only when
 * Bluetooth is among the configured credential technologies. onSelect opens an editor prefilled
 * with the stored key; Apply writes the text into the config info and refreshes the list, and
 * Cancel keeps the old key. getValue reports only yes or no, never the key itself.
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
import app.access.api.ReaderDevice;
import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.DeviceProperty;
import app.keyeditor.SettingsActivity.SettingsAdapter;

public final class EncryptionKeyBluetoothItem extends DeviceProperty {
  public final Context context;
  public final Device settings;

  public EncryptionKeyBluetoothItem(String title, Context context, Device settings) {
    super(title);
    this.context = context;
    this.settings = settings;
  }

  @Override
  public void onSelect(final AdapterCallback callback) {
    // Inflated without a parent, so the view is attached only when the dialog sets it.
    final View base = LayoutInflater
      .from(context).inflate(R.layout.layout_encryption_key_editor, null);

    final EditText editor = (EditText) base.findViewById(R.id.editor);
    View clear = base.findViewById(R.id.clear);

    clear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clear only empties the field; nothing is stored until Apply is pressed.
        editor.setText("");
      }
    });

    editor.setText(settings.getConfig().getInfo().getEncryptionKey());
    // Moves the cursor after the existing text so typing appends to it.
    editor.setSelection(editor.getText().length());

    final Dialog dialog = new AlertDialog.Builder(context, R.style.Proxway_Dialog)
      .setTitle(title)
      .setView(base)
      .setPositiveButton(R.string.title_apply, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Whatever text is present is stored, including an empty string, which getValue then
          // reports as no.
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
    // getWindow may return null, so the keyboard is forced open only when there is a window.
    if (window != null) {
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    dialog.show();

    // Focus is requested after show so the field is active in the visible dialog.
    editor.requestFocus();
  }

  @Override
  public String getValue() {
    // TextUtils.isEmpty treats null and "" alike, so an unset key and a cleared key both show no.
    return TextUtils.isEmpty(settings.getConfig().getInfo().getEncryptionKey()) ?
      context.getString(R.string.title_no) :
      context.getString(R.string.title_yes);
  }

  @Override
  public boolean isEnabled() {
    // Availability depends only on Bluetooth being in the configured credential technologies.
    return settings.getConfig().getTechnologies().contains(ReaderDevice.CredentialType.BLUETOOTH);
  }
}
