/*
 * Turns each Eeprom search result into a new LockDevice.SimpleLock, given the controller's handler
 * and modelCode; the object is not kept.
 */
package app.access.api;

import app.eeprom.Eeprom;
import app.eeprom.LockDevice;

public class BeaconDispatcher extends DeviceController.BaseSearchCallback {


    public BeaconDispatcher(DeviceController deviceController) {
        // The qualified super call makes the controller the enclosing instance.
        deviceController.super(null);
        controller = deviceController;
    }

    public final DeviceController controller;

    @Override
    public void onResult(Eeprom result)
    {
        new LockDevice.SimpleLock(controller.handler, result, controller.modelCode);
    }
}
