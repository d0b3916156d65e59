/*
 * plain stand-in for the reader's NFC side. The reader is the initiator: it selects the app by AID
 * and sends command APDUs to the phone's card-emulation service (org.altalio.NfcService), each
 * carrying its reply to the phone's last request; the phone's next request comes back in the
 * response. It plays the reader's part of the NFC upload with the
 * app's own ApduSelector, Packets and CryptoFramer, so both ends share one byte layout:
 *   select by AID            -> handshake {1,1,0,0,0,0} (unframed), answered {2,1} (unframed)
 *   read property {5,id}     -> {6, 1, id, value} (framed; {6, 0xFF, id} when the property is unset)
 *   file write start         -> Packets.fileStartReply (framed)
 *   raw data block           -> Packets.dataStatus(end offset, CRC-16 of the block) (unframed)
 *   file write continue {24, size LE u32} -> {25, 1} (framed) when size <= bytes kept, else {25, 0}
 *   empty request (notify)   -> end of the exchange
 * It keeps its state (properties, received file) across taps, so a field loss can be resumed. Each
 * tap ends with the field going away (onDeactivated), as when the reader is done or the phone is
 * taken off; the next tap binds the service again (with a binder, a new instance, as Android does).
 */
package app.standin;

import android.nfc.cardemulation.HostApduService;

