/*
 * Turns config-read callbacks into controller updates for the second reader kind: progress is
 * reported to the controller's handler as DISCOVERING, and the settings read are passed with the
 * model code to a new ReaderDevice.ReaderV2Device.
 */
package app.access.api;

import app.device.led.ReaderSettings;
import app.packet.CommandSession;
import app.reader.session.ConfigReader;
import app.reader.session.ReaderDevice;

public class ReaderV2ConfigHandler implements ConfigReader.ConfigCallback {
    public final DeviceController controller;

    public ReaderV2ConfigHandler(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgress(CommandSession commandSession, int progress) {
        this.controller.handler.onStateChanged(StateHolder.State.DISCOVERING, progress);
    }

    @Override
    public void onConfigRead(CommandSession commandSession, ReaderSettings readerSettings) {
        new ReaderDevice.ReaderV2Device(this.controller.handler, this.controller.modelCode, readerSettings);
    }
}
