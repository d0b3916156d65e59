package app.bluetooth.profile;

import app.device.task.ProfileRequests;
import app.packet.Packets;

/**
 * Reads the settings of the profile readers (models 9 to 12, 14 to 18 and 22 to 25) into an
 * ExtendedConfig: the ProfileRequests exchange under the name MainViewModelImpl uses for these
 * models, with the values their pages edit besides, under the ids ConfigReader reads them: 8 LED
 * flags, 9 facility code, 10 three-byte code and 11 access config.
 */
public class ConfigQuery extends ProfileRequests {

    /** ProfileRequests.Callback as DeviceController.BaseResultCallback implements it. */
    public interface Listener extends ProfileRequests.Callback {
    }

    public ConfigQuery(Listener listener, boolean requiresAuth, String pin) {
        super(listener, requiresAuth, pin);
        for (byte id = 8; id <= 11; id++) {
            requests.add(Packets.buildCode5(id));
        }
    }
}
