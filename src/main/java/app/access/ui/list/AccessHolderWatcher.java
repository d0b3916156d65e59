package app.access.ui.list;

import android.text.Editable;
import android.text.TextWatcher;

import org.fenvinia.acmc.access.ActivityAccess;

/**
 * Keeps holderName equal to the holder field's current text and re-evaluates the apply button.
 */
public class AccessHolderWatcher implements TextWatcher {

    private final ActivityAccess access;

    public AccessHolderWatcher(ActivityAccess access) {
        this.access = access;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        access.holderName = s.toString();
        access.updateApplyButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
