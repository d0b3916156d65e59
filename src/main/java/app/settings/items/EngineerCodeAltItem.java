/*
 * Settings row for entering the engineer code in a text dialog. The editor is prefilled from the
 * config's getModel, and OK passes the typed text to setKey before refreshing the settings list.
 * The row shows an access-denied string while getModel is empty and a fixed symbol string
 * otherwise, so the code itself is never displayed.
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

public final class EngineerCodeAltItem extends DeviceProperty {
  public final Context context;
  public final Device settings;

  public EngineerCodeAltItem(String title, Context context, Device settings) {
    super(title);
    this.context = context;
    this.settings = settings;
  }

  @Override
  public void onSelect(final AdapterCallback callback) {
    // Inflated with a null root and attachToRoot false; the dialog attaches it through setView.
    final View base = LayoutInflater
      .from(context).inflate(R.layout.layout_engineer_code_editor, null, false);

    final EditText editor = base.findViewById(R.id.editor);

    base.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Empties the field only; the config is unchanged until OK.
        editor.setText("");
      }
    });

    // Prefill and status both read getModel, while OK writes through setKey.
    editor.setText(settings.getConfig().getModel());
    editor.setSelection(editor.getText().length());

    final Dialog dialog = new AlertDialog.Builder(context, R.style.Proxway_Dialog)
      .setTitle(title)
      .setView(base)
      .setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Stores the raw text, including an empty string, without any check of its length or
          // format.
          settings.getConfig().setKey(editor.getText().toString());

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
    if (window != null) {
      // The keyboard is shown when the dialog has a window, and focus is requested after show so
      // typing goes into the field.
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    dialog.show();

    editor.requestFocus();
  }

  @Override
  public String getValue() {
    // The status switches on whether getModel is null or empty, not on the text last passed to
    // setKey.
    return TextUtils.isEmpty(settings.getConfig().getModel()) ?
      context.getString(R.string.title_access_denied) :
      context.getString(R.string.symbol_6_circle);
  }
}
