/*
 * Confirm handler for a number picker dialog. It stores the picker's value directly as
 * ActivityAccess.relayTime, refreshes the apply button and the relay time view, and then dismisses
 * the dialog.
 */
package app.access.list;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import org.fenvinia.acmc.access.ActivityAccess;

public class NumberPickerConfirmListener implements DialogInterface.OnClickListener {

    private final ActivityAccess access;
    private final NumberPicker picker;

    public NumberPickerConfirmListener(ActivityAccess access, NumberPicker picker) {
        this.access = access;
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The raw picker value is used as it is, with no lookup array, unlike the door time
        // picker.
        access.relayTime = picker.getValue();
        access.updateApplyButton();
        access.updateRelayTimeView();
        dialog.dismiss();
    }
}
