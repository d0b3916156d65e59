package org.fenvinia.acmc.main_screen.view;

import static org.fenvinia.acmc.main_screen.view.MainScreen.firmware;
import static org.fenvinia.acmc.main_screen.view.MainScreen.license;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import app.access.api.DeviceController;
import app.device.led.TransferSession;
import app.device.task.ChunkedTransferTask;
import app.packet.CommandSession;
import app.packet.Packets;
import app.protocol.License;
import app.protocol.ProfileHeader;
import app.scan.state.Connecting;
import app.scan.state.ErrorMessage;
import app.standin.FastBtReader;
import app.util.crc.Standard;
import java.util.ArrayList;
import java.util.List;
import org.bluetooth.Transport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the file jobs rest on: which file each upload takes, and chunked uploads. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {
    @After
    public void tearDown() {
        DeviceController.InstanceHolder.INSTANCE.reset();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    static String refusal(MainScreen m, Runnable upload) {
        m.vm.state.setValue(Connecting.INSTANCE);
        upload.run();
        MainScreen.idle(500);
        return ((ErrorMessage) m.vm.state.getValue()).message;
    }

    @Test
    public void eachUploadRefusesFilesOfAnotherTypeOrModel() throws Exception {
        MainScreen m = new MainScreen().connect("DSP-0A1B2C", "00:1B:2C:3D:4E:5F");
        Uri resetFile = Uri.fromFile(m.stored("reset.lic", license(3, 40)));
        Uri licence = Uri.fromFile(m.stored("reader.lic", license(2, 40)));
        byte[] shortProfile = new byte[16];
        shortProfile[0] = (byte) 0x9C;
        Uri profile = Uri.fromFile(m.stored("short.prof", shortProfile));
        Uri readerFirmware = Uri.fromFile(m.stored("reader.fw", firmware(0xFEF4, 1, new byte[10])));
        Uri moduleFirmware = Uri.fromFile(m.stored("module.fw", firmware(0xFEEE, 1, new byte[10])));

        assertEquals("Unknown file name", refusal(m, () -> m.vm.uploadDataFile(resetFile)));
        assertEquals("Unknown file name", refusal(m, () -> m.vm.sendFirmwareFile(licence)));
        assertEquals("Unknown file name", refusal(m, () -> m.vm.uploadCompanyProfile(profile)));
        assertEquals("Unknown file name", refusal(m, () -> m.vm.uploadCompanyProfile(licence)));
        assertEquals("Wrong firmware file", refusal(m, () -> m.vm.uploadFile(false, moduleFirmware)));
        assertEquals("Wrong firmware file", refusal(m, () -> m.vm.uploadFile(true, readerFirmware)));
        FastBtReader reader = (FastBtReader) m.reader;
        assertTrue(reader.files.isEmpty());
        assertNull(reader.firmware);
    }

    /** Sizes of the raw chunks a session writes, answering as a reader does. */
    static List<Integer> chunks(CommandSession session, int maxLength) {
        List<Integer> sizes = new ArrayList<>();
        int received = 0;
        session.reset();
        while (session.getProgress() < 100) {
            Transport.WriteOptions options = new Transport.WriteOptions(maxLength);
            byte[] request = session.buildRequest(options);
            byte[] reply;
            if (options.raw) {
                sizes.add(request.length);
                received += request.length;
                reply = Packets.dataStatus(received, Standard.compute(request));
            } else if (request[0] == Packets.READ) {
                reply = Packets.readReply((byte) 1, request[1], new byte[]{0, 3});
            } else {
                reply = Packets.fileStartReply(true);
            }
            assertNull(session.onReceive(reply));
        }
        return sizes;
    }

    @Test
    public void licenceAndProfileUploadsSendEveryChunk() {
        byte[] file = license(2, 246);
        assertEquals(List.of(100, 100, 50), chunks(new ChunkedTransferTask(null, new License(file)), 100));
        assertEquals(List.of(100, 100, 50), chunks(new TransferSession(null, new ProfileHeader(file)), 100));
    }
}
