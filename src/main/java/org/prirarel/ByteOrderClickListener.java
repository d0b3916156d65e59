/*
 * Applies the byte order picked in ByteOrderItem's dialog to bit 0x02 of the slot's data[1][1],
 * refreshes the settings list and closes the dialog.
 */
package org.prirarel;

import android.content.DialogInterface;

import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity;

import java.nio.ByteOrder;

public class ByteOrderClickListener implements DialogInterface.OnClickListener{
    public final ByteOrderItem item;
    public final SettingsActivity.AdapterCallback callback;
    public ByteOrderClickListener(final ByteOrderItem item,
                                  SettingsActivity.AdapterCallback callback) {
        this.item = item;
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked row and indexes the item's options: row 0 is big-endian and clears
        // the bit, row 1 sets it.
        SlotTable.Slot slot = (SlotTable.Slot) item.event;
        // bit 1 of the flags byte marks little-endian card codes
        if (item.options[which] == ByteOrder.BIG_ENDIAN) {
            slot.data[1][1] &= 0xFD;
        } else {
            slot.data[1][1] |= 0x02;
        }
        ((SettingsActivity.SettingsAdapter) callback).notifyDataSetChanged();
        // Picking a row does not close a single-choice dialog by itself. The callback must be the
        // settings adapter, or the cast above fails.
        dialog.dismiss();
    }
}
