/*
 * Editor-action callback that copies the current text of the access_code field into
 * ActivityAccess.accessId and then asks the activity to re-check its apply button.
 */
package app.access.list;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.fenvinia.acmc.R;
import org.fenvinia.acmc.access.ActivityAccess;

public class AccessCodeEditorListener implements TextView.OnEditorActionListener {

    private final ActivityAccess access;

    public AccessCodeEditorListener(ActivityAccess access) {
        this.access = access;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        access.accessId = ((EditText) access.findViewById(R.id.access_code))
            .getText().toString();
        access.updateApplyButton();
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
