/*
 * Builds a one-section settings page for the reader slot chosen by the launching intent, and every
 * row reads and edits that same slot object. getPage takes the slot from the device's slot table
 * by the Profile extra and titles the section from the slot's own profile byte. It then adds rows
 * in a fixed order: security mode, key, sector range, read type, address range and byte order. The
 * class of the security row depends on the requested profile. Rows read the slot again in getValue
 * and isEnabled, so once an edit calls notifyDataSetChanged the other rows follow; for example,
 * storing mode 1 disables the key row.
 */
package org.prirarel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.access.api.Device;
import app.access.api.DeviceController;
import app.access.api.ReaderDevice;
import app.device.led.SlotTable;
import app.keyeditor.KeyEditor;
import app.keyeditor.SettingsActivity;

import app.util.Bcd;
import app.util.DeviceLookup;
import app.mifare.MifareKey;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import org.fenvinia.acmc.R;

/**
 * The dialog layouts below are inflated with a null parent because they become AlertDialog views,
 * which is what the lint suppression covers. The two static title helpers are shared: the security
 * item classes call getSecurityTitle for their getValue.
 */
@SuppressLint("InflateParams")
public class ActivityPropertiesMifare extends SettingsActivity{
    
    
    /**
     * When the profile value - 1 is 0 or 1, a fixed card title is used. Otherwise the title
     * follows the profile index, and any index of 4 or more falls to the fifth title.
     */
    public static int getProfileTitle(ReaderDevice.Profile profile){
        switch (profile.value - 1){
            case 0: return R.string.title_mifare_classic;
            case 1: return  R.string.title_mifare_plus;
            default:break;
        }
        // This switch is reached only when the first one falls through. For example, a profile
        // with value 3 and index 2 gives value - 1 = 2, skips the fixed titles and gets the third
        // numbered title.
        switch (profile.index){
            case 0: return R.string.title_mifare_profile_1;
            case 1: return R.string.title_mifare_profile_2;
            case 2: return R.string.title_mifare_profile_3;
            case 3: return R.string.title_mifare_profile_4;
            default: return R.string.title_mifare_profile_5;
        }
    }

    /**
     * Any mode - 1 outside 1 to 4, including 0, yields the "none" title, so an unknown mode
     * still gets a label.
     */
    public static String getSecurityTitle(Context context,int mode){
        String res = context.getString(R.string.title_mifare_security_none);
        // Every security item uses these mode codes: 1 none, 2 classic, 3 classic diversifying, 4
        // SL3 and 5 SL3 diversifying. For example, mode 4 gives mode - 1 = 3 and the SL3 title.
        switch (mode - 1) {
            case 1:        res = context.getString(R.string.title_mifare_security_classic);break;
            case 2: res = context.getString((R.string.title_mifare_security_classic_diversifying));break;
            case 3:        res = context.getString(R.string.title_mifare_security_sl3);break;
            case 4:        res = context.getString(R.string.title_mifare_security_sl3_diversifying);break;
        }
        return res;
    }
    
