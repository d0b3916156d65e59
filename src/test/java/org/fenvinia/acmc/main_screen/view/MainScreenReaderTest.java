package org.fenvinia.acmc.main_screen.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.access.api.DeviceController;
import app.packet.BleScanner;
import app.scan.state.Connecting;
import app.scan.state.ErrorMessage;
import app.scan.state.Event;
import app.scan.state.Loading;
import app.scan.state.MenuItemsLoaded;
import app.scan.state.Progress;
import app.standin.FastBtReader;
import app.standin.LockReader;
import app.standin.StandInReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.braretro.requester.HelperActivity;
import org.fenvinia.acmc.R;
import org.fenvinia.acmc.access.ActivityAccessLog;
import org.fenvinia.acmc.access.ExpandableAccessList;
import org.fenvinia.acmc.device_settings_view.ActivityPropertiesDevice;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Jobs A1, A4, B1-B9, B23, B25: the main screen from the start, against the reader stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenReaderTest {
    static final String DSP = "DSP-0A1B2C", LOCK = "5701p-0A1B2D", MAC = "00:1B:2C:3D:4E:5F";
    MainScreen m;

    @After
    public void tearDown() {
        BleScanner.Holder.instance.stop();
        DeviceController.InstanceHolder.INSTANCE.reset();
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Search, the reader (with this engineer code) in range, a tap on it, Connect: the code dialog. */
    void choose(String name, String code) {
        LockReader lock = (LockReader) StandInReader.forModel(name, MAC);
        if (code != null) lock.setEngineerCode(code);
        m.choose(lock);
        MainScreen.awaitDialog();
    }

    /** What the settings screen leaves behind: an edit of the connected reader's config. */
    boolean shows(String texts) {
        return m.screen().contains(texts);
    }

    @Test
    public void startShowsTheSearch() {
        m = new MainScreen();
        assertTrue(m.screen(), shows(" | 2.7246 | Search devices | Search | "));
    }

    @Test
    public void searchAsksForBluetoothAndLocationThenListsTheReadersInRange() {
        m = new MainScreen();
        shadowOf(m.activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        m.click(R.id.action_main);
        Intent helperIntent = shadowOf(m.activity).getNextStartedActivity();
        assertEquals(HelperActivity.class.getName(), helperIntent.getComponent().getClassName());
        HelperActivity helper = Robolectric.buildActivity(HelperActivity.class, helperIntent).setup().get();
        MainScreen.idle(100);
        ShadowActivity.IntentForResult enable = shadowOf(helper).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(helper).receiveResult(enable.intent, Activity.RESULT_OK, null);
        MainScreen.idle(100);
        ShadowActivity.PermissionsRequest asked = shadowOf(helper).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        shadowOf(m.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        MainScreen.idle(100);
        assertTrue(helper.isFinishing());

        MainScreen.advertise(new FastBtReader(DSP, "00:1B:2C:3D:4E:51"), -62);
        MainScreen.advertise(new LockReader(LOCK, "00:1B:2C:3D:4E:52"), -59);
        assertTrue(m.screen(), shows(" | IP 570 (0A1B2D) | IP Desktop (0A1B2C) | "));
    }

    @Test
    public void choosingAReaderConnectsAndTheHeaderShowsModelAndVersion() {
        m = new MainScreen();
        m.found(DSP, MAC).getChildAt(0).performClick();
        MainScreen.idle(200);
        assertTrue(m.screen(), shows(" | Connect to IP Desktop | Authorization required | "));
        assertNull("the search ends with the choice", BleScanner.Holder.instance.session);
        m.click(R.id.action_main);
        MainScreen.await(() -> m.vm.state.getValue() instanceof MenuItemsLoaded);
        assertTrue(m.screen(), shows(" | IP Desktop | 1.03 | Cancel | Settings | Access | Upgrade licenses | "));
        assertEquals(DSP, DatabaseUtils.stringForQuery(m.vm.getMailDb().getReadableDb(), "SELECT GUID_NAME FROM GUIDS", null));
    }

    @Test
    public void aReaderThatWantsTheEngineerCodeAsksForIt() {
        m = new MainScreen();
        choose(LOCK, "1234");
        MainScreen.code("1234");
        MainScreen.await(() -> m.vm.state.getValue() instanceof MenuItemsLoaded);
        assertTrue(m.screen(), shows(" | IP 570 | 1.05 | Cancel | Settings | Access | Log | "));
    }

    @Test
    public void aWrongCodeOrARefusingReaderGivesTheErrorScreenAndOkGoesBackToTheStart() {
        m = new MainScreen();
        choose(LOCK, "1234");
        MainScreen.code("9999");
        MainScreen.await(() -> m.vm.state.getValue() instanceof ErrorMessage);
        assertTrue(m.screen(), shows(" | Authorization for IP 550 required | OK"));
        m.click(R.id.action_cancel_error);
        assertTrue(m.screen(), shows(" | Search devices | Search | "));

        choose(LOCK, "1234");
        ((LockReader) m.reader).denied = true;
        MainScreen.code("1234");
        MainScreen.await(() -> m.vm.state.getValue() instanceof ErrorMessage);
        assertTrue(m.screen(), shows(" | No access | This phone has no access to the device. | OK"));
    }

    @Test
    public void backAndCancelStepBackToTheStart() {
        m = new MainScreen();
        m.found(DSP, MAC);
        m.activity.onBackPressed();
        MainScreen.idle(100);
        assertNull("back stops the search", BleScanner.Holder.instance.session);
        assertEquals(Connecting.INSTANCE, m.vm.state.getValue());

        m.found(DSP, MAC).getChildAt(0).performClick();
        MainScreen.idle(200);
        m.activity.onBackPressed();
        MainScreen.idle(100);
        assertTrue(m.screen(), shows(" | Search devices | IP Desktop (0A1B2C) | Search | "));

        m.connect(DSP, MAC);
        m.click(R.id.action_cancel);
        assertEquals(0, m.reader.getConnectionCount());
        m.click(R.id.action_cancel);
        assertTrue(m.screen(), shows(" | Search devices | Search | "));
    }

    @Test
    public void theMenuOpensSettingsTheAccessListAndTheLog() {
        m = new MainScreen().connect("5501p-0A1B2C", MAC);
        ShadowActivity shadow = shadowOf(m.activity);
        m.menu("Settings");
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(ActivityPropertiesDevice.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(5, settings.requestCode);
        m.menu("Access");
        Intent access = shadow.getNextStartedActivity();
        assertEquals(ExpandableAccessList.class.getName(), access.getComponent().getClassName());
        assertEquals(2, access.getIntExtra("ACTIVITY_MODE", 0));
        m.menu("Log");
        assertEquals(ActivityAccessLog.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyWritesTheEditsWithProgressAndTheReaderHoldsThem() {
        m = new MainScreen().connect(DSP, MAC);
        m.editInSettings(() -> DeviceController.InstanceHolder.INSTANCE.device.getConfig().setMode((byte) 2));
        assertEquals("Settings, Access, Upgrade licenses, Apply*, ", MainScreenMenuTest.page(m));
        List<Event> states = new ArrayList<>();
        m.vm.state.observeForever(states::add);
        m.menu("Apply");
        MainScreen.await(() -> m.vm.state.getValue() instanceof MenuItemsLoaded);
        assertEquals(Loading.INSTANCE, states.get(1));
        assertEquals(100, ((Progress) states.stream().filter(e -> e instanceof Progress).reduce((a, b) -> b).get()).percent);
        assertArrayEquals(new byte[]{2}, ((FastBtReader) m.reader).getProperty(3));
        assertEquals("Settings, Access, Upgrade licenses, More, ", MainScreenMenuTest.page(m));

        m.click(R.id.action_cancel);
        m.click(R.id.action_cancel);
        m.connect("5501p-0A1B2C", MAC);
        m.editInSettings(() -> DeviceController.InstanceHolder.INSTANCE.device.getConfig().setTitle("Front door"));
        m.menu("Apply");
        MainScreen.await(() -> m.vm.state.getValue() instanceof MenuItemsLoaded);
        assertEquals("Front door", new String(((LockReader) m.reader).getData(), 32, 10));
    }

    @Test
    public void aUcxKeepsTheAppliedFacilityCodeAndEngineerCodeForTheNextConnect() {
        m = new MainScreen().connect("UCX-0A1B2C", MAC);
        FastBtReader reader = (FastBtReader) m.reader;
        m.editInSettings(() -> {
            DeviceController.InstanceHolder.INSTANCE.device.getConfig().getInfo().setFacilityCode(0xC3);
            DeviceController.InstanceHolder.INSTANCE.device.getConfig().setKey("4321");
        });
        m.menu("Apply");
        MainScreen.await(() -> reader.getProperty(9)[0] == 1 && m.vm.state.getValue() instanceof MenuItemsLoaded);
        assertArrayEquals(new byte[]{1, (byte) 0xC3}, reader.getProperty(9));
        m.click(R.id.action_cancel);
        m.click(R.id.action_cancel);
        // The next connect wants the applied engineer code.
        m.choose(reader);
        MainScreen.awaitDialog();
        MainScreen.code("4321");
        MainScreen.await(() -> m.vm.state.getValue() instanceof MenuItemsLoaded);
        assertEquals(Integer.valueOf(0xC3), DeviceController.InstanceHolder.INSTANCE.device.getConfig().getInfo().getPort());
        assertEquals("4321", DeviceController.InstanceHolder.INSTANCE.device.getConfig().getModel());
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() {
        m = new MainScreen().connect(DSP, MAC);
        m.editInSettings(() -> DeviceController.InstanceHolder.INSTANCE.device.getConfig().setMode((byte) 2));
        m.click(R.id.action_cancel);
        TextView title = MainScreen.dialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("There are unsaved changes. Leave anyway?", title.getText().toString());
        MainScreen.button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Settings, Access, Upgrade licenses, Apply*, ", MainScreenMenuTest.page(m));
        m.click(R.id.action_cancel);
        MainScreen.button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, m.reader.getConnectionCount());
        assertArrayEquals(new byte[]{1}, ((FastBtReader) m.reader).getProperty(3));
    }
}
