/*
 * Writes the EEPROM's pending blocks to the device with one 0x2C write command per fragment and,
 * after the last acknowledgement, makes the pending state the new baseline. The constructor splits
 * eeprom.getRecords() into fragments of at most 128 bytes; buildRequest sends the fragment at
 * sentCount and onReceive advances sentCount on each success reply. On completion, patched data
 * and flags are copied over eeprom.data and eeprom.flags and each record's working copy replaces
 * its stored bytes.
 */
package app.eeprom;

import java.util.ArrayList;
import java.util.List;

import app.device.Code;
import app.packet.CommandSession;
import app.protocol.Protocol;

import org.bluetooth.Transport;

public class FragmentSender extends CommandSession {
    public final Eeprom eeprom;
    public final List<Code> fragments;
    /**
     * Fragments acknowledged so far, which is also the index of the next one to send.
     */
    public int sentCount;

    public FragmentSender(CommandSession.Callback callback, Eeprom eeprom) {
        super(callback);
        this.eeprom = eeprom;
        List<Code> records = eeprom.getRecords();
        int size = (records == null) ? 0 : records.size();
        fragments = new ArrayList<>(size);

        if (records != null) {
            for (Code code : records) {
                // Blocks longer than 128 bytes are sent as 128-byte pieces.
                if (code.data.length > 128) {
                    List<Code> chunks = new ArrayList<>();
                    // Pieces keep their offset in the address, so a 300-byte block at A becomes
                    // 128 bytes at A, 128 at A+128 and 44 at A+256.
                    for (int offset = 0; offset < code.data.length; offset += 128) {
                        chunks.add(new Code(code.address + offset, code.data, offset,
                                Math.min(128, code.data.length - offset)));
                    }
                    fragments.addAll(chunks);
                } else {
                    fragments.add(code);
                }
            }
        }
    }

    @Override
    public Transport.Fault onReceive(byte[] data) {
        boolean isComplete = false;
        if (Protocol.isError(data)) {
            return Protocol.toFault(data);
        }
        // A reply that is neither an error nor a success leaves sentCount unchanged, so the same
        // fragment is sent again.
        if (Protocol.isSuccess(data) && ++sentCount == fragments.size()) {
            isComplete = true;
        }
        if (isComplete) {
            if (eeprom.patchedData != null) {
                System.arraycopy(eeprom.patchedData, 0, eeprom.data, 0, eeprom.data.length);
                eeprom.patchedData = null;
            }
            if (eeprom.patchedFlags != null) {
                System.arraycopy(eeprom.patchedFlags, 0, eeprom.flags, 0, eeprom.flags.length);
                eeprom.patchedFlags = null;
            }

            // A record with no stored copy adopts the working array itself, otherwise the bytes
            // are copied in; clearing workingData makes later reads use storedData.
            for (AccessRecord record : eeprom.recordIndex.records) {
                if (record.workingData != null) {
                    if (record.storedData == null) {
                        record.storedData = record.workingData;
                    } else {
                        System.arraycopy(record.workingData, 0, record.storedData, 0,
                                record.storedData.length);
                    }
                    record.workingData = null;
                }
            }
        }
        if (callback != null) {
            callback.onProgress(this, getProgress());
        }
        return null;
    }

    @Override
    public void reset() {
        cancelled = false;
        sentCount = 0;
    }

    @Override
    public int getProgress() {
        // With no fragments this is 0/0, NaN, which the int cast turns into 0.
        return (int) ((sentCount / (float) fragments.size()) * 100.0f);
    }

    @Override
    public byte[] buildRequest(Transport.WriteOptions txQueue) {
        // Once every fragment is acknowledged no request is built.
        Code code = (sentCount >= fragments.size()) ? null : fragments.get(sentCount);
        byte[] request = null;
        if (code != null) {
            int addr = code.address;
            byte[] data = code.data;
            // Write request: 0x2C, the target address as three little-endian bytes, then the
            // fragment bytes.
            byte[] buffer = new byte[data.length + 4];
            buffer[0] = 0x2C;
            buffer[1] = (byte) (addr & 255);
            buffer[2] = (byte) ((addr >> 8) & 255);
            buffer[3] = (byte) ((addr >> 16) & 255);
            System.arraycopy(data, 0, buffer, 4, data.length);
            request = buffer;
        }
        return request;
    }
}
