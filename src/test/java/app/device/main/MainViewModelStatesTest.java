package app.device.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import app.access.api.MailDatabase;
import app.beacon.Beacon;
import app.packet.BleScanner;
import app.scan.state.Connecting;
import app.scan.state.DeviceNamed;
import app.scan.state.PermissionRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the main screen's view model answers the screen when the device, the menu or the scan is not there yet. */
@RunWith(RobolectricTestRunner.class)
public class MainViewModelStatesTest {
    final Application context = RuntimeEnvironment.getApplication();
    final MainViewModelImpl viewModel = new MainViewModelImpl(context, new MailDatabase(context));

    @After
    public void tearDown() {
        viewModel.onCleared();
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void withoutDeviceOrMenuTheScreenFallsBackToConnecting() {
        for (Runnable call : new Runnable[]{viewModel::apply, viewModel::incrementCounter, viewModel::decrementCounter,
                () -> viewModel.setCounter(1), viewModel::saveDeviceData, viewModel::exportDevice, viewModel::exportLog,
                viewModel::beginRead, viewModel::stopDemand}) {
            viewModel.state.setValue(null);
            call.run();
            assertEquals(Connecting.INSTANCE, viewModel.state.getValue());
        }
    }

    @Test
    public void theSearchWaitsForItsRequirementAndEndsWhenAReaderIsChosen() {
        viewModel.scan();
        assertTrue(viewModel.state.getValue() instanceof PermissionRequest);
        assertNull(BleScanner.Holder.instance.session);

        ((PermissionRequest) viewModel.state.getValue()).onSuccess.invoke();
        assertTrue(BleScanner.Holder.instance.session != null);
        viewModel.selectDeviceById(new Beacon(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1B:2C:3D:4E:5F"), "DSP-0A1B2C", 1.0));
        assertNull(BleScanner.Holder.instance.session);
        assertEquals("IP Desktop", ((DeviceNamed) viewModel.state.getValue()).deviceName);
    }
}
