/*
 * Config-read callback for a DeviceController. Each progress report moves the controller's handler
 * to the DISCOVERING state with the reported generation, and a finished read builds a
 * ReaderDevice.ReaderUprDevice from the ReaderSettings, the handler and the modelCode.
 */
package app.access.api;

import app.packet.CommandSession;
import app.device.led.ReaderSettings;
import app.reader.session.ConfigReader;
import app.reader.session.ReaderDevice;

public class DiscoveryListener implements ConfigReader.ConfigCallback {

    public DiscoveryListener(DeviceController deviceController) {
        controller = deviceController;
    }

    public final DeviceController controller;

    @Override
    public void onProgress(CommandSession session, int newGeneration) {
        controller.handler.setState(
                StateHolder.State.DISCOVERING, newGeneration);
    }

    @Override
    public void onConfigRead(CommandSession session, ReaderSettings settings)
    {
        new ReaderDevice.ReaderUprDevice(controller.handler, controller.modelCode, settings);
    }
}
