/*
 * Turns config-read callbacks into controller updates: every progress value is reported to the
 * controller's handler as the DISCOVERING state, and the settings read from the reader go, with
 * the model code, into a new ReaderDevice.
 */
package app.access.api;

import app.device.led.ReaderSettings;
import app.packet.CommandSession;
import app.reader.session.ConfigReader;
import app.reader.session.ReaderDevice;

public class ReaderConfigHandler implements ConfigReader.ConfigCallback {
    public final DeviceController controller;

    public ReaderConfigHandler(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgress(CommandSession commandSession, int progress) {
        this.controller.handler.onStateChanged(StateHolder.State.DISCOVERING, progress);
    }

    @Override
    public void onConfigRead(CommandSession commandSession, ReaderSettings readerSettings) {
        new ReaderDevice(this.controller.handler, this.controller.modelCode, readerSettings);
    }
}
