package app.settings.dialog;

import app.settings.list.ListItem;

/**
 * Condition for the three short keypad formats in OutputInterfacePreference. Wiegand 26 and packed
 * carry no condition.
 */
public final class WiegandEnabledCheck implements ListItem.Condition {
    public final OutputInterfacePreference owner;

    public WiegandEnabledCheck(OutputInterfacePreference outputInterfacePreference) {
        this.owner = outputInterfacePreference;
    }

    // The short keypad Wiegand formats are unavailable in modes 13 and 4.
    @Override
    public final boolean isEnabled() {
        byte mode = this.owner.device.getConfig().getMode();
        return !(mode == (byte) 13 || mode == (byte) 4);
    }
}
