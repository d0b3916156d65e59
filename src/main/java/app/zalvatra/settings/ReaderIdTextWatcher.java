package app.zalvatra.settings;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import j.b.c.i_2;

import org.fenvinia.acmc.R;

/**
 * Checks the reader id as it is typed. It sets an error and switches the dialog's positive button
 * off or on.
 */
public class ReaderIdTextWatcher implements TextWatcher {

    public final ReaderIdPreference preference;

    public final EditText input;

    public final i_2 dialog;

    public ReaderIdTextWatcher(ReaderIdPreference preference, EditText input, i_2 dialog) {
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
        // Emptiness is tested first so parseInt never sees an empty string. Only values up to 0x7e
        // are accepted.
        if (text.isEmpty() || Integer.parseInt(text) > 0x7e) {
            input.setError(preference.context.getString(R.string.reader_id_exception));
            dialog.c(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } else {
            input.setError(null);
            dialog.c(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
