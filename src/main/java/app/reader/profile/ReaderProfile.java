package app.reader.profile;

import app.access.api.Device.DeviceModel;
import app.access.api.ReaderDevice.CredentialType;
import app.access.api.StateHolder;
import app.device.led.ExtendedConfig;
import app.protocol.CapabilitySet;
import app.protocol.reader.ReaderCapabilities;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the SE readers (EOM, ECX, ECS and ECO, models 22 to 25). They are read by ConfigQuery
 * like the profile readers of app.bluetooth.profile and keep that base's slot list, display flag
 * and config writer. Their relay and zone lists are those of the SL readers (UCM to UCS), the
 * line whose mini, maxi and steel titles they share. No firmware feature id is known for them, so
 * supportsFeature accepts none.
 */
public class ReaderProfile extends app.bluetooth.profile.ReaderProfile {
    public ReaderProfile(StateHolder stateHolder, String modelCode, ExtendedConfig config) {
        super(stateHolder, modelCode, config);
    }

    @Override
    public List<CredentialType> getZones() {
        return filterCardTypes(Arrays.asList(CredentialType.ASK, CredentialType.FSK, CredentialType.BLUETOOTH, CredentialType.INNER_RANGE, CredentialType.MIFARE, CredentialType.COTAG));
    }

    @Override
    public ReaderCapabilities createCapabilities() {
        return new CapabilitySet();
    }

    @Override
    public boolean supportsFeature(int id) {
        return false;
    }

    public static class EomProfile extends ReaderProfile {
        public EomProfile(StateHolder stateHolder, String modelCode, ExtendedConfig config) {
            super(stateHolder, modelCode, config);
        }

        @Override
        public DeviceModel getModel() {
            return DeviceModel.EOM;
        }
    }

    /** isOnline() is true only for this model (app.reader.session.ReaderDevice). */
    public static class EcxProfile extends ReaderProfile {
        public EcxProfile(StateHolder stateHolder, String modelCode, ExtendedConfig config) {
            super(stateHolder, modelCode, config);
        }

        @Override
        public DeviceModel getModel() {
            return DeviceModel.ECX;
        }
    }

    public static class EcsProfile extends ReaderProfile {
        public EcsProfile(StateHolder stateHolder, String modelCode, ExtendedConfig config) {
            super(stateHolder, modelCode, config);
        }

        @Override
        public DeviceModel getModel() {
            return DeviceModel.ECS;
        }
    }

    public static class EcoProfile extends ReaderProfile {
        public EcoProfile(StateHolder stateHolder, String modelCode, ExtendedConfig config) {
            super(stateHolder, modelCode, config);
        }

        @Override
        public DeviceModel getModel() {
            return DeviceModel.ECO;
        }
    }
}
