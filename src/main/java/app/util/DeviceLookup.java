package app.util;

import app.access.api.Device;
import app.device.led.SlotTable;

import java.util.Arrays;

/**
 * String helpers of the settings screens and lookups of a device's reader settings.
 */
public final class DeviceLookup {
    private DeviceLookup() {
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder stringBuilder(String text) {
        return newBuilder(text);
    }

    public static StringBuilder newStringBuilder(String text) {
        return newBuilder(text);
    }

    public static StringBuilder toBuilder(String text) {
        return newBuilder(text);
    }

    public static StringBuilder startMessage(String text) {
        return newBuilder(text);
    }

    public static String concat(String text, String suffix) {
        return text + suffix;
    }

    public static String concat(String text, String middle, String suffix) {
        return text + middle + suffix;
    }

    public static String appendSeparator(String text, String separator) {
        return concat(text, separator);
    }

    public static String withSeparator(String text, String separator) {
        return concat(text, separator);
    }

    /**
     * String.format with the first count arguments. message is the text of a null check on the
     * result; String.format never returns null, so it is not used.
     */
    public static String format(Object[] args, int count, String format, String message) {
        return String.format(format, Arrays.copyOf(args, count));
    }

    /**
     * The optional one-byte facility code, null when absent.
     */
    public static Integer getFacilityCode(Device device) {
        return device.getConfig().getInfo().getPort();
    }

    public static Integer findPort(Device device) {
        return getFacilityCode(device);
    }

    /**
     * The reader's MIFARE credentials table.
     */
    public static SlotTable getCardSettings(Device device) {
        return (SlotTable) device.getConfig().getInfo().getCredentials();
    }

    public static SlotTable con(Device device) {
        return getCardSettings(device);
    }

    public static SlotTable getSlotTable(Device device) {
        return getCardSettings(device);
    }

    public static SlotTable getSlots(Device device) {
        return getCardSettings(device);
    }

    public static SlotTable getMifareProfiles(Device device) {
        return getCardSettings(device);
    }

    public static SlotTable getProfileTable(Device device) {
        return getCardSettings(device);
    }

    public static SlotTable slotTable(Device device) {
        return getCardSettings(device);
    }

    public static SlotTable getMifareSettings(Device device) {
        return getCardSettings(device);
    }

    public static SlotTable getCredentials(Device device) {
        return getCardSettings(device);
    }
}
