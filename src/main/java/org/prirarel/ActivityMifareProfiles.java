/*
 * Builds a settings page with one section listing the connected reader's profiles, or returns null
 * when DeviceController holds no device. Each entry is titled for its profile and shows the
 * security caption read from the device's credential slot for that profile. An entry is enabled
 * only while the current device's settings list the MIFARE credential type. Selecting an entry
 * opens ActivityPropertiesMifare with the profile passed as the "Profile" extra.
 */
package org.prirarel;

import android.content.Context;
import android.content.Intent;

import app.access.api.Device;
import app.access.api.DeviceController;
import app.access.api.ReaderDevice;
import app.device.led.SlotTable;
import app.keyeditor.SettingsActivity;
import app.util.DeviceLookup;

import java.util.ArrayList;
import java.util.EnumSet;

import kotlin.jvm.internal.Intrinsics;

import org.fenvinia.acmc.R;

public final class ActivityMifareProfiles extends SettingsActivity {
    @Override
    public SettingsPage getPage() {
        // Holds exactly one section; every profile entry is added to its properties at index 0.
        final ArrayList<SettingSection> mutableListOf = new ArrayList<SettingSection>();
        mutableListOf.add(new SettingSection(R.id.group_1, R.string.title_mifare_profile));
        final Device device = DeviceController.InstanceHolder.INSTANCE.device;
        if (device == null) {
            return null;
        }
        for (final ReaderDevice.Profile profile : device.getStatus().getProfiles()) {
            // Profiles whose index is not below the reported count are skipped; with a count of 2,
            // indices 0 and 1 are listed.
            if (profile.index < device.getStatus().getProfileCount()) {
                ArrayList<DeviceProperty> properties = mutableListOf.get(0).properties;
                getBaseContext();
                String title = getString(ActivityPropertiesMifare.getProfileTitle(profile));
                properties.add(new DeviceProperty(title) {
                    @Override
                    public void onSelect(AdapterCallback propertyUpdater) {
                        Intrinsics.checkNotNullParameter(propertyUpdater, "propertyUpdater");
                        Intent intent = new Intent(ActivityMifareProfiles.this.getBaseContext(), ActivityPropertiesMifare.class).putExtra("Profile", profile);
                        Intrinsics.checkNotNullExpressionValue(intent, "Intent(baseContext, ActivityPropertiesMifare::class.java).putExtra(\"Profile\", profile)");
                        intent.setFlags(268435456);
                        ActivityMifareProfiles.this.getBaseContext().startActivity(intent);
                    }

                    @Override
                    public String getValue() {
                        Context baseContext = ActivityMifareProfiles.this.getBaseContext();
                        // The caption is recomputed on each call from the device captured when the
                        // page was built, so slot changes show without rebuilding.
                        SlotTable access = DeviceLookup.getCredentials(device);
                        String caption = ActivityPropertiesMifare.getSecurityTitle(baseContext,
                                ((SlotTable.Slot) ((SlotTable) access).getSlot(profile)).getMode());
                        Intrinsics.checkNotNullExpressionValue(caption, "accessMifareSecurityCaption(baseContext, device.settings().access().mifare().profileSettings(profile).security)");
                        return caption;
                    }

                    @Override
                    public boolean isEnabled() {
                        // Unlike getValue, this re-reads the controller's device each time, and a
                        // null device, settings or type set anywhere on the chain yields false.
                        Device current = DeviceController.InstanceHolder.INSTANCE.device;
                        boolean enabled = false;
                        if (current != null) {
                            ReaderDevice settings = current.getSettings();
                            if (settings != null) {
                                EnumSet<ReaderDevice.CredentialType> types = settings.getCredentialTypes();
                                if (types != null) {
                                    enabled = types.contains(ReaderDevice.CredentialType.MIFARE);
                                }
                            }
                        }
                        return enabled;
                    }
                });
            }
        }
        return new SettingsPage(mutableListOf);
    }
}
