/*
 * Reads an access-control EEPROM image over the transport in chunks and hands the parsed Eeprom to
 * the listener. reset arms an optional header command and a timestamp command, which buildRequest
 * sends first; then it issues 0x0E read requests for address and chunkSize until recordsDone
 * reaches totalRecords. onReceive runs a step machine that reads and validates the EEPROM header,
 * fills the data block, reads the access-flag array, then reads each record's 13-byte head and,
 * only when holder text is present, its 116-byte tail. Each accepted chunk moves address,
 * chunkSize and step forward, so the next buildRequest asks for the following piece.
 */
package app.eeprom;

import android.text.TextUtils;

import app.device.DeviceUtilsKt;
import app.access.api.DeviceController;
import app.packet.CommandSession;
import app.protocol.Protocol;

import app.write.WriteStep;

import java.util.GregorianCalendar;

import org.bluetooth.Transport;

public class AccessWriter extends CommandSession {
    public final Listener listener;
    /**
     * Command sent before any read; null unless EEPROM encryption was requested.
     */
    public final byte[] header;
    public final byte[] timestamp;
    public Eeprom eeprom;
    /**
     * Progress units: 1 for the work up to the flag array plus one per indexed record once the
     * flags are read.
     */
    public int totalRecords;
    public int recordIndex;
    /**
     * Passed through WriteStep.ordinal to choose the onReceive case; reset starts it at 1.
     */
    public int step;
    public int address;
    /**
     * Bytes requested next; a reply must carry exactly this many after its 0x7E marker to be
     * accepted.
     */
    public int chunkSize;
    public int bufferOffset;
    public int recordOffset;
    /**
     * Completed units; buildRequest builds no read once this reaches totalRecords.
     */
    public int recordsDone;
    public byte[] buffer;
    /**
     * Collects the data block chunk by chunk before it replaces eeprom.data.
     */
    public final byte[] recordBuffer = new byte[144];
    public boolean headerPending;
    public boolean trailerPending;

    public interface Listener extends CommandSession.Callback {
    }

