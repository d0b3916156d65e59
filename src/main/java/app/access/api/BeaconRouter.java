/*
 * Turns each Eeprom search result into a new LockDevice.RelayLock with the controller's handler,
 * modelCode and getVariant() value.
 */
package app.access.api;

import app.eeprom.Eeprom;
import app.eeprom.LockDevice;

public class BeaconRouter extends DeviceController.BaseSearchCallback
{

    public BeaconRouter(DeviceController deviceController) {
        deviceController.super(null);
        controller = deviceController;
    }

    public final DeviceController controller;

    @Override
    public void onResult(Eeprom result)
    {
        // getVariant() is read again on each result, so a changed variant applies to later
        // results.
        new LockDevice.RelayLock(controller.handler, result, controller.modelCode, controller.getVariant());
    }
}
