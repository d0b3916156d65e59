package org.altalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.protocol.MacAddress;
import app.session.ListenerRegistry;
import app.session.SessionBootstrap;
import app.session.UploadSession;
import app.session.listener.UploadListener;
import app.session.upload.BlockUploader;
import app.session.upload.ReaderDiscoveryCallbacks;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.altalio.command.NfcCommandException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.standin.NfcReader;

/** A2 and B12 through NfcService, with the NFC reader stand-in as the initiator. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NfcServiceTest {
    static final byte[] MAC = {0x00, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F};

    final List<MacAddress> serials = new ArrayList<>();
    final Function1<MacAddress, Unit> onSerial = mac -> {
        serials.add(mac);
        return Unit.INSTANCE;
    };
    final List<String> events = new ArrayList<>();
    final UploadListener listener = new UploadListener() {
        @Override
        public void onError(NfcCommandException.CommandCode code) {
            events.add("error " + code);
        }

        @Override
        public void onCancelled() {
            events.add("cancelled");
        }

        @Override
        public void onProgress(int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onSuccess() {
            events.add("success");
        }
    };
    NfcReader reader;

    @Before
    public void setUp() {
        SessionBootstrap.INSTANCE.run();
        ListenerRegistry.listeners.add(onSerial);
        reader = new NfcReader(() -> Robolectric.setupService(NfcService.class), MAC);
    }

    @After
    public void tearDown() {
        ListenerRegistry.listeners.remove(onSerial);
    }

    /** What the view model does to start an NFC upload (MainViewModelImpl.startFirmwareUpdate). */
    static void startUpload(byte[] firmware, int blockSize, UploadListener listener) {
        Handler handler = UploadSession.handler;
        if (handler != null) handler.removeCallbacksAndMessages(null);
        BlockUploader task = new BlockUploader(firmware, blockSize, listener);
        UploadSession.uploader = task;
        UploadSession.command = task.createCommand();
    }

    static void idle(int seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void discoveryReadsTheReaderMac() {
        assertEquals(NfcReader.Outcome.DONE, reader.tap());
        assertTrue(reader.handshake);
        assertEquals(1, serials.size());
        assertEquals("00:1B:2C:3D:4E:5F", serials.get(0).toString());
        // 4 s after the field is gone the session is back in discovery and reads the MAC again.
        idle(4);
        assertEquals(NfcReader.Outcome.DONE, reader.tap());
        assertEquals(2, serials.size());
    }

    @Test
    public void bootLoaderUploadSurvivesBadBlocksAndFieldLoss() {
        assertEquals(NfcReader.Outcome.DONE, reader.tap());
        assertEquals(1, serials.size());
        byte[] firmware = new byte[1000];
        new Random(7).nextBytes(firmware);
        startUpload(firmware, 64, listener);

        reader.corruptBlocks = 2;
        reader.dropAfterBlocks = 7;
        assertEquals(NfcReader.Outcome.FIELD_LOST, reader.tap());
        assertTrue(events.contains("cancelled"));
        assertFalse(events.contains("success"));
        // Back within 4 s: the write continues where the phone's confirmed count stands.
        assertEquals(NfcReader.Outcome.DONE, reader.tap());
        assertTrue(reader.fileComplete);
        assertArrayEquals(firmware, reader.file());
        // 16 blocks, 2 answered with a bad status and sent again, 1 kept by the reader but not confirmed.
        assertEquals(16 + 2 + 1, reader.dataBlocks);
        assertTrue(events.contains("progress 50"));
        assertEquals("success", events.get(events.size() - 1));
        assertEquals(1, events.stream().filter("success"::equals).count());

        idle(4);
        assertTrue(UploadSession.uploader instanceof ReaderDiscoveryCallbacks);
        assertFalse(events.stream().anyMatch(e -> e.startsWith("error")));
    }

    @Test
    public void refusedWriteStopsAnsweringUntilTheSessionRestarts() {
        startUpload(new byte[100], 32, listener);
        reader.refuseFile = true;
        assertEquals(NfcReader.Outcome.NO_ANSWER, reader.tap());
        assertEquals(List.of("error WRITE_FILE"), events);
        assertTrue(UploadSession.failed);
        idle(4);
        assertFalse(UploadSession.failed);
        assertEquals(NfcReader.Outcome.DONE, reader.tap());
        assertEquals(1, serials.size());
    }
}
