package org.fenvinia.acmc.access;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import app.access.api.DeviceController;
import app.access.api.MailDatabase;
import app.beacon.Beacon;
import app.device.main.MainViewModelImpl;
import app.standin.LockReader;
import app.standin.StandInScan;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** A stand-in IP550 lock the app is connected to the way the main screen connects (B2). */
final class Lock {
    static final DeviceController CONTROLLER = DeviceController.InstanceHolder.INSTANCE;

    static LockReader connect() {
        CONTROLLER.reset();
        LockReader reader = new LockReader("5501p-A1", "00:1B:2C:3D:4E:5F");
        reader.putRecord(2, "1234", 1, "Alice");
        reader.putRecord(3, "0000005678", 3 | 0x08, "Bob");
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = StandInScan.find(reader);
        shadowOf(device).setName(reader.name);
        MainViewModelImpl viewModel = new MainViewModelImpl(app, new MailDatabase(app));
        viewModel.selectDeviceById(new Beacon(device, reader.name, 1.0));
        viewModel.connectDevice(null);
        until(() -> CONTROLLER.device != null);
        return reader;
    }

    /** Runs the main looper until done (the link answers on its own thread). */
    static void until(BooleanSupplier done) {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    static void close(LockReader reader) {
        CONTROLLER.reset();
        CONTROLLER.listeners.clear();
        if (reader != null) reader.unregister();
        ExpandableAccessList.sessionListener = null;
        ExpandableAccessList.resultHandler = null;
    }
}
