/*
 * Confirm handler for the door time picker. The picker value is an index into the protocols array,
 * and the element found there becomes ActivityAccess.doorTime; the views are then refreshed and
 * the dialog closed.
 */
package app.access.list;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import org.fenvinia.acmc.access.ActivityAccess;

public class PickerValueListener implements DialogInterface.OnClickListener {

    private final ActivityAccess access;
    private final int [] protocols;
    private final NumberPicker picker;

    public PickerValueListener(ActivityAccess access, int [] protocols, NumberPicker picker) {
        this.access = access;
        this.protocols = protocols;
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: picker value 2 with protocols {5, 10, 254} gives a doorTime of 254.
        access.doorTime = protocols[picker.getValue()];
        // A door time of 254 also forces relayTime to 254 and redraws the relay time view.
        if (access.doorTime == 254) {
            access.relayTime = 254;
            access.updateRelayTimeView();
        }
        access.updateApplyButton();
        access.updateDoorTimeView();
        dialog.dismiss();
    }
}
