package org.altalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.access.api.DeviceController;
import app.access.api.StateHolder;
import app.bluetooth.ApduSelector;
import app.beacon.Beacon;
import app.device.main.MainViewModelImpl;
import app.scan.state.UploadFinished;
import app.session.SessionBootstrap;
import app.session.UploadSession;
import app.session.listener.UploadListener;
import app.session.upload.BlockUploader;
import app.session.upload.ReaderDiscoveryCallbacks;
import app.standin.FastBtReader;
import app.standin.NfcReader;
import app.standin.StandInReader;
import app.standin.StandInScan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import kotlin.jvm.JvmClassMappingKt;

import org.altalio.command.NfcCommandException;
import org.fenvinia.acmc.R;
import org.fenvinia.acmc.main_screen.view.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** B12 from the main screen and the NFC part of B10: firmware files served over NFC to the reader stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NfcFirmwareUploadTest {
    static final byte[] MAC = {0x00, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F};
    StandInReader bleReader;

    @Before
    public void setUp() {
        SessionBootstrap.INSTANCE.run();
    }

    @After
    public void tearDown() {
        if (bleReader != null) bleReader.unregister();
        DeviceController.InstanceHolder.INSTANCE.reset();
        SessionBootstrap.INSTANCE.run();
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void bootLoaderReaderIsFlashedFromTheMainScreen() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NfcService service = Robolectric.setupService(NfcService.class);
        List<String> percents = new ArrayList<>();
        TextView percent = activity.findViewById(R.id.action_percent);
        // The real service, with the screen brought up to date after each APDU.
        HostApduService card = new HostApduService() {
            @Override
            public byte[] processCommandApdu(byte[] apdu, Bundle extras) {
                byte[] response = service.processCommandApdu(apdu, extras);
                NfcServiceTest.idle(0);
                String text = percent.getText().toString();
                if (percent.getVisibility() == View.VISIBLE && !percents.contains(text)) percents.add(text);
                return response;
            }

            @Override
            public void onDeactivated(int reason) {
                service.onDeactivated(reason);
            }
        };
        NfcReader reader = new NfcReader(card, MAC);

        // A reader in its boot loader taps the phone: its serial and the file button.
        assertEquals(NfcReader.Outcome.DONE, reader.tap());
        NfcServiceTest.idle(0);
        View choose = activity.findViewById(R.id.choose_boot_loader_file_button);
        assertEquals(View.VISIBLE, choose.getVisibility());
        assertEquals("00:1B:2C:3D:4E:5F", text(activity, R.id.text_title));

        choose.performClick();
        NfcServiceTest.idle(0);
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        byte[] image = new byte[1000];
        new Random(3).nextBytes(image);
        Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(firmwareFile(image)));
        NfcServiceTest.idle(0);
        assertEquals(activity.getString(R.string.title_upgrading), text(activity, R.id.text_title));
        assertEquals(activity.getString(R.string.text_device_nfc_upgrade_start_guide), text(activity, R.id.text_description));

        // The field is lost after 3 blocks: the interrupted guide; the next tap (within 4 s) goes on.
        reader.dropAfterBlocks = 3;
        assertEquals(NfcReader.Outcome.FIELD_LOST, reader.tap());
        NfcServiceTest.idle(1);
        assertEquals(activity.getString(R.string.text_device_nfc_upgrade_interrupted_guide), text(activity, R.id.text_description));
        reader.corruptBlocks = 1;
        assertEquals(NfcReader.Outcome.DONE, reader.tap());
        NfcServiceTest.idle(0);
        // The reader checked the CRC of every block: the whole image arrived, in 248-byte blocks.
        assertTrue(reader.fileComplete);
        assertArrayEquals(image, reader.file());
        assertEquals(5 + 1 + 1, reader.dataBlocks);
        assertTrue(percents.toString(), percents.size() >= 3);
        assertEquals(activity.getString(R.string.title_restarting), text(activity, R.id.text_title));

        // 4 s after the field went away the session is back in discovery.
        NfcServiceTest.idle(4);
        assertTrue(UploadSession.uploader instanceof ReaderDiscoveryCallbacks);
    }

    @Test
    public void extendedMemoryReaderGetsTheFirmwareOverNfcInTheBlockSizeItAskedFor() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainViewModelImpl viewModel = GlobalContext.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(MainViewModelImpl.class), null, null);
        FastBtReader dsp = (FastBtReader) (bleReader = StandInReader.forModel("DSP-9", "00:1B:2C:3D:4E:5F"));
        byte[] caps = dsp.getProperty(20);
        caps[1] |= 0x20; // extended memory
        dsp.setProperty(20, caps);
        dsp.blockSize = 100;
        android.bluetooth.BluetoothDevice device = StandInScan.find(dsp);
        Shadows.shadowOf(device).setName("DSP-9");
        viewModel.selectDeviceById(new Beacon(device, "DSP-9", 1.0));
        viewModel.requestConnect();
        DeviceController controller = DeviceController.InstanceHolder.INSTANCE;
        await(() -> controller.state == StateHolder.State.READY && controller.device != null);
        assertTrue(controller.device.getStatus().hasExtendedMemory());

        byte[] image = new byte[950];
        new Random(5).nextBytes(image);
        viewModel.uploadFile(false, firmwareFile(image));
        // The block size asked over BLE ({0x1A} -> {0x1B, 1, 100, 0}) starts the NFC upload.
        await(() -> UploadSession.uploader instanceof BlockUploader);

        NfcReader reader = new NfcReader(() -> Robolectric.setupService(NfcService.class), MAC);
        assertEquals(NfcReader.Outcome.DONE, reader.tap());
        assertArrayEquals(image, reader.file());
        assertEquals(10, reader.dataBlocks);
        NfcServiceTest.idle(0);
        assertEquals(UploadFinished.INSTANCE, viewModel.state.getValue());
        viewModel.onCleared();
    }

    /** Rules NfcServiceTest leaves out: the alternate command header, and the 10 retries per block. */
    @Test
    public void altHeaderIsServedLikeTheCommandHeaderAndAnEleventhBadBlockStopsTheUpload() {
        NfcService service = Robolectric.setupService(NfcService.class);
        byte[] handshake = service.processCommandApdu(ApduSelector.buildCommand(ApduSelector.selectAppTypeHeader, new byte[0]), null);
        assertEquals(1, handshake[0]);
        // 00 C2 00 00 carries the reader's reply like 80 C2 00 00: the next request is the framed read of property 1.
        byte[] read = service.processCommandApdu(ApduSelector.buildCommand(ApduSelector.altCommandHeader, new byte[]{2, 1}), null);
        assertEquals((byte) 0xA5, read[0]);
        assertArrayEquals(new byte[]{(byte) 0x90, 0}, Arrays.copyOfRange(read, read.length - 2, read.length));
        service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);

        List<String> events = new ArrayList<>();
        UploadListener listener = new UploadListener() {
            @Override public void onError(NfcCommandException.CommandCode code) { events.add("error " + code); }
            @Override public void onCancelled() { events.add("cancelled"); }
            @Override public void onProgress(int progress) { }
            @Override public void onSuccess() { events.add("success"); }
        };
        NfcReader reader = new NfcReader(() -> Robolectric.setupService(NfcService.class), MAC);
        byte[] image = new byte[300];
        new Random(9).nextBytes(image);
        NfcServiceTest.startUpload(image, 64, listener);
        reader.corruptBlocks = 10;
        assertEquals(NfcReader.Outcome.DONE, reader.tap());
        assertArrayEquals(image, reader.file());
        assertEquals(List.of("success"), events);

        NfcServiceTest.startUpload(image, 64, listener);
        reader.corruptBlocks = 11;
        assertEquals(NfcReader.Outcome.NO_ANSWER, reader.tap());
        assertEquals(List.of("success", "error TRANSPARENT_DATA"), events);
    }

    /** A firmware file (app.protocol.Firmware layout) for a model that accepts family 0xFEF4. */
    static Uri firmwareFile(byte[] image) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(16 + image.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{'F', 'W', 'I', 'M'}).putShort((short) 0xFEF4).putShort((short) 0x0105);
        b.put(new byte[]{0, 0, 0, 64}).putInt(image.length).put(image);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fw.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return Uri.fromFile(file);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) fail("timed out " + DeviceController.InstanceHolder.INSTANCE.state + " " + DeviceController.InstanceHolder.INSTANCE.fault);
    }
}
