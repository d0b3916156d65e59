/*
 * Result callback that, once the extended configuration query completes, builds a
 * ReaderProfile.UxtProfile from the owning controller's handler, model code and the returned
 * config.
 */
package app.access.api;

import app.device.led.ExtendedConfig;
import app.bluetooth.profile.ReaderProfile;

public class LegacyDiscovery extends DeviceController.BaseResultCallback
{
    public final DeviceController owner;

    public LegacyDiscovery(DeviceController owner)
    {
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onResult(ExtendedConfig config)
    {
        new ReaderProfile.UxtProfile(owner.handler, owner.modelCode, config);
    }
}
