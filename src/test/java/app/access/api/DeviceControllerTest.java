package app.access.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import app.access.api.Device.DeviceModel;
import app.standin.StandInReader;

import java.util.ArrayList;
import java.util.List;

import org.bluetooth.Transport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules of DeviceController as its comments state them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceControllerTest {
    final DeviceController controller = DeviceController.InstanceHolder.INSTANCE;
    final List<String> heard = new ArrayList<>();
    final DeviceController.ControllerListener listener = new DeviceController.ControllerListener() {
        @Override
        public void onStateChanged(StateHolder.State newState, int progress) {
            heard.add(newState + " " + progress);
        }
    };

    @After
    public void tearDown() {
        controller.reset();
        controller.listeners.remove(listener);
        controller.modelCode = null;
    }

    @Test
    public void detectModelTakesTheFirstMatchingPrefix() {
        assertEquals(DeviceModel.UNKNOWN, DeviceController.detectModel(null));
        assertEquals(DeviceModel.IP550, DeviceController.detectModel("5501p"));
        assertEquals(DeviceModel.UNKNOWN, DeviceController.detectModel("5501n"));
        assertEquals(DeviceModel.IP560, DeviceController.detectModel("5602p-B"));
        assertEquals(DeviceModel.IP570, DeviceController.detectModel("5701x"));
        assertEquals(DeviceModel.UNKNOWN, DeviceController.detectModel("5701"));
        assertEquals(DeviceModel.IP510, DeviceController.detectModel("510"));
        assertEquals(DeviceModel.DSP, DeviceController.detectModel("DSP-12"));
        assertEquals(DeviceModel.UNKNOWN, DeviceController.detectModel("dsp-12"));
        assertEquals(DeviceModel.UPM_V2, DeviceController.detectModel("UPE1"));
        assertEquals(DeviceModel.UCM_V2, DeviceController.detectModel("ECM1"));
        assertEquals(DeviceModel.MP1, DeviceController.detectModel("MP1"));
        assertEquals(DeviceModel.ECO, DeviceController.detectModel("ECO"));
    }

    @Test
    public void variantIsTheFifthCharacter() {
        String[] codes = {"5101p", "5101n", "5101e", "5101c", "5101x", "5101", null};
        int[] variants = {1, 2, 3, 4, 5, 5, 5};
        for (int i = 0; i < codes.length; i++) {
            controller.modelCode = codes[i];
            assertEquals(codes[i], variants[i], controller.getVariant());
        }
    }

    @Test
    public void authorizationIsRequiredByAllButTheOpenModels() {
        List<DeviceModel> open = List.of(DeviceModel.UNKNOWN, DeviceModel.IP550, DeviceModel.IP560,
                DeviceModel.DSP, DeviceModel.DSR, DeviceModel.MPT, DeviceModel.MPK, DeviceModel.MP1);
        String[] codes = {"x", "5501p", "5601p", "5701p", "510", "DSP", "DSR", "UPM", "UPE", "UPP", "UPX",
                "UPI", "UPC", "UPR", "UXT", "UCM", "ECM", "UCX", "UCS", "MPT", "MPK", "MP1", "EOM", "ECX",
                "ECS", "ECO"};
        for (String code : codes) {
            controller.modelCode = code;
            DeviceModel model = DeviceController.detectModel(code);
            assertEquals(code, !open.contains(model), controller.isAuthRequired());
        }
    }

    @Test
    public void onlyFault8OfAnAuthModelKeepsTheLink() throws Exception {
        controller.addListener(listener);
        StandInReader lock = StandInReader.forModel("5701p", "00:1B:2C:3D:4E:01");

        controller.handler = new DeviceController.ControllerHandler(lock.open(null, null, null), null);
        DeviceController.ControllerHandler handler = controller.handler;
        controller.modelCode = "5701p";
        controller.onFault(new Transport.Fault(8));
        assertEquals(StateHolder.State.AUTHORIZING, controller.state);
        assertSame(handler, controller.handler);
        assertNull(controller.fault);
        assertEquals(1, lock.getConnectionCount());

        Transport.Fault wrongCode = new Transport.Fault(2);
        controller.onFault(wrongCode);
        assertEquals(StateHolder.State.FAULT, controller.state);
        assertSame(wrongCode, controller.fault);
        assertNull(controller.handler);
        assertEquals(0, lock.getConnectionCount());

        controller.handler = new DeviceController.ControllerHandler(lock.open(null, null, null), null);
        controller.modelCode = "5501p";
        Transport.Fault noAuth = new Transport.Fault(8);
        controller.onFault(noAuth);
        assertEquals(StateHolder.State.FAULT, controller.state);
        assertSame(noAuth, controller.fault);
        assertNull(controller.handler);
        assertEquals(0, lock.getConnectionCount());

        assertEquals(List.of("AUTHORIZING 0", "FAULT 0", "FAULT 0"), heard);
    }
}
