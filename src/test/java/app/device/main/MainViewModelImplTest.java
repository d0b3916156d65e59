package app.device.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import app.access.api.DeviceController;
import app.access.api.StateHolder;
import app.beacon.Beacon;
import app.device.protocol.ProtocolDevice;
import app.device.task.DeviceImpl;
import app.eeprom.LockDevice;
import app.packet.BleScanner;
import app.standin.FastBtReader;
import app.standin.LockReader;
import app.standin.StandInReader;
import app.standin.StandInScan;
import app.util.Bcd;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.JvmClassMappingKt;

import org.bluetooth.Transport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Readers found by the BLE scan (a beacon advertisement delivered through Robolectric's scanner
 * shadow) and connected the way the main screen does it, through DeviceController and
 * ConnectionFactory to the reader stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainViewModelImplTest {
    final DeviceController controller = DeviceController.InstanceHolder.INSTANCE;
    final List<StandInReader> readers = new ArrayList<>();
    BluetoothAdapter adapter;
    MainViewModelImpl viewModel;
    int rssi = -59;

    @Before
    public void setUp() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // scan() starts at once when location and its permission are granted too.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        viewModel = GlobalContext.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(MainViewModelImpl.class), null, null);
    }

    @After
    public void tearDown() {
        viewModel.onCleared();
        controller.reset();
        for (StandInReader r : readers) r.unregister();
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void readerOfEachFamilyFoundByTheScanReachesReady() throws Exception {
        FastBtReader dsp = (FastBtReader) advertise("DSP-7", "00:1B:2C:3D:4E:71");
        dsp.setProperty(6, Bcd.encode("12345678"));
        FastBtReader mpt = (FastBtReader) advertise("MPT-7", "00:1B:2C:3D:4E:72");
        mpt.setProperty(6, Bcd.encode("00054321"));
        LockReader lock = (LockReader) advertise("5501p-7", "00:1B:2C:3D:4E:73");
        lock.image[LockReader.DATA + 2] = 7;

        viewModel.scan();
        List<String> listed = new ArrayList<>();
        for (Beacon beacon : viewModel.devices.getValue()) listed.add(beacon.getName());
        // The main list leaves out the MPT family (BeaconScanListener's list of families).
        assertEquals(List.of("DSP-7", "5501p-7"), listed);
        // resetSession clears the scan's results (DeviceCache), so they are kept here.
        List<Beacon> found = new ArrayList<>(BleScanner.Holder.instance.results);
        assertEquals(3, found.size());

        connect(named(found, "DSP-7"), null);
        awaitState(StateHolder.State.READY);
        assertEquals("12345678", ((DeviceImpl) controller.device).config.getHostname());

        viewModel.resetSession();
        connect(named(found, "MPT-7"), null);
        awaitState(StateHolder.State.READY);
        assertEquals("00054321", ((ProtocolDevice) controller.device).info.getAddress());

        viewModel.resetSession();
        connect(named(found, "5501p-7"), null);
        awaitState(StateHolder.State.READY);
        assertEquals(7, ((LockDevice) controller.device).deviceInfo.getModulation());
    }

    @Test
    public void lockThatWantsACodeAsksForItAndRefusesAWrongOne() throws Exception {
        LockReader lock = (LockReader) advertise("5701p-8", "00:1B:2C:3D:4E:81");
        lock.setEngineerCode("4321");
        viewModel.scan();
        Beacon beacon = viewModel.devices.getValue().get(0);

        connect(beacon, null);
        awaitState(StateHolder.State.AUTHORIZING);
        assertEquals(1, lock.getConnectionCount());

        connect(beacon, "1234");
        awaitState(StateHolder.State.FAULT);
        assertEquals(2, ((Transport.Fault) controller.fault).code);
        assertEquals(0, lock.getConnectionCount());

        connect(beacon, "4321");
        awaitState(StateHolder.State.READY);
        assertEquals("4321", ((LockDevice) controller.device).deviceInfo.getModel());
    }

    @Test
    public void aReaderReportedAgainIsListedOnceAndOneAtTheSameDistanceIsKept() {
        // Both at -59 dBm, then each reported again, further away (-60 and -61 dBm).
        advertise("DSP-9", "00:1B:2C:3D:4E:91");
        rssi++;
        advertise("DSP-10", "00:1B:2C:3D:4E:92");
        advertise("DSP-9", "00:1B:2C:3D:4E:91");
        advertise("DSP-10", "00:1B:2C:3D:4E:92");

        viewModel.scan();
        List<String> listed = new ArrayList<>();
        for (Beacon beacon : viewModel.devices.getValue()) listed.add(beacon.getName());
        listed.sort(null);
        assertEquals(List.of("DSP-10", "DSP-9"), listed);
    }

    /** A reader the scanner shadow will report, as an iBeacon of the app's service UUID. */
    private StandInReader advertise(String name, String address) {
        StandInReader reader = StandInReader.forModel(name, address);
        readers.add(reader);
        BluetoothDevice device = StandInScan.find(reader);
        shadowOf(device).setName(name);
        UUID uuid = MainViewModelImpl.SERVICE_UUID;
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        ByteBuffer ad = ByteBuffer.allocate(3 + 2 + nameBytes.length + 27);
        ad.put(new byte[]{2, 0x01, 0x06});
        ad.put((byte) (nameBytes.length + 1)).put((byte) 0x09).put(nameBytes);
        ad.put((byte) 26).put((byte) 0xFF).put((byte) 0x4C).put((byte) 0x00).put((byte) 0x02).put((byte) 0x15);
        ad.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        ad.putShort((short) 1).putShort((short) 1).put((byte) -59);
        // Each one a little further away, so the list keeps them apart (it orders by distance).
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(ad.array()), rssi--, 0L);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
        return reader;
    }

    private static Beacon named(List<Beacon> beacons, String name) {
        for (Beacon beacon : beacons) if (beacon.getName().equals(name)) return beacon;
        throw new AssertionError(name + " not found");
    }

    private void connect(Beacon beacon, String code) {
        viewModel.selectDeviceById(beacon);
        if (code == null) viewModel.requestConnect();
        else viewModel.connectDevice(code);
    }

    private void awaitState(StateHolder.State state) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (controller.state == state && (state != StateHolder.State.READY || controller.device != null)) return;
            Thread.sleep(10);
        }
        fail("state " + controller.state + " (fault " + controller.fault + "), not " + state);
    }
}
