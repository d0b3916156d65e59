/*
 * Writes the mode code of the clicked row from SecurityFullItem's options into the slot, refreshes
 * the list and closes the dialog. Row 2 writes mode 4, not 2, because of the order of the options
 * array.
 */
package org.prirarel;

import android.content.DialogInterface;

import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity;

public class SecurityFullClickListener implements DialogInterface.OnClickListener{
    public final SecurityFullItem item;
    public final  SettingsActivity.AdapterCallback callback;
    public SecurityFullClickListener(final SecurityFullItem item,
                                     SettingsActivity.AdapterCallback callback) {
        this.item = item;
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((SlotTable.Slot) item.event).setMode(item.options[which]);
        ((SettingsActivity.SettingsAdapter) callback).notifyDataSetChanged();
        dialog.dismiss();
    }
}
