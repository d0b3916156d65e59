package org.fenvinia.acmc.main_screen.view;

import static org.fenvinia.acmc.main_screen.view.MainScreen.await;
import static org.fenvinia.acmc.main_screen.view.MainScreen.button;
import static org.fenvinia.acmc.main_screen.view.MainScreen.code;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;
import app.access.api.Device;
import app.access.api.DeviceController;
import app.access.api.ReaderDevice;
import app.scan.state.MenuItemsLoaded;
import app.standin.FastBtReader;
import app.standin.LockReader;
import app.util.Bcd;
import org.fenvinia.acmc.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Main-screen jobs on the connected reader: factory reset, master card, MIFARE cards, IP510 mode. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDeviceTest {
    static final String DSP = "DSP-0A1B2C", MAC = "00:1B:2C:3D:4E:5F";

    @After
    public void tearDown() {
        DeviceController.InstanceHolder.INSTANCE.reset();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    static String cardShown(MainScreen m) {
        return ((TextView) m.activity.findViewById(R.id.text_access_id)).getText().toString();
    }

    @Test
    public void factoryResetWritesTheFactorySettingsAndReconnects() {
        MainScreen m = new MainScreen().connect(DSP, MAC);
        FastBtReader reader = (FastBtReader) m.reader;
        m.editInSettings(() -> DeviceController.InstanceHolder.INSTANCE.device.getConfig().setMode((byte) 2));
        m.menu("Apply");
        await(() -> reader.getProperty(3)[0] == 2 && m.vm.state.getValue() instanceof MenuItemsLoaded);
        Device edited = DeviceController.InstanceHolder.INSTANCE.device;
        m.menu("More").menu("Factory reset");
        button(DialogInterface.BUTTON_POSITIVE);
        await(() -> DeviceController.InstanceHolder.INSTANCE.device != edited
                && m.vm.state.getValue() instanceof MenuItemsLoaded);
        assertArrayEquals(new byte[]{ReaderDevice.CardFormat.WIEGAND_AUTO.code}, reader.getProperty(3));
        assertEquals(ReaderDevice.CardFormat.WIEGAND_AUTO.code, DeviceController.InstanceHolder.INSTANCE.device.getConfig().getMode());
        assertTrue(m.screen().contains("Settings"));

        // An MP1 (not in the scan list) takes no factory reset: the error screen, nothing sent.
        m.vm.resetSession();
        FastBtReader mp1 = new FastBtReader("MP1-0A1B2D", "00:1B:2C:3D:4E:60");
        mp1.setProperty(3, new byte[]{2});
        m.select(mp1);
        await(() -> m.vm.state.getValue() instanceof MenuItemsLoaded);
        m.menu("Factory reset");
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(m.screen(), m.screen().contains(" | Operation not supported | OK"));
        assertArrayEquals(new byte[]{2}, mp1.getProperty(3));
    }

    @Test
    public void changeMasterCardShowsTheCardTheReaderReports() {
        MainScreen m = new MainScreen().connect(DSP, MAC).menu("More").menu("Change master card");
        FastBtReader reader = (FastBtReader) m.reader;
        await(() -> reader.mode == 1);
        assertTrue(m.screen().contains("Issuing master card"));
        reader.notify(2, Bcd.encode("0001234567"));
        await(() -> cardShown(m).equals("0001234567"));
    }

    @Test
    public void issueMifareClassicAndPlusCards() {
        MainScreen m = new MainScreen().connect(DSP, MAC).menu("More").menu("Issue cards")
                .menu("Issue Mifare Classic cards");
        FastBtReader reader = (FastBtReader) m.reader;
        await(() -> reader.mode == 3);
        reader.notify(2, Bcd.encode("0000000042"));
        await(() -> cardShown(m).equals("0000000042"));
        reader.notify(2, Bcd.encode("0000000043"));
        await(() -> cardShown(m).equals("0000000043"));

        m.activity.onBackPressed();
        await(() -> m.vm.state.getValue() instanceof MenuItemsLoaded);
        m.menu("More").menu("Issue cards").menu("Issue Mifare Plus cards");
        await(() -> reader.mode == 4);
        assertTrue(m.screen().contains("Issuing Mifare Plus cards"));
    }

    @Test
    public void ip510OperationModeChangeAsksForTheEngineerCode() {
        MainScreen m = new MainScreen();
        // The scan list offers no IP510 (BeaconScanListener's families); the tap on its row selects it.
        LockReader lock = new LockReader("5101p-0A1B2C", MAC);
        lock.setEngineerCode("1234");
        m.select(lock);
        MainScreen.awaitDialog();
        code("1234");
        await(() -> m.vm.state.getValue() instanceof MenuItemsLoaded);

        m.settingsAction("CHANGE_OPERATION_MODE_ACTION");
        code("9999");
        assertTrue(m.screen().contains("No access"));
        assertTrue(lock.mode != 0x11);

        m.activity.onBackPressed();
        await(() -> MainScreen.dialog().isShowing());
        code("1234");
        await(() -> m.vm.state.getValue() instanceof MenuItemsLoaded);
        m.settingsAction("CHANGE_OPERATION_MODE_ACTION");
        code("1234");
        await(() -> lock.mode == 0x11);
    }
}
