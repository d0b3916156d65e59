package org.fenvinia.acmc.device_settings_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.access.api.Device;
import app.access.api.ReaderDevice;
import app.standin.LockReader;

import org.fenvinia.acmc.R;
import org.junit.Test;
import org.prirarel.ActivityPropertiesMifare;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** G1–G5: the device settings screen on reader stand-ins of each family. */
public class DeviceSettingsJobsTest extends SettingsScreens {

    @Test
    public void g1EditsLockSettingsReadFromTheReader() throws Exception {
        LockReader lock = new LockReader("5501p", MAC);
        lock.setEngineerCode("1234");
        lock.putRecord(2, "5678", 1, "Anna");
        Device device = connect(lock, null);
        ActivityPropertiesDevice screen = open(ActivityPropertiesDevice.class, null);
        assertEquals("00:1B:2C:3D:4E:5F", value(screen, R.string.title_device_serial));
        assertEquals(screen.getString(R.string.symbol_6_circle), value(screen, R.string.title_engineer_code));
        // 32 slots less the engineer, the chief and Anna.
        assertEquals("29", value(screen, R.string.title_access_id_capacity));

        enter(screen, R.string.title_device_name, "Front door");
        assertEquals("Front door", value(screen, R.string.title_device_name));

        tap(screen, R.string.title_engineer_code);
        assertEquals("1234", editor().getText().toString());
        editor().setText("4321");
        press(OK);
        assertEquals("4321", device.getConfig().getModel());

        tap(screen, R.string.title_password_guessing);
        choose(4);
        assertEquals(screen.getString(R.string.text_password_guessing_240), value(screen, R.string.title_password_guessing));
    }

    @Test
    public void g1EditsDspSettingsAndMptHasNoPage() throws Exception {
        Device device = connect("DSP-1");
        ActivityPropertiesDevice screen = open(ActivityPropertiesDevice.class, null);
        assertEquals("259", value(screen, R.string.title_access_id_capacity));

        tap(screen, R.string.title_access_id_output_interface);
        choose(3);
        assertEquals(screen.getString(R.string.title_access_id_output_interface_wiegand_34),
                value(screen, R.string.title_access_id_output_interface));
        assertEquals(ReaderDevice.CardFormat.WIEGAND_34.code, device.getConfig().getMode());

        tap(screen, R.string.title_reader_capability);
        choose(2);
        press(OK);
        assertEquals("Proximity ASK, Proximity FSK", value(screen, R.string.title_reader_capability));
        assertFalse(device.getConfig().getTechnologies().contains(ReaderDevice.CredentialType.MIFARE));

        closeSession();
        connect("MPT-1");
        assertTrue(Robolectric.buildActivity(ActivityPropertiesDevice.class).create().get().isFinishing());
    }

    @Test
    public void g2FirmwareRowHandsTheUpgradeToTheMainScreen() throws Exception {
        for (String model : new String[]{"5601p", "DSP-1", "DSR-1"}) {
            connect(model);
            ActivityPropertiesDevice screen = open(ActivityPropertiesDevice.class, null);
            tap(screen, R.string.title_device_firmware);
            assertEquals(model, "MENU_UPGRADE_ACTION", action(screen));
            closeSession();
        }
    }

    @Test
    public void g3BluetoothRowHandsTheModuleUpgradeToTheMainScreen() throws Exception {
        for (String model : new String[]{"5701p", "DSP-1"}) {
            connect(model);
            ActivityPropertiesDevice screen = open(ActivityPropertiesDevice.class, null);
            assertEquals(model.startsWith("DSP") ? "1.03" : "1.05", value(screen, R.string.title_device_firmware_bluetooth));
            tap(screen, R.string.title_device_firmware_bluetooth);
            assertEquals(model, "MENU_UPGRADE_BLUETOOTH_ACTION", action(screen));
            closeSession();
        }
    }

    @Test
    public void g4OperationModeIsChangedFromTheMainScreen() throws Exception {
        connect("5101p");
        ActivityPropertiesDevice screen = open(ActivityPropertiesDevice.class, null);
        assertEquals(screen.getString(R.string.title_device_operation_mode_autonomous), value(screen, R.string.title_device_operation_mode));
        tap(screen, R.string.title_device_operation_mode);
        assertEquals(screen.getString(R.string.title_device_operation_mode_change_to_network), message());
        press(CANCEL);
        assertNull(action(screen));
        tap(screen, R.string.title_device_operation_mode);
        press(OK);
        assertEquals("CHANGE_OPERATION_MODE_ACTION", action(screen));
    }

    @Test
    public void g5MifareRowsOpenTheMifareScreen() throws Exception {
        for (String model : new String[]{"DSP-1", "DSR-1"}) {
            connect(model);
            ActivityPropertiesDevice screen = open(ActivityPropertiesDevice.class, null);
            tap(screen, R.string.title_mifare_plus);
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            assertEquals(ActivityPropertiesMifare.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("Issuer", false));
            assertEquals(ReaderDevice.Profile.PROFILE_2, next.getSerializableExtra("Profile"));
            ActivityPropertiesMifare mifare = open(ActivityPropertiesMifare.class, next);
            assertEquals(screen.getString(R.string.title_mifare_plus), ((android.widget.TextView) mifare.findViewById(R.id.group_1)
                    .findViewById(R.id.titleName)).getText().toString());
            assertEquals(screen.getString(R.string.title_mifare_write_sectors), mifare.page.sections.get(0).properties.get(2).title);

            // Without MIFARE among the reader's technologies the rows do nothing.
            tap(screen, R.string.title_reader_capability);
            choose(2);
            press(OK);
            assertFalse(enabled(screen, R.string.title_mifare_classic));
            ShadowDialog.reset();
            tap(screen, R.string.title_mifare_classic);
            assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
            closeSession();
        }
    }
}