    @Override
    public SettingsPage getPage(){
        // The device comes from the controller's shared instance. When it is null, no slot is
        // looked up, selected stays null and the method returns null at the end.
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        Intent data = getIntent();
        Bundle extras = data.getExtras();
        boolean isWriter = false;
        // Without extras the page uses read wording and the first profile. The Issuer flag only
        // switches the sector and address row titles between write and read text.
        if (extras != null){
            isWriter = extras.getBoolean("Issuer",false);
        }
        ReaderDevice.Profile profileSelected = ReaderDevice.Profile.PROFILE_1;
        if (extras != null) 
            profileSelected=(ReaderDevice.Profile)extras.getSerializable("Profile");
        // A bundle without a Profile entry makes getSerializable return null, so this falls back
        // to the first profile.
        if (profileSelected == null) profileSelected = (ReaderDevice.Profile.PROFILE_1);
        ReaderDevice.Event selected = null;
        SlotTable.Slot event = null;
        if(device != null){
            SlotTable table = (SlotTable) DeviceLookup.getSlotTable(device);
            // The profile index selects the slot, so it must lie within the slots array. event and
            // selected then refer to the same object: event as a Slot for its data, selected as an
            // Event for the item classes.
            event = table.slots[profileSelected.index];
            selected =event;
        }
        if (selected != null) {
            ArrayList<SettingSection> sections = new ArrayList<>(1);
            ReaderDevice.Profile profile = ReaderDevice.Profile.PROFILE_1;
            // The section title follows the slot's own profile byte, data[1][0], not the requested
            // profile. Values 1 to 4 map to profiles 2 to 5, and any other value keeps profile 1.
            switch (event.data[1][0]){
                case 1:
                    profile = ReaderDevice.Profile.PROFILE_2;
                    break;
                case 2:
                    profile = ReaderDevice.Profile.PROFILE_3;
                    break;
                case 3:
                    profile = ReaderDevice.Profile.PROFILE_4;
                    break;
                case 4:
                    profile = ReaderDevice.Profile.PROFILE_5;
                    break;

            }
            final int profileTitle = getProfileTitle(profile);
            sections.add(new SettingSection(R.id.group_1, profileTitle));
            // The requested profile's value decides which security modes are offered: value 1
            // gives the three classic choices, value 2 the three SL3 choices, and anything else
            // all five.
            switch (profileSelected.value - 1) {
                case 0:        sections.get(0).properties.add(new SecurityClassicItem(this,getString(R.string.title_mifare_security),selected));break;
                case 1:        sections.get(0).properties.add(new SecuritySl3Item(this,getString(R.string.title_mifare_security),selected));break;
                default:        sections.get(0).properties.add(new SecurityFullItem(this,getString(R.string.title_mifare_security),selected));break;
            }
            // A final copy is needed for the anonymous rows below, which keep reading and changing
            // this slot long after getPage returns.
            final ReaderDevice.Event capturedEvent = selected;
            final String title = getString(R.string.title_mifare_key);
            // The key row edits the slot's pending key through KeyEditor and is enabled for every
            // mode except 1.
            sections.get(0).properties.add(new DeviceProperty(title) {
                
                @Override
                public void onSelect(final AdapterCallback callback){
                    // max follows the current mode: 12 for modes 2 and 3, 32 for mode 4, 16 for
                    // mode 5, and 0 for mode 1 or an unknown value. For example, mode 4 gives mode
                    // - 1 = 3 and max 32.
                    int mode = ((SlotTable.Slot) capturedEvent).getMode() - 1;
                    int max = 0;
                    switch (mode) {
                        case 1:        max = 12;break;
                        case 2:        max = 12;break;
                        case 3:        max = 32;break;
                        case 4:        max = 16;break;
                    }
                    // The editor starts from pending[1] turned into upper-case text, and receives
                    // the first character of the encoding_sign string as its last argument.
                    MifareKey params = new MifareKey(
                            ((Bcd) null).toText(((SlotTable.Slot) capturedEvent).pending[1])
                            .toUpperCase(),
                            max,
                            getString(R.string.encoding_sign).charAt(0));
                    
                    new KeyEditor(ActivityPropertiesMifare.this, title, params, new KeyEditor.KeyCallback() {
                        @Override
                        public void onKeyChanged(String key) {
                            SlotTable.Slot slot = (SlotTable.Slot) capturedEvent;
                            // a key is stored only while a security mode is set
                            if (!TextUtils.isEmpty(key) && slot.getMode() - 1 != 0) {
                                // The accepted text goes back into pending[1] as bytes through
                                // Bcd, with '0' as the second argument. The list refresh after
                                // this runs whether or not anything was stored.
                                slot.pending[1] = ((Bcd) null).toBytes(key, '0');
                            }
                            ((SettingsAdapter) callback).notifyDataSetChanged();
                        }
                    });
                }
                
                @Override
                public String getValue() {
                    // Mode 1 shows "no" and any other mode "yes", matching isEnabled below, so the
                    // row is disabled exactly when it reads "no".
                    return getString(((SlotTable.Slot) capturedEvent).getMode() == 1
                            ? R.string.title_no
                            : R.string.title_yes);
                }
                
                @Override
                public boolean isEnabled() {
                    return ((SlotTable.Slot) capturedEvent).getMode() != 1;
                }
            });
            
            // The sector row edits the slot's count limit and range as a start and end pair.
            final String sectors = getString(isWriter ? R.string.title_mifare_write_sectors
                    : R.string.title_mifare_read_sectors);
            sections.get(0).properties.add(new DeviceProperty(sectors) {
                
                @Override
                public void onSelect(final AdapterCallback callback){
                    View view = LayoutInflater.from(ActivityPropertiesMifare.this)
                            .inflate(R.layout.layout_double_number_picker, null, false);
                    TextView text = (TextView) view.findViewById(R.id.title1);
                    text.setText(R.string.title_mifare_read_sectors_from);
                    final NumberPicker picker1 = (NumberPicker) view.findViewById(R.id.picker1);
                    // Blocking descendant focus keeps the picker's inner text field from taking
                    // focus, so the value changes only by scrolling.
                    picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    picker1.setWrapSelectorWheel(true);
                    // The start picker covers sectors 0 to 31 and is preset from getCountLimit.
                    // The end picker below mirrors it and is preset from getRange.
                    picker1.setMinValue(0);
                    picker1.setMaxValue(31);
                    picker1.setValue(((SlotTable.Slot) capturedEvent).getCountLimit());
                    text= (TextView) view.findViewById(R.id.title2);
                    text.setText(R.string.title_mifare_read_sectors_to);
                    final NumberPicker picker2 = (NumberPicker) view.findViewById(R.id.picker2);
                    picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    picker2.setWrapSelectorWheel(true);
                    picker2.setMinValue(0);
                    picker2.setMaxValue(31);
                    picker2.setValue(((SlotTable.Slot) capturedEvent).getRange());
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPropertiesMifare.this);
                    builder.setView(view);
                    builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A start above the end is dropped. With start 5 and end 3
                                    // nothing is stored, yet the dialog still closes, because an
                                    // AlertDialog button dismisses it after its listener runs.
                                    if (picker1.getValue() <= picker2.getValue()){
                                        ((SlotTable.Slot) capturedEvent).setCountLimit(picker1.getValue());
                                        ((SlotTable.Slot) capturedEvent).setRange(picker2.getValue());
                                        ((SettingsAdapter) callback).notifyDataSetChanged();
                                    }
                                }
                            });
                    builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                    
                }
                
