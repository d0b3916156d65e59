package org.fenvinia.acmc.device_settings_view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.access.api.Device;
import app.access.api.ReaderDevice;
import app.device.led.SlotTable;
import app.util.DeviceLookup;

import org.fenvinia.acmc.R;
import org.junit.Test;
import org.prirarel.ActivityMifareProfiles;
import org.prirarel.ActivityPropertiesMifare;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** H1–H3: the MIFARE screens and the hex key editor on DSP/DSR stand-ins. */
public class MifareJobsTest extends SettingsScreens {

    static SlotTable.Slot slot(Device device, int index) {
        return ((SlotTable) DeviceLookup.getSlotTable(device)).slots[index];
    }

    @Test
    public void h1ChoosesAProfile() throws Exception {
        connect("DSR-1");
        ActivityMifareProfiles profiles = open(ActivityMifareProfiles.class, null);
        assertEquals(2, profiles.page.sections.get(0).properties.size());
        assertEquals(profiles.getString(R.string.title_mifare_security_none), value(profiles, R.string.title_mifare_plus));

        tap(profiles, R.string.title_mifare_plus);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityPropertiesMifare.class.getName(), next.getComponent().getClassName());
        assertEquals(ReaderDevice.Profile.PROFILE_2, next.getSerializableExtra("Profile"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityPropertiesMifare mifare = open(ActivityPropertiesMifare.class, next);
        tap(mifare, R.string.title_mifare_security);
        choose(1);
        assertEquals(profiles.getString(R.string.title_mifare_security_sl3), value(profiles, R.string.title_mifare_plus));
    }

    @Test
    public void h2EditsAProfile() throws Exception {
        Device device = connect("DSP-1");
        ActivityPropertiesDevice settings = open(ActivityPropertiesDevice.class, null);
        tap(settings, R.string.title_mifare_classic);
        ActivityPropertiesMifare mifare = open(ActivityPropertiesMifare.class,
                Shadows.shadowOf(settings).getNextStartedActivity());
        assertFalse(enabled(mifare, R.string.title_mifare_key));

        tap(mifare, R.string.title_mifare_security);
        choose(1);
        assertEquals(mifare.getString(R.string.title_mifare_security_classic), value(mifare, R.string.title_mifare_security));
        assertEquals(mifare.getString(R.string.title_mifare_security_classic), value(settings, R.string.title_mifare_classic));

        tap(mifare, R.string.title_mifare_key);
        type("A0A1A2A3A4A5");
        press(OK);
        assertEquals(mifare.getString(R.string.title_yes), value(mifare, R.string.title_mifare_key));
        assertArrayEquals(new byte[]{(byte) 0xA0, (byte) 0xA1, (byte) 0xA2, (byte) 0xA3, (byte) 0xA4, (byte) 0xA5},
                slot(device, 0).pending[1]);

        tap(mifare, R.string.title_mifare_write_sectors);
        pick(2, 10);
        assertEquals("2 – 10", value(mifare, R.string.title_mifare_write_sectors));
        tap(mifare, R.string.title_mifare_read_type);
        choose(1);
        assertEquals(mifare.getString(R.string.title_mifare_read_type_by_address), value(mifare, R.string.title_mifare_read_type));
        tap(mifare, R.string.title_mifare_write_addresses);
        pick(8, 15);
        assertEquals("8 – 15", value(mifare, R.string.title_mifare_write_addresses));
        tap(mifare, R.string.title_mifare_card_code_byte_order);
        choose(1);
        assertEquals(mifare.getString(R.string.title_mifare_card_code_little_endian),
                value(mifare, R.string.title_mifare_card_code_byte_order));

        assertArrayEquals(new byte[]{0, 0x07, 2, 10, 8, 15}, slot(device, 0).data[1]);
    }

    @Test
    public void h3HexKeyEditor() throws Exception {
        connect("DSR-1");
        ActivityPropertiesDevice screen = open(ActivityPropertiesDevice.class, null);
        tap(screen, R.string.title_mifare_initial_issue_card_code);
        assertFalse(applyEnabled());
        type("12AB34567");
        assertFalse(applyEnabled());
        type("8");
        assertTrue(applyEnabled());
        type("9");
        keys(-5);
        assertFalse(applyEnabled());
        type("9");
        assertTrue(applyEnabled());
        press(OK);
        assertEquals("12AB345679", value(screen, R.string.title_mifare_initial_issue_card_code));

        tap(screen, R.string.title_mifare_initial_issue_card_code);
        assertEquals("12AB345679", field().getText().toString());
        keys(-3);
        assertTrue(applyEnabled());
        press(OK);
        assertEquals(screen.getString(R.string.title_no), value(screen, R.string.title_mifare_initial_issue_card_code));
    }
}
