package app.device.task;

import app.device.DeviceUtilsKt;
import app.util.Capabilities;
import app.device.led.ExtendedConfig;
import app.device.led.flags.ByteFlags;
import app.packet.CommandSession;
import app.packet.Packets;
import app.protocol.MacAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bluetooth.Transport;

/**
 * Reads the device settings one request at a time and collects the answers in fields. When the
 * last request is answered, the fields are passed on as one ExtendedConfig.
 */
public class ProfileRequests extends CommandSession {
    public final Callback callback;
    public final byte[] fixedPayload;
    public boolean fixedMode;
    public final List<byte[]> requests = new ArrayList<>();
    public int step;
    public MacAddress macAddress = MacAddress.ZERO;
    public short[] timeouts = new short[]{0, 0};
    public byte[] serialNumber = new byte[4];
    public byte[][] keySlots = new byte[][]{null, null};
    public byte[] pinCode = new byte[]{0};
    public int version;
    public int mode;
    public Capabilities features = new Capabilities();
    public byte security = Byte.MAX_VALUE;
    public byte enabled;
    public byte protocolEncoder;
    public byte[][] keyCache = new byte[2][];
    public ByteFlags flags = new ByteFlags();
    public byte extraFlag;
    public byte deviceMode;
    public byte cardType;
    // The values only ConfigQuery asks for (8 to 11); the others pass these fixed ones.
    public byte[] ledFlags = new byte[4];
    public byte[] facilityCode = new byte[2];
    public byte[] code = new byte[]{-1, -1, -1};
    public byte[] accessConfig = new byte[]{1, 0, 5};

    public interface Callback extends CommandSession.Callback {
        void onComplete(CommandSession session, ExtendedConfig config);
    }

    public ProfileRequests(Callback listener, boolean reset, String resetPin) {
        this(listener, listener, reset, resetPin,
                Packets.buildSubCommand((byte) 12, new byte[]{0}),
                Packets.buildSubCommand((byte) 12, new byte[]{1}),
                Packets.buildCode5((byte) 15),
                Packets.buildCode5((byte) 24));
    }

    /**
     * For a subclass that asks for other requests after 20, 1, 2, 3, 5, 7 and 6 and hands its own
     * result over in complete(): progress goes to listener, and callback stays null.
     */
    protected ProfileRequests(CommandSession.Callback listener, boolean reset, String resetPin, byte[]... lastRequests) {
        this(listener, null, reset, resetPin, lastRequests);
    }

    private ProfileRequests(CommandSession.Callback listener, Callback callback, boolean reset, String resetPin, byte[]... lastRequests) {
        super(listener);
        this.callback = callback;
        // fixedMode starts false and is only set by reset(). reset() must run before the first
        // request, or the reset payload is never sent.
        this.fixedPayload = reset ? Packets.buildNameCommand(resetPin) : null;
        // The answer to request 20 appends the feature-dependent requests, so the list can grow
        // mid-session. The completion check always compares against the current size.
        this.requests.add(Packets.buildCode5((byte) 20));
        this.requests.addAll(Arrays.asList(
                Packets.buildCode5((byte) 1),
                Packets.buildCode5((byte) 2),
                Packets.buildCode5((byte) 3),
                Packets.buildCode5((byte) 5),
                Packets.buildCode5((byte) 7),
                Packets.buildCode5((byte) 6)
        ));
        this.requests.addAll(Arrays.asList(lastRequests));
    }

