package org.fenvinia.acmc.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.access.api.DeviceConfig;
import app.access.api.DeviceList;
import app.standin.LockReader;

import org.fenvinia.acmc.R;
import org.fenvinia.acmc.device_settings_view.SettingsScreens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** D1 the access editor, C3 adding a user code and its code checks, on a stand-in IP550 lock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityAccessTest {
    LockReader reader;
    DeviceList items;

    @Before
    public void setUp() {
        reader = Lock.connect();
        items = Lock.CONTROLLER.device.getItems();
    }

    @After
    public void tearDown() {
        Lock.close(reader);
    }

    static ActivityAccess open(Intent intent) {
        return Robolectric.buildActivity(ActivityAccess.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ActivityAccess.class)).setup().get();
    }

    @Test
    public void addUserCodeRefusesEmptyAndUsedCodes() {
        ActivityAccess editor = open(new Intent().putExtra("mode", 1));
        EditText code = editor.findViewById(R.id.access_code);
        View apply = editor.findViewById(R.id.access_button_apply);
        code.setText("1234");
        assertFalse(apply.isEnabled());
        code.setText("");
        assertFalse(apply.isEnabled());
        code.setText("4321");
        assertTrue(apply.isEnabled());
        apply.performClick();
        DeviceConfig added = items.findByCode("4321");
        assertEquals(DeviceConfig.IdentifierType.USER_CODE, added.getIdentifierType());
        assertEquals(DeviceConfig.AccessLevel.DAY, added.getAccessLevel());
        assertEquals(3, items.count() - 2);
    }

    @Test
    public void editLevelAndDoorTime() {
        DeviceConfig alice = items.findByCode("1234");
        ActivityAccess editor = open(new Intent().putExtra("mode", 0).putExtra("hashCode", alice.hashCode()));
        editor.findViewById(R.id.access_level).performClick();
        AlertDialog levels = (AlertDialog) ShadowDialog.getLatestDialog();
        levels.getListView().performItemClick(null, 2, 2);
        assertEquals(editor.getString(R.string.title_access_denied), ((TextView) editor.findViewById(R.id.access_level)).getText());
        editor.findViewById(R.id.access_door_time).performClick();
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        SettingsScreens.first(times.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.access_button_apply).performClick();
        assertEquals(DeviceConfig.AccessLevel.DENIED, alice.getAccessLevel());
        assertEquals(10, alice.getDuration());
        assertEquals("1234", alice.getName());
    }

    @Test
    public void longHolderNameIsCutToTheRecord() {
        DeviceConfig bob = items.findByCode("0000005678");
        ActivityAccess editor = open(new Intent().putExtra("mode", 0).putExtra("hashCode", bob.hashCode()));
        ((EditText) editor.findViewById(R.id.access_holder)).setText("€".repeat(40));
        editor.findViewById(R.id.access_button_apply).performClick();
        assertTrue(bob.getHolderName().startsWith("€".repeat(38)));
    }
}
