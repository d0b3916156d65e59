/*
 * Result callback that, once the extended configuration query completes, builds a ReaderProfile
 * from the owning controller's handler, model code and the returned config.
 */
package app.access.api;

import app.device.led.ExtendedConfig;
import app.bluetooth.profile.ReaderProfile;

public class ClassicDiscovery extends DeviceController.BaseResultCallback
{
    public final DeviceController owner;

    public ClassicDiscovery(DeviceController owner)
    {
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onResult(ExtendedConfig config)
    {
        new ReaderProfile(owner.handler, owner.modelCode, config);
    }
}
