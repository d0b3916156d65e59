/*
 * Settings row that stores whether the slot's card code is big- or little-endian as bit 0x02 of
 * data[1][1]. The shown label and the dialog's preselection both come from getSelectedIndex, and
 * ByteOrderClickListener writes the choice back.
 */
package org.prirarel;

import app.access.api.ReaderDevice;
import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity;

import androidx.appcompat.app.AlertDialog;

import java.nio.ByteOrder;

import org.fenvinia.acmc.R;

public class ByteOrderItem extends SettingsActivity.DeviceProperty {
    public final ActivityPropertiesMifare activity;
    public final ReaderDevice.Event event;
    public final String[] labels;
    /**
     * This array is index-aligned with labels: row 0 is big-endian, row 1 little-endian.
     */
    public final ByteOrder[]options = {ByteOrder.BIG_ENDIAN,ByteOrder.LITTLE_ENDIAN};
    public ByteOrderItem(ActivityPropertiesMifare context,String title,
                         final ReaderDevice.Event event) {
        super(title);
        this.activity = context;
        this.event = event;
        labels = new String[] {context.getString(R.string.title_mifare_card_code_big_endian),
                context.getString(R.string.title_mifare_card_code_little_endian)};

    }
    
    @Override
    public void onSelect(SettingsActivity.AdapterCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setSingleChoiceItems(this.labels, getSelectedIndex(),
                new ByteOrderClickListener(this, callback));
        builder.show();
    }
    
    @Override
    public  String getValue() {
        return labels[getSelectedIndex()];
    }

    public final int getSelectedIndex() {
        // A set bit 0x02 gives little-endian and index 1, and a clear bit gives index 0. For
        // example, data[1][1] = 0x06 shows the little-endian label.
        return ((((SlotTable.Slot) this.event).data[1][1] & 2) > 0 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN)
                == ByteOrder.BIG_ENDIAN ? 0 : 1;
    }
}
