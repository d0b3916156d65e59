/*
 * Text watcher that copies each edit of the access code into ActivityAccess.accessId and then
 * refreshes the apply button. Only onTextChanged does any work; the before and after hooks are
 * empty.
 */
package app.access.list;

import android.text.Editable;
import android.text.TextWatcher;

import org.fenvinia.acmc.access.ActivityAccess;

public class AccessCodeWatcher implements TextWatcher {

    private final ActivityAccess access;

    public AccessCodeWatcher(ActivityAccess access) {
        this.access = access;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        access.accessId = s.toString();
        // An empty sequence is stored as the literal empty string.
        if (s.length() == 0) {
            access.accessId = "";
        }
        access.updateApplyButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
