package app.settings.dialog;

/**
 * Writes the checkbox state directly to the device config's enabled flag.
 */
public final class BluetoothToggle implements FeatureListPreference.EnabledSetter {
    public final FeatureListPreference owner;

    public BluetoothToggle(FeatureListPreference featureListPreference) {
        this.owner = featureListPreference;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.owner.device.getConfig().setEnabled(enabled);
    }
}
