package app.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.access.api.DeviceController;
import app.device.led.DataSender;
import app.device.led.DefaultReaderConfig;
import app.device.led.ExtendedConfig;
import app.device.protocol.ConfigReadTask;
import app.device.task.ProfileRequests;
import app.device.task.UpgradeFrames;
import app.eeprom.AccessWriter;
import app.eeprom.Eeprom;
import app.eeprom.EepromSettings;
import app.eeprom.FragmentSender;
import app.protocol.Firmware;
import app.protocol.MacAddress;
import app.protocol.Protocol;
import app.standin.FastBtReader;
import app.standin.LockReader;
import app.standin.StandInReader;
import app.standin.StandInScan;
import app.util.Bcd;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bluetooth.Transport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The project's sessions over a link to the reader stand-in, opened as the app opens it: reads of
 * each family's configuration, writes the reader then holds, chunking and the faults of refused or
 * garbled replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacketChannelTest {
    final Context context = RuntimeEnvironment.getApplication();
    final List<StandInReader> readers = new ArrayList<>();
    final List<PacketChannel> channels = new ArrayList<>();
    final DeviceController controller = DeviceController.InstanceHolder.INSTANCE;

    ExtendedConfig extended;
    DefaultReaderConfig reader;
    Eeprom eeprom;

    @After
    public void tearDown() {
        for (PacketChannel channel : channels) channel.close();
        for (StandInReader r : readers) r.unregister();
    }

    @Test
    public void readsEachFamilysConfiguration() throws Exception {
        FastBtReader dsp = (FastBtReader) add("DSP-1", "00:1B:2C:3D:4E:11");
        dsp.setProperty(6, Bcd.encode("12345678"));
        dsp.setProperty(3, new byte[]{2});
        dsp.setProperty(7, new byte[]{0x05});
        assertEquals(null, run(connect(dsp, new CryptoFramer()), profileRequests(false, null)));
        assertEquals("00:1B:2C:3D:4E:11", extended.device.toString());
        assertEquals("12345678", extended.getHostname());
        assertEquals(2, extended.getMode());
        assertEquals(0x05, extended.getProtocols());
        assertEquals(259, extended.version);

        FastBtReader mpt = (FastBtReader) add("MPT-1", "00:1B:2C:3D:4E:12");
        mpt.setProperty(6, Bcd.encode("00012345"));
        mpt.setProperty(9, new byte[]{1, 42});
        mpt.setProperty(16, new byte[]{1, 2});
        assertEquals(null, run(connect(mpt, new CryptoFramer()), configReadTask(false, null)));
        assertEquals("00:1B:2C:3D:4E:12", reader.context.toString());
        assertEquals("00012345", reader.getAddress());
        assertEquals(Integer.valueOf(42), reader.getPort());
        assertEquals(50, reader.baseDelay);
        assertEquals(258, reader.revision);

        LockReader lock = (LockReader) add("5501p", "00:1B:2C:3D:4E:13");
        lock.image[LockReader.DATA + 2] = 7;
        byte[] name = "Door A".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(name, 0, lock.image, LockReader.DATA + 32, name.length);
        assertEquals(null, run(connect(lock, new Protocol()), accessWriter(false, null)));
        EepromSettings settings = new EepromSettings(eeprom, lock.name);
        assertEquals(7, settings.getModulation());
        assertEquals("Door A", settings.getDeviceName());
        assertEquals("00:1B:2C:3D:4E:13", new MacAddress(eeprom.serial, 4, 6).toString());
    }

    @Test
    public void writesAreHeldByTheReader() throws Exception {
        FastBtReader dsp = (FastBtReader) add("DSP-2", "00:1B:2C:3D:4E:21");
        PacketChannel channel = connect(dsp, new CryptoFramer());
        run(channel, profileRequests(false, null));
        extended.setHostname("87654321");
        extended.setMode((byte) 3);
        assertEquals(null, run(channel, new UpgradeFrames(null, extended)));
        assertArrayEquals(Bcd.encode("87654321"), dsp.getProperty(6));
        run(channel, profileRequests(false, null));
        assertEquals("87654321", extended.getHostname());
        assertEquals(3, extended.getMode());

        LockReader lock = (LockReader) add("5501p", "00:1B:2C:3D:4E:22");
        channel = connect(lock, new Protocol());
        run(channel, accessWriter(false, null));
        EepromSettings settings = new EepromSettings(eeprom, lock.name);
        settings.setModulation(9);
        settings.setTitle("Hall");
        assertEquals(null, run(channel, new FragmentSender(null, eeprom)));
        assertEquals(9, lock.getData()[2]);
        run(channel, accessWriter(false, null));
        settings = new EepromSettings(eeprom, lock.name);
        assertEquals(9, settings.getModulation());
        assertEquals("Hall", settings.getDeviceName());
    }

    @Test
    public void firmwareGoesInChunksOfMaxLength() throws Exception {
        FastBtReader dsp = (FastBtReader) add("DSP-3", "00:1B:2C:3D:4E:31");
        BluetoothDevice found = StandInScan.find(dsp);
        List<Integer> writes = new CopyOnWriteArrayList<>();
        ConnectionFactory.register(dsp.address, (c, device, framer) -> {
            Transport.Link link = dsp.open(c, device, framer);
            return new Transport.Link() {
                public int getMaxLength() {
                    return link.getMaxLength();
                }

                public void write(byte[] payload, boolean raw) throws Transport.Fault {
                    if (raw) writes.add(payload.length);
                    link.write(payload, raw);
                }

                public void setReceiver(Receiver receiver) {
                    link.setReceiver(receiver);
                }

                public void close() {
                    link.close();
                }
            };
        });
        byte[] image = new byte[1000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        byte[] file = new byte[16 + image.length];
        System.arraycopy("FWIM".getBytes(StandardCharsets.US_ASCII), 0, file, 0, 4);
        file[12] = (byte) image.length;
        file[13] = (byte) (image.length >> 8);
        System.arraycopy(image, 0, file, 16, image.length);

        PacketChannel channel = new PacketChannel(ConnectionFactory.open(context, found, new CryptoFramer()));
        channels.add(channel);
        assertEquals(null, run(channel, new DataSender(null, new Firmware(file))));
        assertEquals(List.of(244, 244, 244, 244, 24), writes);
        assertArrayEquals(image, dsp.firmware);
    }

    @Test
    public void refusedOrGarbledRepliesGiveTheirFaults() throws Exception {
        FastBtReader mpt = (FastBtReader) add("MPT-4", "00:1B:2C:3D:4E:41");
        PacketChannel channel = connect(mpt, new CryptoFramer());
        mpt.setProperty(10, new byte[]{0x43, 0x21, -1});
        assertEquals(Integer.valueOf(8), run(channel, configReadTask(true, null)));
        assertEquals(Integer.valueOf(2), run(channel, configReadTask(true, "1234")));
        assertEquals(null, run(channel, configReadTask(true, "4321")));
        mpt.denied = true;
        assertEquals(Integer.valueOf(1), run(channel, configReadTask(true, "4321")));

        // An MPT has no MIFARE slots (property 12): the DSP's settings are refused there.
        FastBtReader dsp = (FastBtReader) add("DSP-4", "00:1B:2C:3D:4E:42");
        run(connect(dsp, new CryptoFramer()), profileRequests(false, null));
        assertEquals(Integer.valueOf(1), run(channel, new UpgradeFrames(null, extended)));

        // A lock answers a FastBT request with its error frame: a garbled reply to the profile read.
        LockReader lock = (LockReader) add("5701p", "00:1B:2C:3D:4E:43");
        assertEquals(Integer.valueOf(6), run(connect(lock, null), profileRequests(false, null)));
        lock.denied = true;
        assertEquals(Integer.valueOf(1), run(connect(lock, new Protocol()), accessWriter(true, "12")));
    }

    @Test
    public void sessionCancelledInTheQueueIsNotSent() throws Exception {
        PacketChannel channel = connect(add("DSP-5", "00:1B:2C:3D:4E:51"), new CryptoFramer());
        AtomicInteger built = new AtomicInteger();
        CommandSession queued = sendsNothing(built::incrementAndGet);
        queued.cancel();
        channel.send(queued);
        assertEquals(null, run(channel, profileRequests(false, null)));
        assertEquals(0, built.get());
    }

    private StandInReader add(String name, String address) {
        StandInReader r = StandInReader.forModel(name, address);
        readers.add(r);
        return r;
    }

    private PacketChannel connect(StandInReader r, Framer framer) throws Transport.Fault {
        PacketChannel channel = new PacketChannel(ConnectionFactory.open(context, StandInScan.find(r), framer));
        channels.add(channel);
        return channel;
    }

    /** Runs the session to its end; the code of the fault it ended with, or null. */
    private Integer run(PacketChannel channel, CommandSession session) throws Exception {
        List<Integer> faults = new CopyOnWriteArrayList<>();
        PacketChannel.Listener listener = new PacketChannel.NoOpListener() {
            @Override
            public void onFault(Transport.Fault fault) {
                faults.add(fault.code);
            }
        };
        // The channel runs one session after the other: this one starts once the first has ended.
        CountDownLatch ended = new CountDownLatch(1);
        CommandSession after = sendsNothing(ended::countDown);
        channel.addListener(listener);
        channel.send(session);
        channel.send(after);
        assertTrue("session ended", ended.await(5, TimeUnit.SECONDS));
        channel.removeListener(listener);
        if (faults.isEmpty()) assertEquals(100, session.getProgress());
        return faults.isEmpty() ? null : faults.get(0);
    }

    /** A session that calls onBuild when asked for its request, and sends none. */
    private static CommandSession sendsNothing(Runnable onBuild) {
        return new CommandSession(null) {
            @Override
            public byte[] buildRequest(Transport.WriteOptions options) {
                onBuild.run();
                return null;
            }

            @Override
            public Transport.Fault onReceive(byte[] reply) {
                return null;
            }

            @Override
            public int getProgress() {
                return 0;
            }
        };
    }

    private ProfileRequests profileRequests(boolean auth, String pin) {
        return new ProfileRequests(new ProfileRequests.Callback() {
            @Override
            public void onProgress(CommandSession session, int progress) {
            }

            @Override
            public void onComplete(CommandSession session, ExtendedConfig config) {
                extended = config;
            }
        }, auth, pin);
    }

    private ConfigReadTask configReadTask(boolean auth, String pin) {
        return new ConfigReadTask(controller.new BaseDiscoveryCallback() {
            @Override
            public void onProgress(CommandSession session, int progress) {
            }

            @Override
            public void onResult(DefaultReaderConfig result) {
                reader = result;
            }
        }, auth, pin);
    }

    private AccessWriter accessWriter(boolean auth, String code) {
        return new AccessWriter(controller.new BaseSearchCallback() {
            @Override
            public void onProgress(CommandSession session, int progress) {
            }

            @Override
            public void onResult(Eeprom result) {
                eeprom = result;
            }
        }, auth, code);
    }
}
