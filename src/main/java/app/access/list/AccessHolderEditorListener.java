/*
 * Editor-action callback that reads the access_holder field into ActivityAccess.holderName when
 * the user submits it, and then lets the activity re-evaluate its apply button.
 */
package app.access.list;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.fenvinia.acmc.R;
import org.fenvinia.acmc.access.ActivityAccess;

public class AccessHolderEditorListener implements TextView.OnEditorActionListener {

    private final ActivityAccess access;

    public AccessHolderEditorListener(ActivityAccess access) {
        this.access = access;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        access.holderName = ((EditText) access.findViewById(R.id.access_holder))
            .getText().toString();
        if (access.holderName.length() == 0) access.holderName = "";
        access.updateApplyButton();
        // False means the event is not consumed, so the editor's default behaviour continues.
        return false;
    }
}
