/*
 * Security row offering none and the two SL3 modes; it is used when the requested profile's value
 * is 2. The dialog is preset from the stored mode, SecuritySl3ClickListener writes the chosen
 * code, and getValue labels the mode through getSecurityTitle.
 */
package org.prirarel;

import app.access.api.ReaderDevice;
import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity;

import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public class SecuritySl3Item extends SettingsActivity.DeviceProperty {
    public final ActivityPropertiesMifare activity;
    public final ReaderDevice.Event event;
    public final String[] labels ;
    /**
     * Mode code per label row: 1 none, 4 SL3, 5 SL3 diversifying. Codes 2 and 3 cannot be chosen
     * from this dialog.
     */
    public final int[]options = {1, 4, 5};
    public SecuritySl3Item(ActivityPropertiesMifare activity,String title,
                           final ReaderDevice.Event event) {
        super(title);
        this.activity = activity;
        this.event = event;
        labels = new String[]{
                activity.getString(R.string.title_mifare_security_none),
                activity.getString(R.string.title_mifare_security_sl3),
                activity.getString(R.string.title_mifare_security_sl3_diversifying)};
    }

    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        // Preselects the row for the current mode: a mode - 1 of 3 selects row 1, 4 selects row
        // 2, and anything else selects row 0 ("none").
        int pos1;
        switch (((SlotTable.Slot) this.event).getMode() - 1) {
            case 3:        pos1 = 1;break;
            case 4:        pos1 = 2;break;
            default:       pos1= 0;break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setSingleChoiceItems(this.labels,pos1,
                new SecuritySl3ClickListener(this, callback));
        builder.show();
    }

    @Override
    public String getValue() {
        // A classic mode stored elsewhere, say 2, is still labelled classic here, while the dialog
        // would preselect none for it.
        return ActivityPropertiesMifare.getSecurityTitle(activity,((SlotTable.Slot) this.event).getMode());
    }
}
