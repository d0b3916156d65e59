/*
 * A plain stand-in for the reader hardware: a FastBT reader of the DSP/DSR family (read by
 * ProfileRequests), of the MPT/MPK/MP1 family (read by ConfigReadTask), or one of the UP*, UC* and
 * E* readers (UPM, UPE and UPR read by ConfigReader, the others by ConfigQuery). It keeps its
 * properties by id (property 10 holds the engineer code on all but the DSP/DSR), the two MIFARE
 * slot records and keys, the mobile id it issued and the files uploaded to it, and answers with the
 * layouts of app.packet.Packets. The UC* and E* readers report OSDP among their formats. What the
 * app writes is kept, so a later read returns it; a factory reset brings back the defaults.
 */
package app.standin;

import app.access.api.Device;
import app.access.api.DeviceController;
import app.device.DeviceUtilsKt;
import app.packet.CryptoFramer;
import app.packet.Framer;
import app.packet.Packets;
import app.util.Bcd;
import app.util.Capabilities;
import app.util.crc.Standard;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FastBtReader extends StandInReader {
    /** Properties only the reader sets. */
    private static final int[] READ_ONLY = {1, 2, 5, 16, 20};
    private static final int MAX_FILE = 1 << 20;

    /** Property 20 and the slot properties: every model but MPT/MPK/MP1. */
    public final boolean profile;
    /** Properties by id; property 12 is kept per slot in slots, 13 and 14 in slotKeys. */
    public final Map<Integer, byte[]> properties = new TreeMap<>();
    /** MIFARE slot records (property 12), byte 0 is the slot index. */
    public final byte[][] slots = new byte[2][];
    /** Slot keys written with properties 13 and 14. */
    public final byte[][] slotKeys = new byte[2][];
    /** This phone has no access (name header status 0). */
    public volatile boolean denied;
    /** Last mode accepted (0 ready check, 1 master id, 3 MIFARE Classic, 4 MIFARE Plus). */
    public int mode;
    /** The mobile id issued with command 12, nine BCD bytes (all zero: none). */
    public byte[] mobileId = new byte[9];
    /** NFC block size, the answer to 0x1A. */
    public int blockSize = 128;
    /** Files uploaded whole (licenses, profiles) and the last firmware uploaded whole. */
    public final List<byte[]> files = new ArrayList<>();
    public byte[] firmware;

    private byte[] upload;
    private int uploadOffset;
    private boolean uploadIsFirmware;

    public FastBtReader(String name, String address) {
        super(name, address);
        Device.DeviceModel model = DeviceController.detectModel(name);
        if (model == Device.DeviceModel.UNKNOWN || LockReader.isLock(model)) throw new IllegalArgumentException("Not a FastBT model: " + name);
        profile = !name.startsWith("MP");
        loadDefaults();
    }

    /** Factory settings; the MAC stays. */
    public synchronized void loadDefaults() {
        properties.clear();
        properties.put(1, mac.clone());
        properties.put(3, new byte[]{1});
        properties.put(6, Bcd.encode("00000000"));
        properties.put(7, new byte[]{0x07});
        properties.put(16, new byte[]{0, 1});
        boolean dsp = name.startsWith("DS");
        if (profile) {
            // 2 profiles; ASK, FSK, MIFARE, and Bluetooth on all but DSP/DSR; formats Wiegand auto,
            // 26, 37, 34. The UC* and E* readers add OSDP and report their format list (bit 0x04).
            boolean osdp = name.startsWith("UC") || name.startsWith("E");
            int formats = 1 | 1 << 1 | 1 << 2 | 1 << 6 | (osdp ? 1 << 14 : 0);
            properties.put(20, new byte[]{2, (byte) (osdp ? 0x04 : 0), (byte) (dsp ? 0x07 : 0x0F),
                    (byte) formats, (byte) (formats >> 8), (byte) (formats >> 16)});
            properties.put(2, new byte[]{0, 0, 3, 1});
            properties.put(5, new byte[]{3, 1, 0, 0});
            properties.put(15, new byte[]{0});
            properties.put(24, new byte[]{0x7F});
            properties.put(25, new byte[]{0});
            properties.put(26, new byte[]{0});
            properties.put(27, new byte[]{-1, -1, -1, -1, -1, -1});
            properties.put(28, new byte[]{-1, -1, -1, -1, -1, -1});
            properties.put(29, new byte[]{0});
            properties.put(30, new byte[]{1});
            for (int i = 0; i < slots.length; i++) {
                slots[i] = new byte[]{(byte) i, 0, 1, 31, 0, 5};
                slotKeys[i] = new byte[0];
            }
        } else {
            properties.put(2, new byte[]{50, 0, 0, 0});
        }
        if (!dsp) {
            // LED flags, facility code, three-byte code and access config.
            properties.put(8, new byte[4]);
            properties.put(9, new byte[2]);
            properties.put(10, new byte[]{-1, -1, -1});
            properties.put(11, new byte[]{1, 0, 5});
        }
    }

    public synchronized byte[] getProperty(int id) {
        byte[] value = properties.get(id);
        return value == null ? null : value.clone();
    }

    public synchronized void setProperty(int id, byte[] value) {
        if (value == null) properties.remove(id);
        else properties.put(id, value.clone());
    }

    /** A notification: 0 ready, 2 card read, 3 and 4 a mode (4 with a status), 5 error. */
    public void notify(int value, byte[] data) {
        push(Packets.ack(value, data));
    }

    @Override
    protected Framer newFramer() {
        return new CryptoFramer();
    }

    @Override
    protected byte[] answer(byte[] request, boolean raw) {
        if (raw) return dataChunk(request);
        if (request.length == 0) return null;
        switch (request[0]) {
            case Packets.NAME:
                return Packets.nameReply(checkPin(request));
            case Packets.READ:
                return request.length < 2 ? null : read(request[1] & 0xFF, Arrays.copyOfRange(request, 2, request.length));
            case Packets.WRITE:
                return request.length < 2 ? null : Packets.writeReply(write(request[1] & 0xFF,
                        Arrays.copyOfRange(request, 2, request.length)) ? (byte) 1 : 0, request[1]);
            case Packets.MODE:
                return request.length < 2 ? null : Packets.modeReply(mode(request[1] & 0xFF));
            case Packets.UPLOAD:
                return request.length < 5 || !startUpload(DeviceUtilsKt.readIntLE(request, 1), true) ? null : Packets.ack(1, new byte[0]);
            case Packets.FILE_START:
                return request.length < 5 ? null : Packets.fileStartReply(startUpload(DeviceUtilsKt.readIntLE(request, 1), false));
            case 0x0C:
                return cardId(request);
            case 0x1A:
                return new byte[]{0x1B, 1, (byte) blockSize, (byte) (blockSize >> 8)};
            case 0x1C:
                loadDefaults();
                return new byte[]{0x1D, 1};
            default:
                return null;
        }
    }

    private byte checkPin(byte[] request) {
        if (denied) return 0;
        String code = engineerCode();
        if (code.isEmpty()) return 1;
        int n = request.length > 1 ? Math.min(request[1] & 0xFF, request.length - 2) : 0;
        String pin = new String(request, 2, Math.max(n, 0), StandardCharsets.US_ASCII);
        if (pin.isEmpty()) return 2;
        return pin.equals(code) ? (byte) 1 : 3;
    }

    /** Property 10's digits with the f fill dropped (ff ff ff or no property 10: none set). */
    private synchronized String engineerCode() {
        byte[] code = properties.get(10);
        return code == null ? "" : Bcd.decode(code).replace("f", "");
    }

    private byte[] read(int id, byte[] arg) {
        byte[] value;
        if (id == 12 && profile) {
            int slot = arg.length > 0 ? arg[0] & 0xFF : 0;
            value = slot < slots.length ? slots[slot] : null;
        } else {
            value = properties.get(id);
        }
        return value == null
                ? Packets.readReply((byte) 0xFF, (byte) id, new byte[0])
                : Packets.readReply((byte) 1, (byte) id, value);
    }

    private boolean write(int id, byte[] value) {
        if (value.length == 0) return false;
        for (int ro : READ_ONLY) if (ro == id) return false;
        if (profile && (id == 12 || id == 13 || id == 14)) {
            int slot = value[0] & 0xFF;
            if (slot >= slots.length) return false;
            if (id == 12) {
                if (value.length < 6) return false;
                slots[slot] = value.clone();
                return true;
            }
            int n = value.length > 1 ? value[1] & 0xFF : -1;
            if (n < 0 || n > 8 || value.length < n + 2) return false;
            byte[] piece = Arrays.copyOfRange(value, 2, n + 2);
            byte[] key = id == 13 ? new byte[0] : slotKeys[slot];
            byte[] joined = Arrays.copyOf(key, key.length + n);
            System.arraycopy(piece, 0, joined, key.length, n);
            slotKeys[slot] = joined;
            return true;
        }
        if (!properties.containsKey(id)) return false;
        if (profile && id >= 25) {
            Capabilities caps = new Capabilities(properties.get(20));
            boolean has = id <= 28 ? caps.extendedFeatures : id == 29 ? caps.tamperSupport : caps.relaySupport;
            if (!has) return false;
        }
        properties.put(id, value.clone());
        return true;
    }

    private byte mode(int m) {
        boolean mifare = (firstByte(7) & 0x04) != 0;
        boolean ok = m == 0 || m == 1 || ((m == 3 || m == 4) && mifare);
        if (!ok) return 2;
        mode = m;
        return 1;
    }

    private byte[] cardId(byte[] request) {
        if (request.length > 1) {
            Arrays.fill(mobileId, (byte) 0);
            System.arraycopy(request, 1, mobileId, 0, Math.min(request.length - 1, mobileId.length));
        }
        byte[] reply = new byte[10];
        reply[0] = 0x0D;
        System.arraycopy(mobileId, 0, reply, 1, 9);
        return reply;
    }

    private boolean startUpload(int length, boolean isFirmware) {
        if (length <= 0 || length > MAX_FILE) {
            upload = null;
            return false;
        }
        upload = new byte[length];
        uploadOffset = 0;
        uploadIsFirmware = isFirmware;
        return true;
    }

    /** A raw chunk of the running upload: kept, and answered with its end offset and CRC-16. */
    private byte[] dataChunk(byte[] chunk) {
        if (upload == null) return null;
        int n = Math.min(chunk.length, upload.length - uploadOffset);
        System.arraycopy(chunk, 0, upload, uploadOffset, n);
        uploadOffset += n;
        byte[] reply = Packets.dataStatus(uploadOffset, Standard.compute(Arrays.copyOf(chunk, n)));
        if (uploadOffset == upload.length) {
            if (uploadIsFirmware) {
                firmware = upload;
            } else {
                files.add(upload);
                // A company profile raises the profile revision (property 16, big-endian).
                if (upload.length >= 17 && upload[0] == (byte) 0x9C) {
                    byte[] rev = properties.get(16);
                    int next = (rev == null || rev.length < 2 ? 0 : (rev[0] & 0xFF) << 8 | rev[1] & 0xFF) + 1;
                    properties.put(16, new byte[]{(byte) (next >> 8), (byte) next});
                }
            }
            upload = null;
        }
        return reply;
    }

    private int firstByte(int id) {
        byte[] value = properties.get(id);
        return value == null || value.length == 0 ? 0 : value[0] & 0xFF;
    }
}
