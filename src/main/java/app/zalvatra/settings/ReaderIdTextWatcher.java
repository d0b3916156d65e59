/*
 * Checks the reader ID field on every change. Empty text or a number above 126 shows an error and
 * disables the dialog's Apply button. Other text clears the error and enables the button. Only
 * onTextChanged does any work.
 */
package app.zalvatra.settings;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public class ReaderIdTextWatcher implements TextWatcher {

    public final ReaderIdPreference preference;

    public final EditText input;

    public final AlertDialog dialog;

    public ReaderIdTextWatcher(ReaderIdPreference preference, EditText input, AlertDialog dialog) {
        this.preference = preference;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        // Empty text is tested first so parseInt never receives an empty string; "127" fails while
        // "126" and "0" pass.
        if (text.isEmpty() || Integer.parseInt(text) > 0x7e) {
            input.setError(preference.context.getString(R.string.reader_id_exception));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else {
            input.setError(null);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
