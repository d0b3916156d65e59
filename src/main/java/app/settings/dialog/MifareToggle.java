package app.settings.dialog;

import app.device.led.SlotTable;
import app.util.DeviceLookup;

public final class MifareToggle implements FeatureListPreference.EnabledSetter {
    public final FeatureListPreference owner;

    public MifareToggle(FeatureListPreference featureListPreference) {
        this.owner = featureListPreference;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        SlotTable slotTable = (SlotTable) DeviceLookup.con(this.owner.device);
        // Bit 0 of the second flag byte allows cloned cards.
        if (enabled) {
            // Only bit 0 is set; the other bits of levels[1] keep their values.
            slotTable.levels[1] |= 1;
        } else {
            slotTable.levels[1] &= 0x10;
        }
    }
}
