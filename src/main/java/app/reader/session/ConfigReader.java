package app.reader.session;

import app.device.led.ReaderSettings;
import app.device.task.ProfileRequests;
import app.packet.CommandSession;
import app.packet.Packets;

/**
 * Reads the settings of the plain readers (UPM, UPM_V2, UPR) with the ProfileRequests exchange and
 * hands them over as one ReaderSettings. These readers have no MIFARE slot table, so requests 12,
 * 15 and 24 are left out; instead the values their pages edit and ConfigWriter writes back are read
 * under the ids ConfigReadTask uses for them: 8 LED flags, 9 facility code, 10 three-byte code and
 * 11 access config.
 */
public class ConfigReader extends ProfileRequests {
    public final ConfigCallback listener;

    public interface ConfigCallback extends CommandSession.Callback {
        void onConfigRead(CommandSession session, ReaderSettings settings);
    }

    public ConfigReader(ConfigCallback listener, boolean requiresAuth, String pin) {
        super(listener, requiresAuth, pin,
                Packets.buildCode5((byte) 8),
                Packets.buildCode5((byte) 9),
                Packets.buildCode5((byte) 10),
                Packets.buildCode5((byte) 11));
        this.listener = listener;
    }

    /** 12, 15, 16 and 24 are no values of these readers: a reply under them only moves on. */
    @Override
    protected boolean takesValue(byte id) {
        return id != 12 && id != 15 && id != 16 && id != 24;
    }

    /**
     * The inherited fields by id: 3 card type, 7 protocols, 6 facility code, 9 pin code, 25 sensor
     * mode, 26 LED mode, 27 and 28 keys, 29 security flag and 30 enabled. Any value the reader
     * reports as 0xFF keeps the ProfileRequests default.
     */
    @Override
    protected void complete() {
        ReaderSettings settings = new ReaderSettings(macAddress, deviceMode, cardType, timeouts,
                serialNumber, ledFlags, facilityCode, code, accessConfig, (byte) 5, features,
                enabled, protocolEncoder, keyCache, flags, extraFlag);
        settings.version = version;
        // The listener sees progress 100 before onConfigRead runs.
        if (listener != null) {
            listener.onProgress(this, getProgress());
        }
        listener.onConfigRead(this, settings);
    }
}
