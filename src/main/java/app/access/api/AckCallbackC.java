/*
 * Passes each ExtendedConfig result, with the controller's handler and modelCode, to a new
 * ReaderProfile.EcxProfile, which is not kept.
 */
package app.access.api;

import app.device.led.ExtendedConfig;
import app.reader.profile.ReaderProfile;

public class AckCallbackC extends DeviceController.BaseResultCallback
{

    public AckCallbackC(DeviceController deviceController) {
        // The qualified super call makes the controller the enclosing instance of the base class.
        deviceController.super(null);
        controller = deviceController;
    }

    public final DeviceController controller;

    @Override
    public void onResult(ExtendedConfig result)
    {
        new ReaderProfile.EcxProfile(controller.handler, controller.modelCode, result);
    }
}
