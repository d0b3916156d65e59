/*
 * Turns each Eeprom search result into a new LockDevice.LegacyLock, given only the controller's
 * handler, without the modelCode.
 */
package app.access.api;

import app.eeprom.Eeprom;
import app.eeprom.LockDevice;

public class BeaconNotifier extends DeviceController.BaseSearchCallback
{

    public BeaconNotifier(DeviceController deviceController) {
        // The qualified super call makes the controller the enclosing instance.
        deviceController.super(null);
        controller = deviceController;
    }

    public final DeviceController controller;

    @Override
    public void onResult(Eeprom result)
    {
        new LockDevice.LegacyLock(controller.handler, result);
    }
}
