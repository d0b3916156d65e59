/*
 * Builds the settings screen for the device that DeviceController currently holds, choosing which
 * setting items to show from the ordinal of that device's model. getPage reads the shared device
 * once, creates a fixed list of titled sections, appends item objects to each section's properties
 * in display order and wraps the list in a SettingsPage. Older models have their layouts built
 * inline here, while later models hand the whole section list to builder functions in
 * DeviceUtilsKt. Every item receives the same device object, and most also receive this activity.
 * When no device is held, getPage returns null, and onMissingDevice sends the user back to
 * MainActivity.
 */
package org.fenvinia.acmc.device_settings_view;

import android.content.Intent;

import app.device.DeviceUtilsKt;
import app.access.api.Device;
import app.access.api.DeviceController;
import app.access.api.ReaderDevice;
import app.settings.items.AccessFacilityCodeItem;
import app.settings.items.ActiveDurationItem;
import app.settings.items.AlarmTimeItem;
import app.settings.items.AlarmTimeItem2;
import app.settings.items.AlarmTimeItem3;
import app.settings.items.AltEngineerCodeItem;
import app.settings.items.AvailableCountItem;
import app.settings.items.BluetoothUpgradeAltItem;
import app.settings.items.BluetoothUpgradeItem;
import app.settings.items.BluetoothUpgradeItem2;
import app.settings.items.BluetoothUpgradeItem3;
import app.settings.items.BluetoothUpgradeItem4;
import app.settings.items.ClockWindowItem;
import app.settings.items.CompanyProfileItem;
import app.settings.items.CounterItem;
import app.settings.items.CountItem;
import app.settings.items.DeviceIpItem;
import app.settings.items.DeviceNameItem;
import app.settings.items.DeviceNameItem2;
import app.settings.items.DeviceNameItem3;
import app.settings.items.DeviceStatusItem;
import app.settings.items.DeviceStatusItem2;
import app.settings.items.DeviceSummaryItem;
import app.settings.items.DifferenceItem;
import app.settings.items.DurationItem;
import app.settings.items.EinModeItem;
import app.settings.items.EinModeItem2;
import app.settings.items.EncryptionKeyCopyItem;
import app.settings.items.EncryptionKeyDialog;
import app.settings.items.EncryptionKeyItem;
import app.settings.items.EncryptionKeyItem4;
import app.settings.items.EngineerCodeDialogItem;
import app.settings.items.EngineerCodeEditItem2;
import app.settings.items.EngineerCodeEditorItem2;
import app.settings.items.EngineerCodeItem;
import app.settings.items.EngineerCodeItem3;
import app.settings.items.EngineerCodeItem4;
import app.settings.items.EngineerCodePreference;
import app.settings.items.RelayDelayPreference;
import app.settings.items.FacilityCodeAltItem2;
import app.settings.items.FacilityCodeItem;
import app.settings.items.IdEditItem;
import app.settings.items.IdentifierPreference;
import app.settings.items.IndicationChoiceListItem;
import app.settings.items.IndicationMultiChoiceItem;
import app.settings.items.IndicationMultiChoiceItem2;
import app.settings.items.IndicationPickerDialogItem;
import app.settings.items.IndicationPickerItem2;
import app.settings.items.IndicationSettingsItem;
import app.settings.items.InfoItem;
import app.settings.items.InfoTextItem;
import app.settings.items.KeyEditorItem;
import app.settings.items.MifareLauncher;
import app.settings.items.MifarePropertiesItem;
import app.settings.items.MifareProfile1Item;
import app.settings.items.MifareProfile2Item;
import app.settings.items.MifareProfilesItem4;
import app.settings.items.MifareProfilesLinkPreference;
import app.settings.items.NfcUpgradeActivityItem;
import app.settings.items.OperationModeDialog;
import app.settings.items.PasswordGuessingItem;
import app.settings.items.PasswordGuessingItem2;
import app.settings.items.PasswordGuessingItem3;
import app.settings.items.PollIntervalDialog;
import app.settings.items.PulseDelayPreference;
import app.settings.items.RelayActionItem;
import app.settings.items.RelayActionItem2;
import app.settings.items.RelayPickerItem;
import app.settings.items.RelayTimeItem;
import app.settings.items.RelayTimeItem2;
import app.settings.items.RelayTimeItem3;
import app.settings.items.RemainingCountItem;
import app.settings.items.RteButtonDialog;
import app.settings.items.RteButtonPreference;
import app.settings.items.RteModeItem;
import app.settings.items.RteModeItem2;
import app.settings.items.RteModeItem3;
import app.settings.items.StatusItem;
import app.settings.items.StatusTextItem;
import app.settings.items.StatusTextItem4;
import app.settings.items.TextEditorItem;
import app.settings.items.TimeoutItem;
import app.settings.items.TimeoutOptionDialog;
import app.settings.items.TimeoutPreference;
import app.settings.items.UpgradeActionItem;
import app.settings.items.UpgradeItem;
import app.settings.items.UpgradeItem2;
import app.settings.items.UpgradeLinkItem;
import app.settings.items.UpgradeMenuItem;
import app.settings.items.UpgradeMenuThirdItem;
import app.settings.items.UpgradeRedirectItem;
import app.settings.items.UpgradeReturnItem;
import app.settings.items.ValueTextItem;
import app.settings.items.WiegandFormatItem;
import app.settings.items.WorkHoursCheckedItem;
import app.settings.items.WorkHoursDialogItem;
import app.settings.items.WorkingHoursItem;
import app.settings.dialog.AccessIdOutputPreference;
import app.settings.dialog.FeatureListPreference;
import app.settings.dialog.ReaderTypePreference;
import app.settings.mobileid.DistancePreference;
import app.settings.mobileid.FeatureAccessPreference;
import app.settings.mobileid.MobileIdTypePreference;
import app.keyeditor.SettingsActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.fenvinia.acmc.R;
import org.fenvinia.acmc.main_screen.view.MainActivity;

