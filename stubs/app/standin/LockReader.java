/*
 * A plain stand-in for the reader hardware: an IP5xx lock (IP550, IP560, IP570, IP510). It keeps an
 * EEPROM image in the layout app.eeprom.Eeprom reads (16-byte serial, 32-byte header, 208-byte data
 * area, one access-flag byte per record slot, 128-byte record slots; the engineer code is the code of
 * the first slot), the event log, the clock the app set, the last mode command and the firmware
 * written to it, and answers with the layouts of app.protocol.Protocol. EEPROM writes (0x2C) go into
 * the image, so a later read returns them.
 */
package app.standin;

import app.access.api.Device;
import app.access.api.DeviceController;
import app.device.DeviceUtilsKt;
import app.packet.Framer;
import app.protocol.Message2;
import app.protocol.Protocol;
import app.protocol.Record;
import app.util.Bcd;
import app.util.crc.Standard;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LockReader extends StandInReader {
    public static final int SERIAL = 0, HEADER = 16, DATA = 48, DATA_LENGTH = 208;
    public static final int SLOT = 128;
    public static final int SLOT_COUNT = 32;

    public final int flagBase;
    public final int firstSlot;
    /** The whole EEPROM, addressed as the 0x0E reads and 0x2C writes address it. */
    public final byte[] image;
    /** Event log, oldest first; a record's code is its index. */
    public final List<Record> log = new ArrayList<>();
    /** This phone has no access (header status 0). */
    public volatile boolean denied;
    /** The last date the app set, null before. */
    public Date clock;
    /** Code of the last mode command (0x01 keep-alive, 0x11, 0x16, 0x17). */
    public int mode;
    /** The last firmware image written whole with a good CRC. */
    public byte[] firmware;

    private byte[] flash;
    private int flashBase = -1;

    public LockReader(String name, String address) {
        super(name, address);
        if (!isLock(DeviceController.detectModel(name))) throw new IllegalArgumentException("Not an IP5xx model: " + name);
        flagBase = DATA + DATA_LENGTH;
        firstSlot = flagBase + SLOT_COUNT;
        image = new byte[firstSlot + SLOT_COUNT * SLOT];
        Arrays.fill(image, (byte) 0xFF);

        // Serial: status code (BE u16), 0, EEPROM type 2, MAC, version (BE u16), 4 spare bytes.
        Arrays.fill(image, SERIAL, HEADER, (byte) 0);
        image[SERIAL + 3] = 2;
        System.arraycopy(mac, 0, image, SERIAL + 4, 6);
        image[SERIAL + 10] = 1;
        image[SERIAL + 11] = 5;
        // Header: data offset, flag count, flag base, slot count, first slot (LE).
        Arrays.fill(image, HEADER, DATA, (byte) 0);
        putInt(HEADER + 12, DATA, 4);
        putInt(HEADER + 16, SLOT_COUNT, 2);
        putInt(HEADER + 20, flagBase, 4);
        putInt(HEADER + 24, SLOT_COUNT, 2);
        putInt(HEADER + 28, firstSlot, 4);
        // Data area as a new lock has it (see app.eeprom.EepromSettings); the name stays empty.
        byte[] settings = {1, 1, 5, 5, 5, 30, 3, 1, 5, 5, 8, 0, 17, 0, 0, 2, 0, 0x03, 1, 1, 11};
        System.arraycopy(settings, 0, image, DATA, settings.length);
        // The two fixed slots (engineer and chief code) are always in use.
        image[flagBase] = 1;
        image[flagBase + 1] = 1;
    }

    /** The IP5xx models, as DeviceController.detectModel names them. */
    public static boolean isLock(Device.DeviceModel model) {
        return model == Device.DeviceModel.IP550 || model == Device.DeviceModel.IP560
                || model == Device.DeviceModel.IP570 || model == Device.DeviceModel.IP510;
    }

    /** The engineer code: the code of slot 0, digits as the app writes them. */
    public synchronized void setEngineerCode(String code) {
        writeCode(0, code);
    }

    /**
     * Puts an access record into a slot (2 and up): code as BCD digits, the flag byte (low three
     * bits the access level, 7 erased; 0x08 card, 0x10 mobile id) and the identifier text.
     */
    public synchronized void putRecord(int slot, String code, int flag, String identifier) {
        if (slot < 2 || slot >= SLOT_COUNT) throw new IllegalArgumentException("Slot " + slot);
        int at = firstSlot + slot * SLOT;
        Arrays.fill(image, at, at + SLOT, (byte) 0xFF);
        writeCode(slot, code);
        image[at + 8] = 1;
        image[at + 9] = 1;
        image[at + 10] = 5;
        byte[] id = identifier == null ? new byte[0] : identifier.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(id, 0, image, at + 12, Math.min(id.length, SLOT - 12));
        image[flagBase + slot] = (byte) flag;
    }

    public synchronized int getFlag(int slot) {
        return image[flagBase + slot] & 0xFF;
    }

    /** A copy of the 208-byte data area. */
    public synchronized byte[] getData() {
        return Arrays.copyOfRange(image, DATA, DATA + DATA_LENGTH);
    }

    /** Appends an event to the log, dated by the lock's clock (now if the app never set it). */
    public synchronized Record addEvent(int kind, String label, String text) {
        Record record = new Record(log.size(), clock != null ? clock : new Date(), kind, label, text);
        log.add(record);
        return record;
    }

    /** Sends TLVs of its own (1 card id, 2 user code), as a 0xB2 frame. */
    public void sendTlvs(Message2... entries) {
        push(Protocol.tlvs(entries));
    }

    public void cardRead(String cardId) {
        sendTlvs(new Message2(1, cardId));
    }

    @Override
    protected Framer newFramer() {
        return new Protocol();
    }

    @Override
    protected byte[] answer(byte[] request, boolean raw) {
        if (request.length == 0) return null;
        switch (request[0] & 0xFF) {
            case 0x54:
                return request.length < 2 || request[1] != 1 ? Protocol.error(6) : new byte[]{0x54, 0x02, checkId(request)};
            case 0x0C:
                if (request.length < 7) return Protocol.error(6);
                clock = Protocol.readDate(request, 1);
                return Protocol.success();
            case 0x0E:
                return request.length < 5 ? Protocol.error(6) : read(readAddress(request), request[4] & 0xFF);
            case 0x2C:
                return request.length < 4 ? Protocol.error(6) : write(readAddress(request), Arrays.copyOfRange(request, 4, request.length));
            case 0x01:
            case 0x11:
            case 0x16:
            case 0x17:
                mode = request[0] & 0xFF;
                return Protocol.success();
            case 0xBA:
                return request.length < 2 ? Protocol.error(6) : flash(request);
            case 0x04:
                return Protocol.messages(new Message2(3, String.valueOf(log.size())));
            case 0xF5:
                return request.length < 6 ? Protocol.error(6) : events(DeviceUtilsKt.readIntLE(request, 2));
            default:
                return Protocol.error(10);
        }
    }

    private byte checkId(byte[] request) {
        if (denied) return 0;
        byte[] code = codeBytes(0);
        if (code.length == 0) return 1;
        if (request.length < 5) return 2;
        byte[] expected = {-1, -1, -1};
        System.arraycopy(code, 0, expected, 0, Math.min(code.length, 3));
        return Arrays.equals(expected, Arrays.copyOfRange(request, 2, 5)) ? (byte) 1 : 3;
    }

    private byte[] read(int address, int length) {
        if (address + length > image.length) return Protocol.error(6);
        byte[] reply = new byte[length + 1];
        reply[0] = 0x7E;
        System.arraycopy(image, address, reply, 1, length);
        return reply;
    }

    private byte[] write(int address, byte[] data) {
        // The serial and the header are the lock's own.
        if (address < DATA) return Protocol.error(1);
        if (address + data.length > image.length) return Protocol.error(6);
        System.arraycopy(data, 0, image, address, data.length);
        return Protocol.success();
    }

    /** Firmware: 1 start, 2 a block at a 24-bit address, 3 the CRC-16 of the whole image. */
    private byte[] flash(byte[] request) {
        switch (request[1]) {
            case 1:
                flash = new byte[0];
                flashBase = -1;
                return Protocol.success();
            case 2: {
                if (flash == null || request.length < 5) return Protocol.error(6);
                int address = readAddress(request, 2);
                if (flashBase < 0) flashBase = address;
                int at = address - flashBase;
                if (at < 0) return Protocol.error(6);
                int end = at + request.length - 5;
                if (end > flash.length) flash = Arrays.copyOf(flash, end);
                System.arraycopy(request, 5, flash, at, request.length - 5);
                return Protocol.success();
            }
            case 3: {
                if (flash == null || request.length < 4) return Protocol.error(6);
                short crc = (short) ((request[2] & 0xFF) | (request[3] & 0xFF) << 8);
                byte[] written = flash;
                flash = null;
                if (Standard.compute(written) != crc) return Protocol.error(6);
                firmware = written;
                return Protocol.success();
            }
            default:
                return Protocol.error(10);
        }
    }

    /** One record per reply, the one at the index (the newest if past the end); none below 0. */
    private byte[] events(int index) {
        if (index < 0 || log.isEmpty()) return Protocol.records();
        return Protocol.records(log.get(Math.min(index, log.size() - 1)));
    }

    private void writeCode(int slot, String code) {
        int at = firstSlot + slot * SLOT;
        Arrays.fill(image, at, at + 8, (byte) 0xFF);
        if (code == null || code.isEmpty()) return;
        byte[] bcd = Bcd.encode(code, 'f');
        if (bcd.length > 8) throw new IllegalArgumentException("Code too long: " + code);
        System.arraycopy(bcd, 0, image, at + 8 - bcd.length, bcd.length);
    }

    /** The code bytes of a slot without the 0xFF padding in front. */
    private byte[] codeBytes(int slot) {
        int at = firstSlot + slot * SLOT;
        int start = at;
        while (start < at + 8 && image[start] == (byte) 0xFF) start++;
        return Arrays.copyOfRange(image, start, at + 8);
    }

    private void putInt(int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++) image[at + i] = (byte) (value >> (8 * i));
    }

    private static int readAddress(byte[] in) {
        return readAddress(in, 1);
    }

    private static int readAddress(byte[] in, int off) {
        return (in[off] & 0xFF) | (in[off + 1] & 0xFF) << 8 | (in[off + 2] & 0xFF) << 16;
    }
}
