package app.device.task;

import app.access.api.ReaderDevice;
import app.device.led.ExtendedConfig;
import app.device.led.ReaderSettings;
import app.packet.CommandSession;
import app.packet.Packets;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bluetooth.Transport;

/**
 * Builds every write frame from the config once, at construction. Each accepted response moves
 * index on to the next frame.
 */
public class UpgradeFrames extends CommandSession {
    public final List<byte[]> frames = new ArrayList<>(10);
    public int index;

    public UpgradeFrames(CommandSession.Callback listener, ExtendedConfig config) {
        this(listener);
        this.frames.addAll(Arrays.asList(
                Packets.buildPair7((byte) 3, config.getMode()),
                Packets.buildPair7((byte) 7, config.getProtocols()),
                Packets.buildDataCommand((byte) 6, config.getFacilityCode()),
                Packets.buildDataCommand((byte) 12, config.getSlotA(ReaderDevice.Profile.PROFILE_1)),
                Packets.buildDataCommand((byte) 12, config.getSlotA(ReaderDevice.Profile.PROFILE_2)),
                Packets.buildDataCommand((byte) 15, config.keys.buffers[1])
        ));
        // Profile 1 is written before profile 2. An empty payload adds no frame for that slot.
        addPayload(0, config.getSlotB(ReaderDevice.Profile.PROFILE_1));
        addPayload(1, config.getSlotB(ReaderDevice.Profile.PROFILE_2));
        if (config.hasPendingChanges()) {
            this.frames.add(Packets.buildPair7((byte) 24, config.getFlag()));
        }
        addFeatureFrames(config);
    }

    /** For a subclass that builds its own frames; the reply handling and progress are these. */
    protected UpgradeFrames(CommandSession.Callback listener) {
        super(listener);
    }

    /** The frames of the values a reader keeps only where its features say it has them. */
    protected final void addFeatureFrames(ReaderSettings config) {
        if (config.capabilities.extendedFeatures) {
            this.frames.add(Packets.buildPair7((byte) 25, config.getSensorMode()));
            this.frames.add(Packets.buildPair7((byte) 26, config.getLedMode()));
            this.frames.add(Packets.buildDataCommand((byte) 27, config.getKeyA()));
            this.frames.add(Packets.buildDataCommand((byte) 28, config.getKeyB()));
        }
        if (config.capabilities.tamperSupport) {
            this.frames.add(Packets.buildPair7((byte) 29, config.getSecurityFlag()));
        }
        if (config.capabilities.relaySupport) {
            this.frames.add(Packets.buildPair7((byte) 30, config.getEnabled()));
        }
    }

    // Splits the payload into at most two frames of up to 8 bytes each (commands 13 and 14).
    public final void addPayload(int slot, byte[] payload) {
        if (payload.length > 0) {
            // Example: a 12-byte payload gives a 10-byte frame 13 (slot, 8, bytes 0-7) and a
            // 6-byte frame 14 (slot, 4, bytes 8-11). Bytes past the sixteenth are never sent.
            this.frames.add(Packets.buildDataCommand((byte) 13, ByteBuffer.allocate(Math.min(payload.length, 8) + 2).put((byte) slot).put((byte) Math.min(payload.length, 8)).put(payload, 0, Math.min(payload.length, 8)).array()));
            if (payload.length > 8) {
                this.frames.add(Packets.buildDataCommand((byte) 14, ByteBuffer.allocate(Math.min(payload.length - 8, 8) + 2).put((byte) slot).put((byte) Math.min(payload.length - 8, 8)).put(payload, 8, Math.min(payload.length - 8, 8)).compact().array()));
            }
        }
    }

    @Override
    public Transport.Fault onReceive(byte[] response) {
        // A zero status or detail byte fails the write with fault 1, and index stays on the same
        // frame.
        if (!Packets.isSetup(response) || response[1] == 0 || response[2] == 0) {
            return new Transport.Fault(1);
        }
        if (response[2] != 1) {
            byte status = response[1];
            byte detail = response[2];
        }
        // After the last frame, index equals the frame count and progress reads 100. buildRequest
        // would then throw IndexOutOfBoundsException.
        this.index++;
        if (this.callback != null) {
            this.callback.onProgress(this, getProgress());
        }
        return null;
    }

    @Override
    public void reset() {
        this.cancelled = false;
        // Resetting index makes a restarted session resend every frame from the first.
        this.index = 0;
    }

    @Override
    public int getProgress() {
        // The constructor always adds six frames, so this never divides by zero. Integer
        // truncation applies: 1 of 7 frames gives 14.
        return (int) ((((float) this.index) / ((float) this.frames.size())) * 100.0f);
    }

    @Override
    public byte[] buildRequest(Transport.WriteOptions version) {
        return this.frames.get(this.index);
    }
}