                @Override
                public String getValue() {
                    return String.format(getString(R.string.title_mifare_read_sectors_values),
                            ((SlotTable.Slot) capturedEvent).getCountLimit(),
                            ((SlotTable.Slot) capturedEvent).getRange());
                }
                
                @Override
                public boolean isEnabled() {
                    // Enabled for modes 2 to 5, so only mode 1 or an unknown mode turns the sector
                    // row off.
                    return ((SlotTable.Slot) capturedEvent).getMode() == 4
                            ||
                            ((SlotTable.Slot) capturedEvent).getMode() == 2
                            ||
                            ((SlotTable.Slot) capturedEvent).getMode() == 3
                            ||
                            ((SlotTable.Slot) capturedEvent).getMode() == 5
                            ;
                }
            });
            
            final String readerType = getString(R.string.title_mifare_read_type);
            // Read type sets or clears bit 0x04 of data[1][1], and the address row below checks
            // that bit.
            sections.get(0).properties.add(new ReadTypeItem(this,readerType,selected));
            
            // The address row edits data[1][4] and data[1][5] as the start and end of the range.
            final String addresses = getString(isWriter ? R.string.title_mifare_write_addresses
                    : R.string.title_mifare_read_addresses);
            sections.get(0).properties.add(new DeviceProperty(addresses) {
                
                @Override
                public void onSelect(final AdapterCallback callback){
                    View view = LayoutInflater.from(ActivityPropertiesMifare.this)
                            .inflate(R.layout.layout_double_number_picker, null, false);
                    TextView text = (TextView) view.findViewById(R.id.title1);
                    text.setText(R.string.title_mifare_read_addresses_from);
                    final NumberPicker picker1 = (NumberPicker) view.findViewById(R.id.picker1);
                    picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    picker1.setWrapSelectorWheel(true);
                    // Addresses run from 0 to 47. The start is preset from data[1][4] and the end
                    // from data[1][5].
                    picker1.setMinValue(0);
                    picker1.setMaxValue(47);
                    picker1.setValue(((SlotTable.Slot) capturedEvent).data[1][4]);
                    text= (TextView) view.findViewById(R.id.title2);
                    text.setText(R.string.title_mifare_read_addresses_to);
                    final NumberPicker picker2 = (NumberPicker) view.findViewById(R.id.picker2);
                    picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    picker2.setWrapSelectorWheel(true);
                    picker2.setMinValue(0);
                    picker2.setMaxValue(47);
                    picker2.setValue(((SlotTable.Slot) capturedEvent).data[1][5]);
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPropertiesMifare.this);
                    builder.setView(view);
                    builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
                                // For example, 10 to 17 spans 7 and is stored, while 10 to 18
                                // spans 8 and is dropped. Both ends fit in a byte because the
                                // pickers stop at 47.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // at most 8 consecutive addresses can be selected
                                    if (picker1.getValue() <= picker2.getValue() &&
                                            ((picker2.getValue() - picker1.getValue()) <= 7)){
                                        
                                        ((SlotTable.Slot) capturedEvent).data[1][4] =
                                                (byte) picker1.getValue();
                                        ((SlotTable.Slot) capturedEvent).data[1][5] =
                                                (byte) picker2.getValue();
                                        ((SettingsAdapter) callback).notifyDataSetChanged();
                                    }
                                }
                            });
                    builder.setNegativeButton(R.string.title_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    
                }
                
                @Override
                public String getValue() {
                    // The bytes are widened to int for the format string. Values set through the
                    // pickers never exceed 47, so they print as entered.
                    return String.format(getString(R.string.title_mifare_read_addresses_values),
                            (int) ((SlotTable.Slot) capturedEvent).data[1][4],
                            (int) ((SlotTable.Slot) capturedEvent).data[1][5]);
                }
                
                @Override
                public boolean isEnabled() {
                    // The row needs mode 2 or 4 and bit 0x04 of data[1][1] set. The 2:1 mirrors
                    // ReadTypeItem's option codes, where code 2 is reading by address, so modes 3
                    // and 5 and the uid read type keep this row disabled.
                    return (((SlotTable.Slot) capturedEvent).getMode() == 4
                            ||
                            ((SlotTable.Slot) capturedEvent).getMode() == 2
                    )
                            && ((((SlotTable.Slot) capturedEvent).data[1][1] & 4) > 0
                            ? 2:1)== 2;
                }
            });
            
            
            final String order = getString(R.string.title_mifare_card_code_byte_order);
            // Byte order toggles bit 0x02 of data[1][1], the same flags byte the read type uses.
            sections.get(0).properties.add(new ByteOrderItem(this,order,selected));
            return new SettingsPage(sections);
        }
        // Reached when the controller has no device, so no page is built.
        return null;
    }
}
