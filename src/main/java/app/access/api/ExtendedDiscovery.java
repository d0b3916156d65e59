/*
 * Result callback that, once the extended configuration query completes, builds a
 * ReaderProfile.UpxProfile from the owning controller's handler, model code and the returned
 * config.
 */
package app.access.api;

import app.device.led.ExtendedConfig;
import app.bluetooth.profile.ReaderProfile;

public class ExtendedDiscovery extends DeviceController.BaseResultCallback
{
    public final DeviceController owner;

    public ExtendedDiscovery(DeviceController owner)
    {
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onResult(ExtendedConfig config)
    {
        new ReaderProfile.UpxProfile(owner.handler, owner.modelCode, config);
    }
}
