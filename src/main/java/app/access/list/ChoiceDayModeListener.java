/*
 * Maps the chosen item of the day-mode dialog onto ActivityAccess.accessLevel, then refreshes the
 * apply button and the level view.
 */
package app.access.list;

import android.content.DialogInterface;

import app.access.api.DeviceConfig;

import org.fenvinia.acmc.access.ActivityAccess;

public class ChoiceDayModeListener implements DialogInterface.OnClickListener {

    private final ActivityAccess access;

    public ChoiceDayModeListener(ActivityAccess access) {
        this.access = access;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 is DAY_AND_NIGHT, 1 is DAY and 2 is DENIED. Any other index leaves accessLevel
        // unchanged, but both views are still refreshed.
        switch (which) {
            case 0:
                access.accessLevel = DeviceConfig.AccessLevel.DAY_AND_NIGHT;
                break;
            case 1:
                access.accessLevel = DeviceConfig.AccessLevel.DAY;
                break;
            case 2:
                access.accessLevel = DeviceConfig.AccessLevel.DENIED;
                break;
        }
        access.updateApplyButton();
        access.updateLevelView();
    }
}
