/*
 * Passes each ExtendedConfig result, with the controller's handler and modelCode, to a new
 * UcxProfile from the app.bluetooth.profile ReaderProfile.
 */
package app.access.api;

import app.bluetooth.profile.ReaderProfile;
import app.device.led.ExtendedConfig;

public class FifthSyncCallback extends DeviceController.BaseResultCallback
{

    public FifthSyncCallback(DeviceController deviceController) {
        // The qualified super call makes the controller the enclosing instance of the base class.
        deviceController.super(null);
        controller = deviceController;
    }

    public final DeviceController controller;

    @Override
    public void onResult(ExtendedConfig result)
    {
        new ReaderProfile.UcxProfile(controller.handler, controller.modelCode, result);
    }
}
