/*
 * Passes each ExtendedConfig result, with the controller's handler and modelCode, to a new
 * ReaderProfile.EomProfile, which is not kept.
 */
package app.access.api;

import app.device.led.ExtendedConfig;
import app.reader.profile.ReaderProfile;

public class AckCallback extends DeviceController.BaseResultCallback
{

    public AckCallback(DeviceController deviceController) {
        // The qualified super call makes the controller the enclosing instance of the base class.
        deviceController.super(null);
        controller = deviceController;
    }

    public final DeviceController controller;

    @Override
    public void onResult(ExtendedConfig result)
    {
        new ReaderProfile.EomProfile(controller.handler, controller.modelCode, result);
    }
}
