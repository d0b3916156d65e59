/*
 * Turns the chosen index of the trigger dialog into ActivityAccess.action, using a menu layout
 * that depends on whether the controller's capabilities report two relays. It then refreshes the
 * apply button, the level view and the action view.
 */
package app.access.list;

import android.content.DialogInterface;

import app.access.api.DeviceConfig;

import org.fenvinia.acmc.access.ActivityAccess;

public class TriggerChoiceListener implements DialogInterface.OnClickListener {

    private final ActivityAccess access;

    public TriggerChoiceListener(ActivityAccess access) {
        this.access = access;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        final DeviceConfig.TriggerType TRIGGER_DAY_NIGHT = DeviceConfig.TriggerType.TRIGGER_DAY_NIGHT;
        final DeviceConfig.TriggerType TRIGGER_RELAY_1 = DeviceConfig.TriggerType.TRIGGER_RELAY_1;

        // With two relays, index 0 is relay 1, 1 is relay 2, 2 is both relays and 3 is day/night.
        if (access.controller.getCapabilities().hasTwoRelays()) {
            switch (which) {
                case 0:
                    access.action = TRIGGER_RELAY_1;
                    break;
                case 1:
                    access.action = DeviceConfig.TriggerType.TRIGGER_RELAY_2;
                    break;
                case 2:
                    access.action = DeviceConfig.TriggerType.TRIGGER_RELAY_1_AND_2;
                    break;
                case 3:
                    access.action = TRIGGER_DAY_NIGHT;
                    break;
            }
        } else {
            // With one relay, index 0 is relay 1 and 1 is day/night, and day/night also resets
            // accessLevel to DAY_AND_NIGHT. For example, index 1 gives TRIGGER_DAY_NIGHT here but
            // TRIGGER_RELAY_2 on a two-relay device.
            switch (which) {
                case 0:
                    access.action = TRIGGER_RELAY_1;
                    break;
                case 1:
                    access.action = TRIGGER_DAY_NIGHT;
                    access.accessLevel = DeviceConfig.AccessLevel.DAY_AND_NIGHT;
                    break;
            }
        }
        // Indices outside a branch's cases leave action unchanged but still refresh all three
        // views.
        access.updateApplyButton();
        access.updateLevelView();
        access.updateActionView();
    }
}