    public AccessWriter(Listener listener, boolean encryptEeprom, String mobileId) {
        super(listener);
        this.listener = listener;
        if (encryptEeprom) {
            byte[] mobileIdBytes;
            if (TextUtils.isEmpty(mobileId)) {
                // Without a mobile id only the two command bytes go out; otherwise the id is
                // padded with 0xFF to three bytes, so a two-byte id gives 0x54 0x01 b0 b1 0xFF.
                mobileIdBytes = new byte[]{0x54, 0x01};
            } else {
                // At most the first three bytes of the id follow the command bytes.
                byte[] idBytes = DeviceUtilsKt.toBytes(mobileId);
                mobileIdBytes = new byte[]{0x54, 0x01, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
                System.arraycopy(idBytes, 0, mobileIdBytes, 2, Math.min(idBytes.length, 3));
            }
            header = mobileIdBytes;
        } else {
            header = null;
        }
        timestamp = Protocol.encodeDate(GregorianCalendar.getInstance().getTime());
    }

    @Override
    public Transport.Fault onReceive(byte[] data) {
        if (headerPending) {
            // Reply to the header command: 0x54 0x02 followed by a status byte.
            if (!(data.length >= 3 && data[0] == 0x54 && data[1] == 0x02)) {
                return new Transport.Fault(6);
            }
            // Status 0, 2 and 3 each end the session with their own fault and set recordsDone to
            // totalRecords so no read follows; any other status lets reading begin.
            switch (data[2]) {
                case 0:
                    recordsDone = totalRecords;
                    return new Transport.Fault(1);
                case 2:
                    recordsDone = totalRecords;
                    return new Transport.Fault(8);
                case 3:
                    recordsDone = totalRecords;
                    return new Transport.Fault(2);
                default:
                    headerPending = false;
                    break;
            }
        } else if (trailerPending) {
            // The timestamp reply only has to be free of an error; nothing in it is parsed.
            if (Protocol.isError(data)) {
                return Protocol.toFault(data);
            }
            trailerPending = false;
        } else {
            if (Protocol.isError(data)) {
                return Protocol.toFault(data);
            }
            // A reply without the 0x7E marker or with the wrong length changes no state, so the
            // same request is built again.
            if (data.length > 0 && data[0] == 126 && data.length - 1 == chunkSize) {
                try {
                    // Steps: eeprom header, data block, access flags, record header, record body.
                    switch (WriteStep.ordinal(step)) {
                        case 0:
                            // The header is validated and parsed from offset 1, then the data
                            // block read starts at eeprom.dataOffset with a chunk size from
                            // clampMax128.
                            if (!Eeprom.isValidHeader(data, 1)) {
                                return new Transport.Fault(6, "Unknown Eeprom type header.");
                            }
                            eeprom = new Eeprom(data, 1);
                            step = 2;
                            address = eeprom.dataOffset;
                            recordOffset = 0;
                            chunkSize = DeviceUtilsKt.clampMax128(recordBuffer.length);
                            break;
                        case 1:
                            System.arraycopy(data, 1, recordBuffer, recordOffset, chunkSize);
                            address += chunkSize;
                            recordOffset += chunkSize;
                            chunkSize = DeviceUtilsKt.clampMax128(recordBuffer.length - recordOffset);
                            // A zero chunk size means recordBuffer is full: its bytes replace
                            // eeprom.data, any patch is dropped, and the flag array is read next,
                            // starting at eeprom.recordCount.
                            if (chunkSize == 0) {
                                byte[] eepromData = eeprom.data;
                                System.arraycopy(recordBuffer, 0, eepromData, 0,
                                        Math.min(eepromData.length, recordBuffer.length));
                                eeprom.patchedData = null;
                                step = 3;
                                address = eeprom.recordCount;
                                buffer = new byte[eeprom.flags.length];
                                bufferOffset = 0;
                                chunkSize = DeviceUtilsKt.clampMax128(eeprom.flags.length);
                            }
                            break;
                        case 2:
                            System.arraycopy(data, 1, buffer, bufferOffset, chunkSize);
                            address += chunkSize;
                            bufferOffset += chunkSize;
                            chunkSize = DeviceUtilsKt.clampMax128(buffer.length - bufferOffset);
                            // With all flag bytes in, the first unit is done; if the index holds
                            // records each adds one unit and reading their 13-byte heads begins,
                            // otherwise recordsDone already equals totalRecords and reading stops.
                            if (chunkSize == 0) {
                                recordsDone += 1;
                                eeprom.setAccessFlags(buffer);
                                if (eeprom.recordIndex.size() > 0) {
                                    recordIndex = 0;
                                    step = 4;
                                    totalRecords += eeprom.recordIndex.size();
                                    address = eeprom.recordIndex.getRecord(recordIndex).address;
                                    chunkSize = 13;
                                }
                            }
                            break;
                        case 3: {
                            AccessRecord record = eeprom.recordIndex.getRecord(recordIndex);
                            record.loadData(data, 1);
                            // Byte 12 is 0xFF when the holder text is empty, so the tail is read
                            // only otherwise; 12 + 116 covers the whole 128-byte slot.
                            if (record.getData()[12] != -1) {
                                step = 5;
                                address = record.address + 12;
                                chunkSize = 116;
                            } else {
                                // Past the last record address and chunkSize stay as they are, but
                                // recordsDone now equals totalRecords so no further read is built.
                                recordIndex += 1;
                                recordsDone += 1;
                                if (recordIndex < eeprom.recordIndex.size()) {
                                    address = eeprom.recordIndex.getRecord(recordIndex).address;
                                    chunkSize = 13;
                                }
                            }
                            break;
                        }
                        case 4: {
                            AccessRecord record = eeprom.recordIndex.getRecord(recordIndex);
                            // The tail goes into storedData, which the head load in the previous
                            // step allocated.
                            if (data.length - 1 < 116 || record.storedData == null) {
                                throw new IllegalArgumentException("Incorrect access record data");
                            }
                            System.arraycopy(data, 1, record.storedData, 12, 116);
                            recordIndex += 1;
                            recordsDone += 1;
                            if (recordIndex < eeprom.recordIndex.size()) {
                                step = 4;
                                address = eeprom.recordIndex.getRecord(recordIndex).address;
                                chunkSize = 13;
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing becomes a fault carrying its message, ending the
                    // session instead of propagating.
                    return new Transport.Fault(3, e.getMessage());
                }
            }
            // The listener must be a DeviceController.BaseSearchCallback, or the cast throws when
            // isDone reports completion.
            if (isDone()) {
                ((DeviceController.BaseSearchCallback) listener).onResult(eeprom);
            }
        }
        // Progress is reported after every reply that returns no fault, including ignored ones.
        if (callback != null) {
            callback.onProgress(this, getProgress());
        }
        return null;
    }

    @Override
    public void reset() {
        cancelled = false;
        // Step 1 selects the header read of 48 bytes at address 0, and totalRecords 1 covers the
        // work up to the flag array.
        step = 1;
        address = 0;
        chunkSize = 48;
        totalRecords = 1;
        buffer = null;
        bufferOffset = 0;
        recordOffset = 0;
        recordsDone = 0;
        headerPending = (header != null);
        trailerPending = (timestamp != null);
    }

    @Override
    public int getProgress() {
        // Float division before scaling: with four records totalRecords is 5, and after the flags
        // and two records recordsDone is 3, giving 60.
        return (int) (((float) recordsDone / totalRecords) * 100f);
    }

    @Override
    public byte[] buildRequest(Transport.WriteOptions txQueue) {
        byte[] request = null;
        if (headerPending) {
            request = header;
        } else if (trailerPending) {
            request = timestamp;
        } else if (recordsDone < totalRecords) {
            // Read request: 0x0E, the address as three little-endian bytes, then the length, so
            // address 0x012345 with 13 bytes gives 0E 45 23 01 0D.
            request = new byte[]{0x0E,
                    (byte) (address & 255),
                    (byte) ((address >> 8) & 255),
                    (byte) ((address >> 16) & 255),
                    (byte) (chunkSize & 255)};
        }
        return request;
    }
}
