/*
 * Settings row that chooses between the uid and by-address read types, stored as bit 0x04 of
 * data[1][1]. onSelect opens a single-choice dialog preset from getSelectedIndex, and
 * ReadTypeClickListener saves the pick.
 */
package org.prirarel;

import app.access.api.ReaderDevice;
import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity;

import androidx.appcompat.app.AlertDialog;

import org.fenvinia.acmc.R;

public class ReadTypeItem extends SettingsActivity.DeviceProperty {
    public final ActivityPropertiesMifare activity;
    public final ReaderDevice.Event event;
    public final String[] labels;
    /**
     * Codes per label row: 1 is uid and clears the bit, 2 is by address and sets it.
     */
    public final int[]options = {1, 2};
    
    public ReadTypeItem(ActivityPropertiesMifare activity,
                        String title, final ReaderDevice.Event event){
        super(title);
        this.activity = activity;
        this.event= event;
        labels=new String[]{activity.getString(R.string.title_mifare_read_type_uid),
                activity.getString(R.string.title_mifare_read_type_by_address)};
    }
    
    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setSingleChoiceItems(this.labels,getSelectedIndex(),
                new ReadTypeClickListener(this, callback));
        builder.show();
    }
    
    @Override
    public  String getValue() {
        return labels[getSelectedIndex()];
    }
    
    @Override
    public boolean isEnabled() {
        // Only modes 2, 3 and 4 enable this row. Unlike the sector row, mode 5 is left out.
        return ((SlotTable.Slot) this.event).getMode() == 4
                ||
                ((SlotTable.Slot) this.event).getMode() == 2
                ||
                ((SlotTable.Slot) this.event).getMode() == 3;
    }

    public final int getSelectedIndex() {
        // A set bit 0x04 maps to code 2 and row 1, and a clear bit to code 1 and row 0. For
        // example, data[1][1] = 0x04 shows the by-address label.
        return ((((SlotTable.Slot) this.event).data[1][1] & 4) > 0 ? 2 : 1) == 1 ? 0 : 1;
    }
}