    @Override
    public Transport.Fault onReceive(byte[] response) {
        try {
            if (this.fixedMode) {
                // In fixed mode only a NACK packet is accepted. Status 0, 2 and 3 map to faults 1,
                // 8 and 2. They set step to the list size so progress reads 100.
                if (!Packets.isNack(response)) {
                    return new Transport.Fault(6);
                }
                if (response[1] == 0) {
                    this.step = this.requests.size();
                    return new Transport.Fault(1);
                } else if (response[1] == 2) {
                    this.step = this.requests.size();
                    return new Transport.Fault(8);
                } else if (response[1] == 3) {
                    this.step = this.requests.size();
                    return new Transport.Fault(2);
                } else {
                    // Any other status leaves fixed mode without advancing step, so the first list
                    // request is sent next.
                    this.fixedMode = false;
                }
            } else if (!Packets.isRequest(response)) {
                return new Transport.Fault(6);
            } else {
                // A zero status or id byte is fault 2 and the same request stays current.
                if (response[1] == 0 || response[2] == 0) {
                    return new Transport.Fault(2);
                }
                // A -1 in either byte means no value: the field keeps its default, but step still
                // advances. So does an id the session takes no value under.
                if (response[1] == -1 || response[2] == -1) {
                    byte carrierCode = response[1];
                } else if (!takesValue(Packets.getRequestId(response))) {
                    // step advances below
                } else {
                    switch (Packets.getRequestId(response)) {
                        case 1:
                            this.macAddress = new MacAddress(Packets.getRequestPayload(response));
                            break;
                        case 2:
                            if (response.length >= 5) {
                                // The timeouts are little-endian at offsets 3 and 5. Each is read
                                // only if the response is long enough, otherwise it stays 0.
                                // Example: 0x10 0x27 gives 10000. Values above 32767 turn negative
                                // in the short cast.
                                this.timeouts[0] = (short) (DeviceUtilsKt.readShortLittleEndian(response, 3) & 65535);
                            }
                            if (response.length >= 7) {
                                this.timeouts[1] = (short) (DeviceUtilsKt.readShortLittleEndian(response, 5) & 65535);
                                break;
                            }
                            break;
                        case 3:
                            this.deviceMode = Packets.getRequestFlag(response);
                            break;
                        case 5:
                            this.version = Packets.getRequestInt(response);
                            break;
                        case 6:
                            this.serialNumber = Packets.getRequestPayload(response);
                            break;
                        case 7:
                            this.cardType = Packets.getRequestFlag(response);
                            break;
                        case 8:
                            this.ledFlags = Packets.getRequestPayload(response);
                            break;
                        case 9:
                            this.facilityCode = Packets.getRequestPayload(response);
                            break;
                        case 10:
                            this.code = Packets.getRequestPayload(response);
                            break;
                        case 11:
                            this.accessConfig = Packets.getRequestPayload(response);
                            break;
                        case 12:
                            byte[] slotPayload = Packets.getRequestPayload(response);
                            // the first byte selects the key slot
                            if (slotPayload.length >= 6 && slotPayload[0] >= 0 && slotPayload[0] < this.keySlots.length) {
                                this.keySlots[slotPayload[0]] = slotPayload;
                            }
                            break;
                        case 15:
                            this.pinCode = Packets.getRequestPayload(response);
                            break;
                        case 16:
                            if (Packets.isRequest(response) && response.length >= 5) {
                                // This value is big-endian, unlike the timeouts.
                                this.mode = DeviceUtilsKt.readShortBigEndian(response, 3);
                            }
                            break;
                        case 20:
                            this.features = new Capabilities(Packets.getRequestPayload(response));
                            // Only one request 20 is queued, so the extra requests are appended
                            // once.
                            addFeatureRequests(this.features);
                            break;
                        case 24:
                            this.security = Packets.getRequestFlag(response);
                            break;
                        case 25:
                            this.enabled = Packets.getRequestFlag(response);
                            break;
                        case 26:
                            this.protocolEncoder = Packets.getRequestFlag(response);
                            break;
                        case 27:
                            this.keyCache[0] = Packets.getRequestPayload(response);
                            break;
                        case 28:
                            this.keyCache[1] = Packets.getRequestPayload(response);
                            break;
                        case 29:
                            this.flags = new ByteFlags(Packets.getRequestFlag(response));
                            break;
                        case 30:
                            this.extraFlag = Packets.getRequestFlag(response);
                            break;
                    }
                }
                // step advances for every accepted response, including ones marked -1.
                int i = this.step + 1;
                this.step = i;
                if (i == this.requests.size()) {
                    complete();
                    return null;
                }
            }
        } catch (Exception ex) {
            // Any parse exception, such as an index past a short response, becomes fault 3. step
            // is left unchanged.
            return new Transport.Fault(3, ex.getMessage());
        }
        if (super.callback != null) {
            super.callback.onProgress(this, getProgress());
        }
        return null;
    }

    /** Whether a reply under this id sets a field; every id the switch knows does here. */
    protected boolean takesValue(byte id) {
        return true;
    }

    /**
     * Runs when the last request is answered, inside onReceive's try, so an exception here is
     * fault 3 too. The result is built first, then the listener sees progress 100, then the
     * result.
     */
    protected void complete() {
        final ExtendedConfig extendedConfig = new ExtendedConfig(this.macAddress, this.deviceMode, this.cardType, this.timeouts, this.serialNumber, this.ledFlags, this.facilityCode, this.code, this.accessConfig, this.keySlots, this.pinCode, this.security, this.features, (byte) 5, this.enabled, this.protocolEncoder, this.keyCache, this.flags, this.extraFlag);
        extendedConfig.version = this.version;
        extendedConfig.mode = this.mode;
        if (this.callback != null) {
            this.callback.onProgress(this, getProgress());
        }
        this.callback.onComplete(this, extendedConfig);
    }

    @Override
    public void reset() {
        this.cancelled = false;
        // A reset re-enters fixed mode whenever a reset payload exists, so a retry sends it first
        // again.
        this.fixedMode = this.fixedPayload != null;
        this.step = 0;
    }

    @Override
    public int getProgress() {
        // The base list has 11 requests, and up to 17 once every feature is present. For example,
        // step 8 of 17 gives 47.
        return (int) ((((float) this.step) / ((float) this.requests.size())) * 100.0f);
    }

    @Override
    public byte[] buildRequest(Transport.WriteOptions version) {
        return this.fixedMode ? this.fixedPayload : this.requests.get(this.step);
    }

    public final void addFeatureRequests(Capabilities features) {
        if (features.extendedFeatures) {
            this.requests.addAll(Arrays.asList(
                    Packets.buildCode5((byte) 25),
                    Packets.buildCode5((byte) 26),
                    Packets.buildCode5((byte) 27),
                    Packets.buildCode5((byte) 28)
            ));
        }
        if (features.tamperSupport) {
            this.requests.add(Packets.buildCode5((byte) 29));
        }
        if (features.relaySupport) {
            this.requests.add(Packets.buildCode5((byte) 30));
        }
    }
}
