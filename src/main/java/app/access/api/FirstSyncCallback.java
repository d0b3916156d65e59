/*
 * Passes each ExtendedConfig result, with the controller's handler and modelCode, to a new
 * UpiProfile from the app.bluetooth.profile ReaderProfile.
 */
package app.access.api;

import app.bluetooth.profile.ReaderProfile;
import app.device.led.ExtendedConfig;

public class FirstSyncCallback extends DeviceController.BaseResultCallback
{

    public FirstSyncCallback(DeviceController deviceController) {
        // The qualified super call makes the controller the enclosing instance of the base class.
        deviceController.super(null);
        controller = deviceController;
    }

    public final DeviceController controller;

    @Override
    public void onResult(ExtendedConfig result)
    {
        new ReaderProfile.UpiProfile(controller.handler, controller.modelCode, result);
    }
}
