package app.access.api;

import app.eeprom.Eeprom;
import app.eeprom.LockDevice.RelayLock;

public class ReaderEventAdapter extends DeviceController.BaseSearchCallback {
    public final DeviceController controller;

    public ReaderEventAdapter(DeviceController controller) {
        // Qualified super call: BaseSearchCallback is an inner class of DeviceController, so it needs
        // the enclosing controller instance.
        controller.super(null);
        this.controller = controller;
    }

    @Override
    public void onResult(Eeprom eeprom) {
        new RelayLock(this.controller.handler, eeprom, this.controller.modelCode, this.controller.getVariant());
    }
}
