/*
 * Writes the read type picked in ReadTypeItem's dialog into bit 0x04 of the slot's data[1][1]. It
 * then refreshes the list, so the address row's enabled state updates, and closes the dialog.
 */
package org.prirarel;

import android.content.DialogInterface;

import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity;

public class ReadTypeClickListener implements DialogInterface.OnClickListener{
    public final ReadTypeItem item;
    public final SettingsActivity.AdapterCallback callback;
    public ReadTypeClickListener(final ReadTypeItem item,
                                 SettingsActivity.AdapterCallback callback) {
        this.item = item;
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Option code 1, the first row, clears the bit. Any other code, here 2, sets it.
        SlotTable.Slot slot = (SlotTable.Slot) item.event;
        // bit 2 of the flags byte selects reading by address
        if (item.options[which] == 1) {
            slot.data[1][1] &= 0xFB;
        } else {
            slot.data[1][1] |= 0x04;
        }
        ((SettingsActivity.SettingsAdapter) callback).notifyDataSetChanged();
        dialog.dismiss();
    }
}