import app.bluetooth.ApduSelector;
import app.device.DeviceUtilsKt;
import app.packet.CryptoFramer;
import app.packet.Framer;
import app.packet.Packets;
import app.util.crc.Standard;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class NfcReader {
    /** How one tap ended. */
    public enum Outcome {
        /** The phone sent an empty request: it has nothing more to send. */
        DONE,
        /** The phone stopped answering (no response, or one without a status word). */
        NO_ANSWER,
        /** The field was lost on purpose in the middle of the data (dropAfterBlocks). */
        FIELD_LOST,
        /** A request the reader could not take apart, or a refused step. */
        ERROR
    }

    private static final int MAX_APDUS = 100000;

    private final Supplier<? extends HostApduService> binder;
    private HostApduService card;

    /** Property values by id (read property); property 1 is the reader's MAC. */
    public final Map<Integer, byte[]> properties = new HashMap<>();

    /** Answer the next file write start with a refusal. */
    public boolean refuseFile;
    /** Number of next data blocks answered with a wrong status (the block is not kept). */
    public int corruptBlocks;
    /** When >= 0: the field is lost after this many data blocks of the next tap (then -1 again). */
    public int dropAfterBlocks = -1;

    /** Announced size of the file being written, -1 when none was started. */
    public int fileSize = -1;
    public boolean handshake;
    /** The phone's notify (empty request) arrived after a whole file. */
    public boolean fileComplete;
    public int dataBlocks;

    private final ByteArrayOutputStream file = new ByteArrayOutputStream();

    /** binder gives the service for each tap, e.g. () -> Robolectric.setupService(NfcService.class). */
    public NfcReader(Supplier<? extends HostApduService> binder, byte[] mac) {
        this.binder = binder;
        properties.put(1, mac.clone());
    }

    /** Every tap talks to the same service instance. */
    public NfcReader(final HostApduService card, byte[] mac) {
        this(() -> card, mac);
    }

    /** The bytes of the file received so far. */
    public byte[] file() {
        return file.toByteArray();
    }

    /**
     * One tap: select the app, then exchange until the phone is done, stops answering or the field
     * drops; then the field goes away.
     */
    public Outcome tap() {
        if (card == null) card = binder.get();
        Outcome outcome = exchange();
        fieldLost();
        return outcome;
    }

    private Outcome exchange() {
        int dropAfter = dropAfterBlocks;
        dropAfterBlocks = -1;
        int blocksThisTap = 0;
        byte[] payload = transmit(ApduSelector.buildCommand(ApduSelector.selectAppTypeHeader, new byte[0]));
        if (payload == null) return Outcome.NO_ANSWER;
        if (payload.length < 1 || payload[0] != 1) return Outcome.ERROR;
        handshake = true;
        byte[] reply = {2, 1};
        for (int i = 0; i < MAX_APDUS; i++) {
            payload = transmit(ApduSelector.buildCommand(ApduSelector.commandHeader, reply));
            if (payload == null) return Outcome.NO_ANSWER;
            if (payload.length == 0) {
                fileComplete = fileSize >= 0 && file.size() == fileSize;
                return Outcome.DONE;
            }
            byte[] request = unframe(payload);
            if (request == null && receiving()) {
                reply = dataBlock(payload);
                blocksThisTap++;
                if (dropAfter >= 0 && blocksThisTap >= dropAfter) return Outcome.FIELD_LOST;
                continue;
            }
            if (request == null || request.length == 0) return Outcome.ERROR;
            reply = answer(request);
            if (reply == null) return Outcome.ERROR;
            reply = new CryptoFramer().prepare(reply, null);
        }
        return Outcome.ERROR;
    }

    /** The field goes away: the phone's service is deactivated (link loss) and unbound. */
    private void fieldLost() {
        card.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
        card = null;
    }

    private boolean receiving() {
        return fileSize >= 0 && file.size() < fileSize;
    }

    private byte[] answer(byte[] request) {
        switch (request[0]) {
            case Packets.READ: {
                byte id = request.length > 1 ? request[1] : 0;
                byte[] value = properties.get(id & 0xFF);
                return value == null ? Packets.readReply((byte) 0xFF, id, new byte[0]) : Packets.readReply((byte) 1, id, value);
            }
            case Packets.FILE_START: {
                if (refuseFile || request.length < 5) return Packets.fileStartReply(false);
                fileSize = DeviceUtilsKt.readIntLE(request, 1);
                file.reset();
                fileComplete = false;
                return Packets.fileStartReply(true);
            }
            case 24: {
                if (request.length < 5) return new byte[]{25, 0};
                int size = DeviceUtilsKt.readIntLE(request, 1);
                if (fileSize < 0 || size > file.size()) return new byte[]{25, 0};
                // Blocks the phone did not see confirmed come again: keep only what it counts.
                byte[] kept = Arrays.copyOf(file.toByteArray(), size);
                file.reset();
                file.write(kept, 0, kept.length);
                return new byte[]{25, 1};
            }
            default:
                return null;
        }
    }

    private byte[] dataBlock(byte[] block) {
        dataBlocks++;
        short crc = Standard.compute(block);
        if (corruptBlocks > 0) {
            corruptBlocks--;
            return Packets.dataStatus(file.size(), (short) ~crc);
        }
        int n = Math.min(block.length, fileSize - file.size());
        file.write(block, 0, n);
        return Packets.dataStatus(file.size(), crc);
    }

    /** Sends one APDU; the response without its status word, or null when there is no 90 00 answer. */
    private byte[] transmit(byte[] apdu) {
        byte[] response = card.processCommandApdu(apdu, null);
        if (response == null || response.length < 2) return null;
        int n = response.length;
        if (response[n - 2] != (byte) 0x90 || response[n - 1] != 0) return null;
        return Arrays.copyOf(response, n - 2);
    }

    /** The payload when bytes are exactly one whole frame with a good CRC, else null. */
    private static byte[] unframe(byte[] bytes) {
        if (bytes.length < 5 || bytes[0] != (byte) 0xA5) return null;
        if (((bytes[1] & 0xFF) | (bytes[2] & 0xFF) << 8) + 5 != bytes.length) return null;
        final byte[][] out = new byte[1][];
        CryptoFramer framer = new CryptoFramer();
        framer.callback = new Framer.Callback() {
            @Override
            public void accept(byte[] parsed) {
                out[0] = parsed;
            }
        };
        framer.receive(bytes);
        return out[0];
    }
}
