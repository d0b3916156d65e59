/*
 * Turns each Eeprom search result into a new LockDevice, given the controller's handler and
 * modelCode plus the literal 1.
 */
package app.access.api;

import app.eeprom.Eeprom;
import app.eeprom.LockDevice;

public class BeaconCallback extends DeviceController.BaseSearchCallback
{
    public BeaconCallback(DeviceController deviceController) {
        // The qualified super call makes the controller the enclosing instance.
        deviceController.super(null);
        controller = deviceController;
    }

    public final DeviceController controller;

    @Override
    public void onResult(Eeprom result)
    {
        new LockDevice(controller.handler, result, controller.modelCode, 1);
    }
}