/**
 * Supplies SettingsActivity with a page through getPage and a way out through onMissingDevice. It
 * keeps no fields of its own, so each call to getPage builds new item objects from the device's
 * current model, address and status.
 */
public class ActivityPropertiesDevice extends SettingsActivity {

    /**
     * Returns a new SettingsPage on each call, or null when no device is held or the model's
     * ordinal has no case. The switch matches ordinals, and an ordinal follows the declaration
     * order of the model enum, so inserting or reordering constants there moves models onto other
     * layouts without any compile error.
     */
    @Override
    public SettingsPage getPage() {
        // Reads the shared device once and passes this same reference to every item built below.
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        // The null check comes before the model is read, so getModel is never called on a missing
        // device.
        if (device == null) {
            return null;
        }
        // Assigned only by the inline cases; the delegated cases further down build and return
        // their own lists instead.
        List<SettingSection> sections;
        // Each device model (by enum ordinal) gets its own set of setting sections
        switch (device.getModel().ordinal()) {
            // Layout for ordinal 1 has four sections. Arrays.asList gives a fixed-size list, so no
            // section can be added later, but each section's properties list is filled by index
            // below: index 0 is the first section in this call and index 3 the last.
            case 1:
                sections = Arrays.asList(
                        new SettingSection(R.id.group_1, R.string.short_title_setting_device),
                        new SettingSection(R.id.group_2, R.string.short_title_setting_button_to_exit),
                        new SettingSection(R.id.group_3, R.string.short_title_setting_access),
                        new SettingSection(R.id.group_4, R.string.short_title_setting_mobile_id)
                );
                // Items appear in the order they are added. Argument order differs between item
                // classes, for example (title, this, device) here, (title, device) for the serial
                // item and (title, device, this, this) for the Bluetooth firmware item, so
                // swapping one class for another means matching its constructor.
                sections.get(0).properties.add(new DeviceNameItem3(getString(R.string.title_device_name), this, device));
                sections.get(0).properties.add(new StatusItem(getString(R.string.title_device_serial), device));
                // The firmware and Bluetooth firmware items take this activity twice, in different
                // positions, so it fills two separate constructor parameters.
                sections.get(0).properties.add(new UpgradeLinkItem(getString(R.string.title_device_firmware), this, this, device));
                sections.get(0).properties.add(new BluetoothUpgradeItem4(getString(R.string.title_device_firmware_bluetooth), device, this, this));
                sections.get(0).properties.add(new RemainingCountItem(getString(R.string.title_access_id_capacity), device));
                sections.get(0).properties.add(new EngineerCodeItem(getString(R.string.title_engineer_code), this, device));
                sections.get(0).properties.add(new AltEngineerCodeItem(getString(R.string.title_chief_code), this, device));
                sections.get(0).properties.add(new PasswordGuessingItem(getString(R.string.title_password_guessing), this, device));
                sections.get(0).properties.add(new AlarmTimeItem(getString(R.string.title_alarm), this, device));
                sections.get(0).properties.add(new EinModeItem2(getString(R.string.title_ein_mode), this, device));
                // Index 1 is the section titled short_title_setting_button_to_exit, and all four
                // items with RTE titles go there.
                sections.get(1).properties.add(new RteModeItem3(getString(R.string.title_rte_mode), this, device));
                sections.get(1).properties.add(new RelayActionItem2(getString(R.string.title_rte_relay_mode), this, device));
                sections.get(1).properties.add(new DurationItem(getString(R.string.title_rte_door_time), this, device));
                sections.get(1).properties.add(new RteButtonPreference(getString(R.string.title_rte_button), this, device));
                // Index 2 is the access section. ReaderTypePreference is added in every inline
                // layout except ordinal 3, and in ordinal 4 only when the address is 1; the other
                // three items here are classes specific to this layout.
                sections.get(2).properties.add(new TimeoutPreference(getString(R.string.title_door_access_time), this, device));
                sections.get(2).properties.add(new ReaderTypePreference(getString(R.string.title_proximity_type), device, this));
                sections.get(2).properties.add(new RelayTimeItem3(getString(R.string.title_relays_default_time), this, device));
                sections.get(2).properties.add(new ClockWindowItem(getString(R.string.title_working_hours), this, device));
                // This model passes an explicit DoorType array of DOOR_50CM and GATE. Ordinal 9
                // does the same, while the other inline mobile ID sections use the three-argument
                // constructor without it.
                sections.get(3).properties.add(new MobileIdTypePreference(getString(R.string.title_mobile_id_mode), device, this,
                        new ReaderDevice.DoorType[]{ReaderDevice.DoorType.DOOR_50CM, ReaderDevice.DoorType.GATE}));
                sections.get(3).properties.add(new FeatureAccessPreference(getString(R.string.title_mobile_id_features), device, this));
                // DistancePreference takes no title string, unlike every other item in this
                // section.
                sections.get(3).properties.add(new DistancePreference(this, device));
                // Each case ends in a return, so no case falls through into the next one; layouts
                // shared by several ordinals are written as stacked labels instead.
                return new SettingsPage(sections);
            // Ordinal 2 uses the same four section headings and the same item titles as ordinal 1,
            // but a different item class behind most titles, so the two layouts have to be changed
            // separately.
            case 2:
                sections = Arrays.asList(
                        new SettingSection(R.id.group_1, R.string.short_title_setting_device),
                        new SettingSection(R.id.group_2, R.string.short_title_setting_button_to_exit),
                        new SettingSection(R.id.group_3, R.string.short_title_setting_access),
                        new SettingSection(R.id.group_4, R.string.short_title_setting_mobile_id)
                );
                sections.get(0).properties.add(new DeviceNameItem2(getString(R.string.title_device_name), this, device));
                sections.get(0).properties.add(new DeviceStatusItem(getString(R.string.title_device_serial), device));
                sections.get(0).properties.add(new UpgradeItem2(getString(R.string.title_device_firmware), this, this, device));
                sections.get(0).properties.add(new BluetoothUpgradeItem3(getString(R.string.title_device_firmware_bluetooth), device, this, this));
                sections.get(0).properties.add(new AvailableCountItem(getString(R.string.title_access_id_capacity), device));
                sections.get(0).properties.add(new EngineerCodePreference(getString(R.string.title_engineer_code), this, device));
                sections.get(0).properties.add(new IdEditItem(getString(R.string.title_chief_code), this, device));
                sections.get(0).properties.add(new PasswordGuessingItem3(getString(R.string.title_password_guessing), this, device));
                sections.get(0).properties.add(new AlarmTimeItem3(getString(R.string.title_alarm), this, device));
                sections.get(0).properties.add(new EinModeItem(getString(R.string.title_ein_mode), this, device));
                sections.get(1).properties.add(new RteModeItem2(getString(R.string.title_rte_mode), this, device));
                sections.get(1).properties.add(new RelayActionItem(getString(R.string.title_rte_relay_mode), this, device));
                sections.get(1).properties.add(new TimeoutOptionDialog(getString(R.string.title_rte_door_time), this, device));
                sections.get(1).properties.add(new RteButtonDialog(getString(R.string.title_rte_button), this, device));
                // In this layout the door access time title is paired with a relay time class, and
                // the relays default time title is paired with a relay picker.
                sections.get(2).properties.add(new RelayTimeItem2(getString(R.string.title_door_access_time), this, device));
                sections.get(2).properties.add(new ReaderTypePreference(getString(R.string.title_proximity_type), device, this));
                sections.get(2).properties.add(new RelayPickerItem(getString(R.string.title_relays_default_time), this, device));
                sections.get(2).properties.add(new WorkingHoursItem(getString(R.string.title_working_hours), this, device));
                // Unlike ordinal 1, no DoorType array is passed here.
                sections.get(3).properties.add(new MobileIdTypePreference(getString(R.string.title_mobile_id_mode), device, this));
                sections.get(3).properties.add(new FeatureAccessPreference(getString(R.string.title_mobile_id_features), device, this));
                sections.get(3).properties.add(new DistancePreference(this, device));
                return new SettingsPage(sections);
            // Ordinal 3 has only a device section and an access section, so indices 0 and 1 are
            // the only valid ones. It has no capacity or mobile ID items, and its single RTE mode
            // item sits in the access section under a title string of its own.
            case 3:
                sections = Arrays.asList(
                        new SettingSection(R.id.group_1, R.string.short_title_setting_device),
                        new SettingSection(R.id.group_2, R.string.short_title_setting_access)
                );
                // In this layout the device-name title is paired with DeviceIpItem.
                sections.get(0).properties.add(new DeviceIpItem(getString(R.string.title_device_name), this, device));
                sections.get(0).properties.add(new InfoTextItem(getString(R.string.title_device_serial), device));
                sections.get(0).properties.add(new UpgradeReturnItem(getString(R.string.title_device_firmware), this, this, device));
                sections.get(0).properties.add(new BluetoothUpgradeAltItem(getString(R.string.title_device_firmware_bluetooth), device, this, this));
                sections.get(0).properties.add(new EngineerCodeEditItem2(getString(R.string.title_engineer_code), this, device));
                // title_out_time is used only by this layout, as the last item of the device
                // section.
                sections.get(0).properties.add(new TimeoutItem(getString(R.string.title_out_time), this, device));
                sections.get(1).properties.add(new RteModeItem(getString(R.string.short_title_setting_button_to_exit_for_570), this, device));
                sections.get(1).properties.add(new RelayTimeItem(getString(R.string.title_relays_time), this, device));
                sections.get(1).properties.add(new WorkHoursDialogItem(getString(R.string.title_working_hours), this, device));
                return new SettingsPage(sections);
            // Ordinal 4 chooses its section count from the device address: address 1 gets three
            // sections, and any other address gets only the device section.
            case 4:
                if (device.getAddress() == 1) {
                    sections = Arrays.asList(
                            new SettingSection(R.id.group_1, R.string.short_title_setting_device),
                            new SettingSection(R.id.group_2, R.string.short_title_setting_access),
                            new SettingSection(R.id.group_3, R.string.short_title_setting_mobile_id)
                    );
                } else {
                    // Collections.singletonList is a fixed one-element list, so indices 1 and 2
                    // from the three-section branch do not exist here.
                    sections = Collections.singletonList(new SettingSection(R.id.group_1, R.string.short_title_setting_device));
                }
                // These six items are added for every address, so they may only use index 0, the
                // one section both lists share.
                sections.get(0).properties.add(new DeviceNameItem(getString(R.string.title_device_name), this, device));
                sections.get(0).properties.add(new DeviceStatusItem2(getString(R.string.title_device_serial), device));
                sections.get(0).properties.add(new UpgradeMenuThirdItem(getString(R.string.title_device_firmware), this, this, device));
                sections.get(0).properties.add(new BluetoothUpgradeItem2(getString(R.string.title_device_firmware_bluetooth), device, this, this));
                // Operation mode appears only in this layout and receives this activity twice,
                // once before and once after the device.
                sections.get(0).properties.add(new OperationModeDialog(getString(R.string.title_device_operation_mode), this, device, this));
                sections.get(0).properties.add(new EngineerCodeItem3(getString(R.string.title_engineer_code), this, device));
                // Repeats the address test from the section choice, and both tests must stay the
                // same: for an address other than 1 the list has one section, and get(1) or get(2)
                // would throw IndexOutOfBoundsException. With address 1 the device section grows
                // from six to nine items.
                if (device.getAddress() == 1) {
                    sections.get(0).properties.add(new DifferenceItem(getString(R.string.title_access_id_capacity), device));
                    sections.get(0).properties.add(new PasswordGuessingItem2(getString(R.string.title_password_guessing), this, device));
                    sections.get(0).properties.add(new AlarmTimeItem2(getString(R.string.title_alarm), this, device));
                    sections.get(1).properties.add(new ActiveDurationItem(getString(R.string.title_door_access_time), this, device));
                    sections.get(1).properties.add(new ReaderTypePreference(getString(R.string.title_proximity_type), device, this));
                    sections.get(1).properties.add(new WorkHoursCheckedItem(getString(R.string.title_working_hours), this, device));
                    sections.get(2).properties.add(new MobileIdTypePreference(getString(R.string.title_mobile_id_mode), device, this));
                    sections.get(2).properties.add(new FeatureAccessPreference(getString(R.string.title_mobile_id_features), device, this));
                    sections.get(2).properties.add(new DistancePreference(this, device));
                }
                return new SettingsPage(sections);
            // Ordinal 5 has no device-name or engineer-code item, so its device section starts
            // with the serial title.
            case 5:
                sections = Arrays.asList(
                        new SettingSection(R.id.group_1, R.string.short_title_setting_device),
                        new SettingSection(R.id.group_2, R.string.short_title_setting_access)
                );
                sections.get(0).properties.add(new ValueTextItem(getString(R.string.title_device_serial), device));
                sections.get(0).properties.add(new UpgradeMenuItem(getString(R.string.title_device_firmware), this, this, device));
                sections.get(0).properties.add(new BluetoothUpgradeItem(getString(R.string.title_device_firmware_bluetooth), device, this, this));
                // CompanyProfileItem is built without the device object. It reappears in ordinals
                // 6, 7, 8, 9, 10 and 13.
                sections.get(0).properties.add(new CompanyProfileItem(getString(R.string.title_select_company_profile), this));
                sections.get(0).properties.add(new CounterItem(getString(R.string.title_access_id_capacity), device));
                // From this layout on, the reader item carries the reader capability title rather
                // than the proximity type title used by ordinals 1, 2 and 4.
                sections.get(1).properties.add(new ReaderTypePreference(getString(R.string.title_reader_capability), device, this));
                sections.get(1).properties.add(new AccessIdOutputPreference(getString(R.string.title_access_id_output_interface), device, this));
                // The encryption key item is added only when the device status reports support;
                // otherwise the access section is one item shorter and the MIFARE items move up by
                // one.
                if (device.getStatus().isEncryptionSupported()) {
                    sections.get(1).properties.add(new EncryptionKeyDialog(getString(R.string.title_access_id_encryption_key), this, device));
                }
                sections.get(1).properties.add(new MifareLauncher(getString(R.string.title_mifare_classic), this, device));
                sections.get(1).properties.add(new MifarePropertiesItem(getString(R.string.title_mifare_plus), this, device));
                // Either status flag is enough. A device reporting extended settings as not
                // available but enabled (false, true) still gets the item, and only (false, false)
                // leaves it out.
                if (device.getStatus().isExtendedSettingsAvailable() || device.getStatus().isExtendedSettingsEnabled()) {
                    sections.get(1).properties.add(new FeatureListPreference(getString(R.string.extended_settings), device, this));
                }
                // The initial-issue card code item is added after both optional items, so it is
                // always last in this access section.
                sections.get(1).properties.add(new TextEditorItem(getString(R.string.title_mifare_initial_issue_card_code), device, this));
                return new SettingsPage(sections);
            // Ordinal 6 mirrors ordinal 5 in sections, titles and status conditions, but swaps in
            // its own item classes and has no Bluetooth firmware item.
            case 6:
                sections = Arrays.asList(
                        new SettingSection(R.id.group_1, R.string.short_title_setting_device),
                        new SettingSection(R.id.group_2, R.string.short_title_setting_access)
                );
                sections.get(0).properties.add(new DeviceSummaryItem(getString(R.string.title_device_serial), device));
                sections.get(0).properties.add(new NfcUpgradeActivityItem(getString(R.string.title_device_firmware), this, this, device));
                sections.get(0).properties.add(new CompanyProfileItem(getString(R.string.title_select_company_profile), this));
                sections.get(0).properties.add(new CountItem(getString(R.string.title_access_id_capacity), device));
                sections.get(1).properties.add(new ReaderTypePreference(getString(R.string.title_reader_capability), device, this));
                sections.get(1).properties.add(new AccessIdOutputPreference(getString(R.string.title_access_id_output_interface), device, this));
                if (device.getStatus().isEncryptionSupported()) {
                    sections.get(1).properties.add(new KeyEditorItem(getString(R.string.title_access_id_encryption_key), this, device));
                }
                sections.get(1).properties.add(new MifareProfile1Item(getString(R.string.title_mifare_classic), this, device));
                sections.get(1).properties.add(new MifareProfile2Item(getString(R.string.title_mifare_plus), this, device));
                if (device.getStatus().isExtendedSettingsAvailable() || device.getStatus().isExtendedSettingsEnabled()) {
                    sections.get(1).properties.add(new FeatureListPreference(getString(R.string.extended_settings), device, this));
                }
                sections.get(1).properties.add(new IdentifierPreference(getString(R.string.title_mifare_initial_issue_card_code), device, this));
                return new SettingsPage(sections);
            // Ordinals 7, 8 and 13 share one four-section layout, with an indication section at
            // index 2 and the mobile ID section at index 3.
            case 7:
            case 8:
            case 13:
                sections = Arrays.asList(
                        new SettingSection(R.id.group_1, R.string.short_title_setting_device),
                        new SettingSection(R.id.group_2, R.string.short_title_setting_access),
                        new SettingSection(R.id.group_3, R.string.short_title_setting_indication),
                        new SettingSection(R.id.group_4, R.string.short_title_setting_mobile_id)
                );
                sections.get(0).properties.add(new StatusTextItem(getString(R.string.title_device_serial), device));
                sections.get(0).properties.add(new UpgradeRedirectItem(getString(R.string.title_device_firmware), this, this, device));
                sections.get(0).properties.add(new CompanyProfileItem(getString(R.string.title_select_company_profile), this));
                sections.get(0).properties.add(new EngineerCodeDialogItem(getString(R.string.title_engineer_code), this, device));

                ReaderTypePreference readerTypePreference = new ReaderTypePreference(getString(R.string.title_reader_capability), device, this);
                sections.get(1).properties.add(readerTypePreference);
                sections.get(1).properties.add(new AccessIdOutputPreference(getString(R.string.title_access_id_output_interface), device, this));
                sections.get(1).properties.add(new FacilityCodeItem(getString(R.string.title_access_id_facility_code), this, device));
                // Unlike ordinals 5, 6, 9 and 10, this layout has no extended-settings item and no
                // MIFARE item, whatever the device status reports.
                if (device.getStatus().isEncryptionSupported()) {
                    sections.get(1).properties.add(new EncryptionKeyItem(getString(R.string.title_access_id_encryption_key), this, device));
                }

                // Index 2 is the indication section: idle, card reading and card reading time,
                // each backed by a class used only in this layout.
                sections.get(2).properties.add(new IndicationPickerItem2(getString(R.string.title_indication_idle), this, device));
                sections.get(2).properties.add(new IndicationMultiChoiceItem(getString(R.string.title_indication_card_reading), this, device));
                sections.get(2).properties.add(new PollIntervalDialog(getString(R.string.title_indication_card_reading_time), this, device));
                sections.get(3).properties.add(new MobileIdTypePreference(getString(R.string.title_mobile_id_mode), device, this));
                sections.get(3).properties.add(new FeatureAccessPreference(getString(R.string.title_mobile_id_features), device, this));
                sections.get(3).properties.add(new DistancePreference(this, device));
                return new SettingsPage(sections);
            // Ordinal 9 keeps the section headings of ordinals 7, 8 and 13, but adds a MIFARE
            // profile item and the optional extended-settings item to the access section, and
            // passes the DOOR_50CM and GATE array to the mobile ID type preference, as ordinal 1
            // does.
            case 9:
                sections = Arrays.asList(
                        new SettingSection(R.id.group_1, R.string.short_title_setting_device),
                        new SettingSection(R.id.group_2, R.string.short_title_setting_access),
                        new SettingSection(R.id.group_3, R.string.short_title_setting_indication),
                        new SettingSection(R.id.group_4, R.string.short_title_setting_mobile_id)
                );
                sections.get(0).properties.add(new InfoItem(getString(R.string.title_device_serial), device));
                sections.get(0).properties.add(new UpgradeItem(getString(R.string.title_device_firmware), this, this, device));
                sections.get(0).properties.add(new CompanyProfileItem(getString(R.string.title_select_company_profile), this));
                sections.get(0).properties.add(new EngineerCodeItem4(getString(R.string.title_engineer_code), this, device));

                ReaderTypePreference readerTypePreference2 = new ReaderTypePreference(getString(R.string.title_reader_capability), device, this);
                sections.get(1).properties.add(readerTypePreference2);
                sections.get(1).properties.add(new AccessIdOutputPreference(getString(R.string.title_access_id_output_interface), device, this));
                sections.get(1).properties.add(new AccessFacilityCodeItem(getString(R.string.title_access_id_facility_code), this, device));
                if (device.getStatus().isEncryptionSupported()) {
                    sections.get(1).properties.add(new EncryptionKeyItem4(getString(R.string.title_access_id_encryption_key), this, device));
                }
                // A single MIFARE profile item replaces the separate classic and plus items of
                // ordinals 5 and 6.
                sections.get(1).properties.add(new MifareProfilesItem4(getString(R.string.title_mifare_profile), this, device));
                if (device.getStatus().isExtendedSettingsAvailable() || device.getStatus().isExtendedSettingsEnabled()) {
                    sections.get(1).properties.add(new FeatureListPreference(getString(R.string.extended_settings), device, this));
                }

                sections.get(2).properties.add(new IndicationSettingsItem(getString(R.string.title_indication_idle), this, device));
                sections.get(2).properties.add(new IndicationMultiChoiceItem2(getString(R.string.title_indication_card_reading), this, device));
                sections.get(2).properties.add(new PulseDelayPreference(getString(R.string.title_indication_card_reading_time), this, device));
                sections.get(3).properties.add(new MobileIdTypePreference(getString(R.string.title_mobile_id_mode), device, this,
                        new ReaderDevice.DoorType[]{ReaderDevice.DoorType.DOOR_50CM, ReaderDevice.DoorType.GATE}));
                sections.get(3).properties.add(new FeatureAccessPreference(getString(R.string.title_mobile_id_features), device, this));
                sections.get(3).properties.add(new DistancePreference(this, device));
                return new SettingsPage(sections);
            // Ordinal 10 is the only inline layout with a keypad output interface item, placed
            // between the access ID output item and the facility code item.
            case 10:
                sections = Arrays.asList(
                        new SettingSection(R.id.group_1, R.string.short_title_setting_device),
                        new SettingSection(R.id.group_2, R.string.short_title_setting_access),
                        new SettingSection(R.id.group_3, R.string.short_title_setting_indication),
                        new SettingSection(R.id.group_4, R.string.short_title_setting_mobile_id)
                );
                sections.get(0).properties.add(new StatusTextItem4(getString(R.string.title_device_serial), device));
                sections.get(0).properties.add(new UpgradeActionItem(getString(R.string.title_device_firmware), this, this, device));
                sections.get(0).properties.add(new CompanyProfileItem(getString(R.string.title_select_company_profile), this));
                sections.get(0).properties.add(new EngineerCodeEditorItem2(getString(R.string.title_engineer_code), this, device));

                sections.get(1).properties.add(new ReaderTypePreference(getString(R.string.title_reader_capability), device, this));
                sections.get(1).properties.add(new AccessIdOutputPreference(getString(R.string.title_access_id_output_interface), device, this));
                sections.get(1).properties.add(new WiegandFormatItem(getString(R.string.title_keypad_output_interface), this, device));
                sections.get(1).properties.add(new FacilityCodeAltItem2(getString(R.string.title_access_id_facility_code), this, device));
                if (device.getStatus().isEncryptionSupported()) {
                    sections.get(1).properties.add(new EncryptionKeyCopyItem(getString(R.string.title_access_id_encryption_key), this, device));
                }
                sections.get(1).properties.add(new MifareProfilesLinkPreference(getString(R.string.title_mifare_profile), this, device));
                if (device.getStatus().isExtendedSettingsAvailable() || device.getStatus().isExtendedSettingsEnabled()) {
                    sections.get(1).properties.add(new FeatureListPreference(getString(R.string.extended_settings), device, this));
                }

                // The indication section again holds idle, card reading and card reading time,
                // this time with classes used only by ordinal 10.
                sections.get(2).properties.add(new IndicationPickerDialogItem(getString(R.string.title_indication_idle), this, device));
                sections.get(2).properties.add(new IndicationChoiceListItem(getString(R.string.title_indication_card_reading), this, device));
                sections.get(2).properties.add(new RelayDelayPreference(getString(R.string.title_indication_card_reading_time), this, device));
                sections.get(3).properties.add(new MobileIdTypePreference(getString(R.string.title_mobile_id_mode), device, this));
                sections.get(3).properties.add(new FeatureAccessPreference(getString(R.string.title_mobile_id_features), device, this));
                sections.get(3).properties.add(new DistancePreference(this, device));
                return new SettingsPage(sections);
            // From ordinal 11 on, the section list comes from a DeviceUtilsKt builder that
            // receives the activity twice and the device. That list is passed straight to
            // SettingsPage, so these layouts are changed in the builders, not here.
            case 11:
                return new SettingsPage(DeviceUtilsKt.buildSettingsGroupsPrimary(this, this, device));
            case 12:
                return new SettingsPage(DeviceUtilsKt.buildSettingsGroupsMobile(this, this, device));
            case 14:
                return new SettingsPage(DeviceUtilsKt.buildSettingsGroupsTertiary(this, this, device));
            case 15:
            // Ordinals 15 and 18 share the secondary builder, and ordinals 16, 22 and 24 share the
            // extended one, so a change in either builder affects each of its ordinals.
            case 18:
                return new SettingsPage(DeviceUtilsKt.buildSettingsGroupsSecondary(this, this, device));
            case 16:
            case 22:
            case 24:
                return new SettingsPage(DeviceUtilsKt.buildSettingsGroupsExtended(this, this, device));
            case 17:
                return new SettingsPage(DeviceUtilsKt.buildSettingsGroupsCompact(this, this, device));
            case 23:
                return new SettingsPage(DeviceUtilsKt.buildSettingsGroupsQuaternary(this, this, device));
            case 25:
                return new SettingsPage(DeviceUtilsKt.buildSettingsGroupsBasic(this, this, device));
            // Ordinal 0, ordinals 19, 20 and 21, and any ordinal above 25 have no case and yield
            // no page, the same result as a missing device.
            default:
                return null;
        }
    }

    /**
     * Does not call finish(); leaving this screen relies entirely on the flags of the intent
     * below.
     */
    @Override
    public void onMissingDevice() {
        // CLEAR_TOP finishes the activities that sit above an existing MainActivity in the task,
        // including this one if it is there. SINGLE_TOP then delivers the intent to that existing
        // instance instead of creating a new one. The intent is started from the base context, not
        // from the activity itself, so it also needs NEW_TASK (refused without it since Android 9);
        // MainActivity's task exists, so that task is brought forward.
        getBaseContext().startActivity(new Intent(getBaseContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
