package app.reader.session;

import app.device.DeviceUtilsKt;
import app.device.led.ReaderSettings;
import app.device.led.flags.ByteFlags;
import app.packet.CommandSession;
import app.packet.Packets;
import app.protocol.MacAddress;
import app.util.Capabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bluetooth.Transport;

/**
 * Reads the settings of the plain readers (UPM, UPM_V2, UPR) one request at a time, as
 * ProfileRequests does for the profile readers, and hands them over as one ReaderSettings. These
 * readers have no MIFARE slot table, so requests 12, 15 and 24 are left out; instead the values
 * their pages edit and ConfigWriter writes back are read under the ids ConfigReadTask uses for
 * them: 8 LED flags, 9 facility code, 10 three-byte code and 11 access config.
 */
public class ConfigReader extends CommandSession {
    public final ConfigCallback listener;
    public final byte[] fixedPayload;
    public boolean fixedMode;
    public final List<byte[]> requests = new ArrayList<>();
    public int step;

    // These defaults stay in the result for any value the reader reports as 0xFF.
    public MacAddress macAddress = MacAddress.ZERO;
    public short[] timeouts = new short[]{0, 0};
    public byte cardType;
    public byte protocols;
    public byte[] facilityCode = new byte[4];
    public byte[] ledFlags = new byte[4];
    public byte[] pinCode = new byte[]{0, 0};
    public byte[] code = new byte[]{-1, -1, -1};
    public byte[] accessConfig = new byte[]{1, 0, 5};
    public int version;
    public Capabilities features = new Capabilities();
    public byte sensorMode;
    public byte ledMode;
    public byte[][] keys = new byte[2][];
    public ByteFlags securityFlag = new ByteFlags();
    public byte enabled;

    public interface ConfigCallback extends CommandSession.Callback {
        void onConfigRead(CommandSession session, ReaderSettings settings);
    }

    public ConfigReader(ConfigCallback listener, boolean requiresAuth, String pin) {
        super(listener);
        this.listener = listener;
        this.fixedPayload = requiresAuth ? Packets.buildNameCommand(pin) : null;
        // As in ProfileRequests, the answer to request 20 appends the feature-dependent requests.
        this.requests.add(Packets.buildCode5((byte) 20));
        this.requests.addAll(Arrays.asList(
                Packets.buildCode5((byte) 1),
                Packets.buildCode5((byte) 2),
                Packets.buildCode5((byte) 3),
                Packets.buildCode5((byte) 5),
                Packets.buildCode5((byte) 7),
                Packets.buildCode5((byte) 6),
                Packets.buildCode5((byte) 8),
                Packets.buildCode5((byte) 9),
                Packets.buildCode5((byte) 10),
                Packets.buildCode5((byte) 11)
        ));
    }

    @Override
    public Transport.Fault onReceive(byte[] response) {
        try {
            if (fixedMode) {
                // The name header must be answered with a NACK: 0, 2 and 3 end the read with
                // faults 1, 8 and 2, any other status goes on to the requests.
                if (!Packets.isNack(response)) {
                    return new Transport.Fault(6);
                }
                switch (response[1]) {
                    case 0:
                        step = requests.size();
                        return new Transport.Fault(1);
                    case 2:
                        step = requests.size();
                        return new Transport.Fault(8);
                    case 3:
                        step = requests.size();
                        return new Transport.Fault(2);
                    default:
                        fixedMode = false;
                        break;
                }
            } else {
                if (!Packets.isRequest(response)) {
                    return new Transport.Fault(6);
                }
                if (response[1] == 0 || response[2] == 0) {
                    return new Transport.Fault(2);
                }
                // 0xFF in either byte means no value: the default is kept and step advances.
                if (response[1] != -1 && response[2] != -1) {
                    switch (Packets.getRequestId(response)) {
                        case 1:
                            macAddress = new MacAddress(Packets.getRequestPayload(response));
                            break;
                        case 2:
                            if (response.length >= 5) {
                                timeouts[0] = (short) (DeviceUtilsKt.readShortLittleEndian(response, 3) & 65535);
                            }
                            if (response.length >= 7) {
                                timeouts[1] = (short) (DeviceUtilsKt.readShortLittleEndian(response, 5) & 65535);
                            }
                            break;
                        case 3:
                            cardType = Packets.getRequestFlag(response);
                            break;
                        case 5:
                            version = Packets.getRequestInt(response);
                            break;
                        case 6:
                            facilityCode = Packets.getRequestPayload(response);
                            break;
                        case 7:
                            protocols = Packets.getRequestFlag(response);
                            break;
                        case 8:
                            ledFlags = Packets.getRequestPayload(response);
                            break;
                        case 9:
                            pinCode = Packets.getRequestPayload(response);
                            break;
                        case 10:
                            code = Packets.getRequestPayload(response);
                            break;
                        case 11:
                            accessConfig = Packets.getRequestPayload(response);
                            break;
                        case 20:
                            features = new Capabilities(Packets.getRequestPayload(response));
                            addFeatureRequests(features);
                            break;
                        case 25:
                            sensorMode = Packets.getRequestFlag(response);
                            break;
                        case 26:
                            ledMode = Packets.getRequestFlag(response);
                            break;
                        case 27:
                            keys[0] = Packets.getRequestPayload(response);
                            break;
                        case 28:
                            keys[1] = Packets.getRequestPayload(response);
                            break;
                        case 29:
                            securityFlag = new ByteFlags(Packets.getRequestFlag(response));
                            break;
                        case 30:
                            enabled = Packets.getRequestFlag(response);
                            break;
                    }
                }
                if (++step == requests.size()) {
                    ReaderSettings settings = new ReaderSettings(macAddress, cardType, protocols, timeouts,
                            facilityCode, ledFlags, pinCode, code, accessConfig, (byte) 5, features,
                            sensorMode, ledMode, keys, securityFlag, enabled);
                    settings.version = version;
                    // The listener sees progress 100 before onConfigRead runs.
                    if (callback != null) {
                        callback.onProgress(this, getProgress());
                    }
                    listener.onConfigRead(this, settings);
                    return null;
                }
            }
        } catch (Exception e) {
            return new Transport.Fault(3, e.getMessage());
        }
        if (callback != null) {
            callback.onProgress(this, getProgress());
        }
        return null;
    }

    @Override
    public void reset() {
        cancelled = false;
        fixedMode = fixedPayload != null;
        step = 0;
    }

    @Override
    public int getProgress() {
        return (int) ((((float) step) / ((float) requests.size())) * 100.0f);
    }

    @Override
    public byte[] buildRequest(Transport.WriteOptions options) {
        return fixedMode ? fixedPayload : requests.get(step);
    }

    /** The requests of the values ReaderSettings keeps only where the reader supports them. */
    public final void addFeatureRequests(Capabilities features) {
        if (features.extendedFeatures) {
            requests.addAll(Arrays.asList(
                    Packets.buildCode5((byte) 25),
                    Packets.buildCode5((byte) 26),
                    Packets.buildCode5((byte) 27),
                    Packets.buildCode5((byte) 28)
            ));
        }
        if (features.tamperSupport) {
            requests.add(Packets.buildCode5((byte) 29));
        }
        if (features.relaySupport) {
            requests.add(Packets.buildCode5((byte) 30));
        }
    }
}
