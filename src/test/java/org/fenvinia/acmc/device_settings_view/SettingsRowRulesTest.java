package org.fenvinia.acmc.device_settings_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TimePicker;

import app.access.api.DeviceController;
import app.standin.LockReader;

import org.fenvinia.acmc.R;
import org.fenvinia.acmc.main_screen.view.MainActivity;
import org.junit.Test;
import org.prirarel.ActivityPropertiesMifare;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The row rules the settings jobs rest on. */
public class SettingsRowRulesTest extends SettingsScreens {

    /** Every lock's code rows refuse an empty code and one already in use; the name is filtered. */
    @Test
    public void lockCodeAndNameRows() throws Exception {
        for (String model : new String[]{"5501p", "5601p", "5701p", "5101p"}) {
            LockReader lock = new LockReader(model, MAC);
            lock.putRecord(2, "5678", 1, "Anna");
            connect(lock, null);
            ActivityPropertiesDevice screen = open(ActivityPropertiesDevice.class, null);
            int[] rows = model.startsWith("55") || model.startsWith("56")
                    ? new int[]{R.string.title_engineer_code, R.string.title_chief_code} : new int[]{R.string.title_engineer_code};
            for (int row : rows) {
                String code = row == R.string.title_engineer_code ? "4321" : "8765";
                enter(screen, row, code);
                assertEquals(model, screen.getString(R.string.symbol_6_circle), value(screen, row));
                enter(screen, row, "");
                assertEquals(model, screen.getString(R.string.title_error_empty_edit), message());
                enter(screen, row, "5678");
                assertEquals(model, screen.getString(R.string.title_error_id_occupied), message());
                tap(screen, row);
                assertEquals(model, code, field().getText().toString());
            }

            tap(screen, R.string.title_device_name);
            EditText name = field();
            name.setText("");
            for (char c : "Gate/2 <east>, the one by the carpark".toCharArray()) name.append(String.valueOf(c));
            assertEquals(model, "Gate2 east the one by the carp", name.getText().toString());
            name.setText("");
            name.append("Gate/2 <east>");
            assertEquals(model, "Gate2 east", name.getText().toString());
            assertEquals(model, InputType.TYPE_CLASS_TEXT, name.getInputType() & InputType.TYPE_MASK_CLASS);
            closeSession();
        }
    }

    /** A working-hours range whose start is not before its finish is refused and not switched on. */
    @Test
    public void refusedWorkingHoursStayOff() throws Exception {
        for (String model : new String[]{"5501p", "5601p", "5101p"}) {
            connect(new LockReader(model, MAC), null);
            ActivityPropertiesDevice screen = open(ActivityPropertiesDevice.class, null);
            tap(screen, R.string.title_working_hours);
            ((Switch) dialog().findViewById(R.id.working_hours_switch)).setChecked(true);
            ((TimePicker) dialog().findViewById(R.id.start)).setHour(22);
            ((TimePicker) dialog().findViewById(R.id.finish)).setHour(6);
            press(OK);
            assertEquals(model, screen.getString(R.string.short_title_does_not_control_work_hours),
                    value(screen, R.string.title_working_hours));
            closeSession();
        }
    }

    /** Sectors run from..to, addresses span at most 8 and need reading by address; key length by security. */
    @Test
    public void mifareProfileRows() throws Exception {
        connect("DSR-1");
        Intent intent = new Intent().putExtra("Profile", app.access.api.ReaderDevice.Profile.PROFILE_3);
        ActivityPropertiesMifare mifare = open(ActivityPropertiesMifare.class, intent);
        int[] keyFields = {0, 1, 4, 1, 2};
        for (int security = 1; security < 5; security++) {
            tap(mifare, R.string.title_mifare_security);
            choose(security);
            tap(mifare, R.string.title_mifare_key);
            int shown = 0;
            for (int id : new int[]{R.id.editor1, R.id.editor2, R.id.editor3, R.id.editor4}) {
                if (dialog().findViewById(id).getVisibility() == View.VISIBLE) shown++;
            }
            assertEquals(keyFields[security], shown);
            type("0123456789ABCDEF0123456789ABCDEF0");
            assertTrue(applyEnabled());
            press(CANCEL);
        }

        tap(mifare, R.string.title_mifare_security);
        choose(1);
        String sectors = value(mifare, R.string.title_mifare_read_sectors);
        tap(mifare, R.string.title_mifare_read_sectors);
        pick(20, 5);
        assertEquals(sectors, value(mifare, R.string.title_mifare_read_sectors));

        assertFalse(enabled(mifare, R.string.title_mifare_read_addresses));
        tap(mifare, R.string.title_mifare_read_type);
        choose(1);
        assertTrue(enabled(mifare, R.string.title_mifare_read_addresses));
        for (int to : new int[]{18, 17}) {
            tap(mifare, R.string.title_mifare_read_addresses);
            pick(10, to);
        }
        assertEquals("10 – 17", value(mifare, R.string.title_mifare_read_addresses));

        tap(mifare, R.string.title_mifare_security);
        choose(0);
        assertFalse(enabled(mifare, R.string.title_mifare_key));
        assertFalse(enabled(mifare, R.string.title_mifare_read_sectors));
    }

    /** No reader: a row sends the user to the main screen, the MIFARE screen has no page. No Bluetooth version: no upgrade. */
    @Test
    public void rowsWithoutReaderOrVersion() throws Exception {
        LockReader lock = new LockReader("5501p", MAC);
        lock.image[LockReader.SERIAL + 10] = 0;
        lock.image[LockReader.SERIAL + 11] = 0;
        connect(lock, null);
        ActivityPropertiesDevice screen = open(ActivityPropertiesDevice.class, null);
        tap(screen, R.string.title_device_firmware_bluetooth);
        assertNull(action(screen));

        DeviceController.InstanceHolder.INSTANCE.reset();
        tap(screen, R.string.title_device_name);
        Intent main = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(ActivityPropertiesMifare.class).create().get().isFinishing());
    }
}
