/*
 * Security row offering all five modes; it is used when the requested profile's value is neither 1
 * nor 2. Rows and mode codes are index-aligned arrays that are not in code order. onSelect
 * translates the stored mode back to a row, and SecurityFullClickListener translates the clicked
 * row to a mode.
 */
package org.prirarel;

import app.access.api.ReaderDevice;
import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity;

import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public class SecurityFullItem extends SettingsActivity.DeviceProperty {
    public final ReaderDevice.Event event;
    public final String[] labels;
    /**
     * Row to mode: none 1, classic 2, SL3 4, classic diversifying 3, SL3 diversifying 5. The
     * preselect switch in onSelect is the inverse of this table, so reordering labels means
     * changing both.
     */
    public final int[]options = {1, 2, 4, 3, 5};

    public final ActivityPropertiesMifare activity;

    public SecurityFullItem(ActivityPropertiesMifare activity,String title,
                            final ReaderDevice.Event event){
        super(title);
        this.activity = activity;
        this.event =event;
        labels = new String[]{
                activity.getString(R.string.title_mifare_security_none),
                activity.getString(R.string.title_mifare_security_classic),
                activity.getString(R.string.title_mifare_security_sl3),
                activity.getString(R.string.title_mifare_security_classic_diversifying),
                activity.getString(R.string.title_mifare_security_sl3_diversifying)};
    }

    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        // A mode - 1 of 1 selects row 1, 2 selects row 3, 3 selects row 2, and 4 selects row 4.
        // Anything else selects row 0 ("none").
        int pos1;
        // the labels list classic, SL3, then both diversifying modes
        switch (((SlotTable.Slot) this.event).getMode() - 1) {
            case 1:        pos1= 1;break;
            case 2:       pos1 = 3;break;
            case 3:        pos1 = 2;break;
            case 4:        pos1 = 4;break;
            default:       pos1 = 0;break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setSingleChoiceItems(this.labels,pos1,
                new SecurityFullClickListener(this, callback));
        builder.show();

    }

    @Override
    public String getValue() {
        // The label comes from the mode code, not the row, so it stays correct however the rows
        // are ordered.
        return ActivityPropertiesMifare.getSecurityTitle(activity,
                ((SlotTable.Slot) this.event).getMode());
    }
}
