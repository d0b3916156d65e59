package org.fenvinia.acmc.main_screen.view;

import static org.fenvinia.acmc.main_screen.view.MainScreen.await;
import static org.fenvinia.acmc.main_screen.view.MainScreen.button;
import static org.fenvinia.acmc.main_screen.view.MainScreen.dialog;
import static org.fenvinia.acmc.main_screen.view.MainScreen.firmware;
import static org.fenvinia.acmc.main_screen.view.MainScreen.item;
import static org.fenvinia.acmc.main_screen.view.MainScreen.license;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import app.access.api.DeviceController;
import app.device.led.ExtendedConfig;
import app.device.led.ReaderSettings;
import app.device.led.SlotTable;
import app.scan.state.Connecting;
import app.scan.state.Event;
import app.scan.state.Finished;
import app.scan.state.Index;
import app.scan.state.MenuItemsLoaded;
import app.standin.FastBtReader;
import app.standin.LockReader;
import app.standin.StandInReader;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.fenvinia.acmc.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Main-screen jobs with files: templates, firmware, licences, master-access reset, company profile. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenFilesTest {
    static final String DSP = "DSP-0A1B2C", IP550 = "5501p-0A1B2C", MAC = "00:1B:2C:3D:4E:5F";

    @After
    public void tearDown() {
        DeviceController.InstanceHolder.INSTANCE.reset();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    static int rows() {
        return dialog().getListView().getAdapter().getCount();
    }

    @Test
    public void saveSettingsAsTemplateAndShareIt() {
        MainScreen m = new MainScreen().connect(DSP, MAC).menu("More").menu("Template").menu("Save");
        File[] files = m.activity.getFilesDir().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        assertTrue(((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString()
                .contains(files[0].getName()));

        button(DialogInterface.BUTTON_NEUTRAL);
        Intent chooser = Shadows.shadowOf(m.activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(files[0].getName(), uri.getLastPathSegment());
    }

    @Test
    public void restoreTemplateFromAppFilesAndFromStorage() throws Exception {
        FastBtReader reader = (FastBtReader) StandInReader.forModel(DSP, MAC);
        reader.setProperty(15, new byte[]{3, 0x12, 0x34, 0x56});
        MainScreen m = new MainScreen().connect(reader).menu("More").menu("Template").menu("Save");
        button(DialogInterface.BUTTON_POSITIVE);
        ReaderSettings config = (ReaderSettings) DeviceController.InstanceHolder.INSTANCE.device.getConfig();
        SlotTable keys = ((ExtendedConfig) config).keys;
        byte saved = config.cardType[1];

        config.cardType[1] = (byte) (saved + 1);
        keys.setName("654321");
        m.menu("Restore");
        assertEquals(1, rows());
        item(0);
        assertEquals(saved, config.cardType[1]);
        assertEquals("123456", keys.getHexName());

        File template = m.activity.getFilesDir().listFiles()[0];
        File elsewhere = m.stored("copy.properties", java.nio.file.Files.readAllBytes(template.toPath()));
        config.cardType[1] = (byte) (saved + 1);
        m.menu("Restore");
        button(DialogInterface.BUTTON_NEUTRAL);
        m.pick(elsewhere);
        assertEquals(saved, config.cardType[1]);
    }

    @Test
    public void manageTemplatesSharesAndDeletes() throws Exception {
        MainScreen m = new MainScreen().connect(DSP, MAC).menu("More").menu("Template").menu("Save");
        button(DialogInterface.BUTTON_POSITIVE);
        m.menu("Manage templates");
        assertEquals(1, rows());
        item(0);
        button(DialogInterface.BUTTON_NEUTRAL);
        Intent send = Shadows.shadowOf(m.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        m.menu("Manage templates");
        item(0);
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, m.activity.getFilesDir().listFiles().length);
    }

    @Test
    public void firmwareUpgradeOverBleShowsProgressAndRestartAndRefusesAnotherModelsFirmware() throws Exception {
        MainScreen m = new MainScreen().connect(IP550, MAC);
        LockReader lock = (LockReader) m.reader;
        byte[] image = new byte[2000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 31);
        m.file("ip550.fw", firmware(0xFEF6, 0x0107, image));
        File dspFirmware = m.file("dsp.fw", firmware(0xFEF4, 0x0107, image));
        List<Event> states = new ArrayList<>();
        m.vm.state.observeForever(states::add);

        m.menu("More").menu("Upgrade");
        assertEquals(1, rows());
        button(DialogInterface.BUTTON_NEUTRAL);
        m.pick(dspFirmware);
        assertTrue(m.screen().contains("Wrong firmware file"));
        assertNull(lock.firmware);

        m.activity.onBackPressed();
        await(() -> m.vm.state.getValue() instanceof MenuItemsLoaded);
        m.menu("More").menu("Upgrade");
        item(0);
        await(() -> states.get(states.size() - 1) instanceof Finished);
        assertArrayEquals(image, lock.firmware);
        assertTrue(states.stream().anyMatch(s -> s instanceof Index));
        assertTrue(m.screen().contains("Restarting"));
    }

    @Test
    public void firmwareUpgradeOverBleFinishesWhenTheRestIsWholeBlocks() throws Exception {
        MainScreen m = new MainScreen().connect(IP550, MAC);
        byte[] image = new byte[2048];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 31);
        m.file("ip550.fw", firmware(0xFEF6, 0x0107, image));
        List<Event> states = new ArrayList<>();
        m.vm.state.observeForever(states::add);
        m.menu("More").menu("Upgrade");
        item(0);
        await(() -> states.get(states.size() - 1) instanceof Finished);
        assertArrayEquals(image, ((LockReader) m.reader).firmware);
        assertTrue(m.screen().contains("Restarting"));
    }

    @Test
    public void bluetoothModuleFirmwareFromTheSettingsRow() throws Exception {
        MainScreen m = new MainScreen().connect(DSP, MAC);
        byte[] image = new byte[700];
        image[5] = 5;
        m.file("module.fw", firmware(0xFEEE, 0x0201, image));
        m.file("reader.fw", firmware(0xFEF4, 0x0201, image));
        m.settingsAction("MENU_UPGRADE_BLUETOOTH_ACTION");
        assertEquals(1, rows());
        item(0);
        FastBtReader reader = (FastBtReader) m.reader;
        await(() -> reader.firmware != null);
        assertArrayEquals(image, reader.firmware);
    }

    @Test
    public void licenceUpgradeTakesTypeTwoFiles() throws Exception {
        MainScreen m = new MainScreen().connect(DSP, MAC);
        byte[] licence = license(2, 600);
        m.file("reader.lic", licence);
        m.file("reset.lic", license(3, 40));
        m.menu("Upgrade licenses");
        assertEquals(1, rows());
        item(0);
        FastBtReader reader = (FastBtReader) m.reader;
        await(() -> reader.files.size() == 1 && m.vm.state.getValue() instanceof MenuItemsLoaded);
        assertArrayEquals(licence, reader.files.get(0));
    }

    @Test
    public void masterAccessResetWithATypeThreeFileOnALongPress() throws Exception {
        MainScreen m = new MainScreen();
        byte[] reset = license(3, 40);
        m.file("reset.lic", reset);
        m.file("reader.lic", license(2, 40));
        RecyclerView list = m.found(DSP, MAC);
        list.getChildAt(0).performLongClick();
        MainScreen.idle(200);
        assertEquals(1, rows());
        item(0);
        FastBtReader reader = (FastBtReader) m.reader;
        await(() -> m.vm.state.getValue() instanceof Connecting);
        assertArrayEquals(reset, reader.files.get(0));
    }

    @Test
    public void masterAccessResetSendsATypeThreeFileLongerThanOneWriteWhole() throws Exception {
        MainScreen m = new MainScreen();
        byte[] reset = license(3, 600);
        m.file("reset.lic", reset);
        m.found(DSP, MAC).getChildAt(0).performLongClick();
        MainScreen.idle(200);
        item(0);
        FastBtReader reader = (FastBtReader) m.reader;
        await(() -> m.vm.state.getValue() instanceof Connecting);
        assertEquals(1, reader.files.size());
        assertArrayEquals(reset, reader.files.get(0));
    }

    @Test
    public void companyProfileUploadFromTheSettingsRowRefusesAnotherFile() throws Exception {
        MainScreen m = new MainScreen().connect(DSP, MAC);
        byte[] profile = new byte[600];
        profile[0] = (byte) 0x9C;
        m.file("company.prof", profile);
        File licence = m.file("reader.lic", license(2, 40));
        m.settingsRow(R.string.title_select_company_profile);
        assertEquals(1, rows());
        item(0);
        FastBtReader reader = (FastBtReader) m.reader;
        await(() -> reader.files.size() == 1 && m.vm.state.getValue() instanceof MenuItemsLoaded);
        assertArrayEquals(profile, reader.files.get(0));
        assertArrayEquals(new byte[]{0, 2}, reader.getProperty(16));
        assertFalse(m.screen().contains("Unknown"));

        m.settingsRow(R.string.title_select_company_profile);
        button(DialogInterface.BUTTON_NEUTRAL);
        m.pick(licence);
        assertTrue(m.screen().contains("Unknown file name"));
        assertEquals(1, reader.files.size());
    }
}
