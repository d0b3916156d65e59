/*
 * Writes a firmware image in three phases driven by state: 1 sends a start command, 2 sends data
 * packets and 3 sends a checksum of the whole image. Each success reply counts one packet in
 * sentChunks and sets state, position and chunkSize for the next buildRequest. Error replies
 * become faults, and other replies change nothing but still report progress. Progress is
 * sentChunks against the totalChunks computed in reset.
 */
package app.device.transfer;

import app.packet.CommandSession;
import app.protocol.Firmware;
import app.protocol.Protocol;
import app.util.crc.Standard;


import org.bluetooth.Transport;

public class BlockWriter extends CommandSession {
    public final Firmware data;
    public int totalChunks, sentChunks;
    public int state, position, chunkSize;

    public BlockWriter(Callback callback, Firmware data) {
        super(callback);
        this.data = data;

    }

    @Override
    public void reset() {
        cancelled = false;
        this.state = 1;
        this.sentChunks = 0;
        // Example: 1000 bytes with blockSize 300 gives 700 / 64 rounded up = 11 (the 60-byte
        // remainder is its own chunk) plus 3, so 14.
        this.totalChunks = (data.firmware.length - data.blockSize + 63) / 64 + 3;
    }

    @Override
    public byte[] buildRequest(Transport.WriteOptions buf) {
        switch (state - 1) {
            case 1: {
                // команда, подкоманда, 24-битный адрес, затем данные блока
                int address = data.version + position;
                // The address is data.version plus the offset into the image; version 0x8000 with
                // position 300 gives the bytes 0x2C, 0x81, 0x00.
                byte[] packet = new byte[chunkSize + 5];
                packet[0] = (byte) 0xBA;
                packet[1] = 2;
                packet[2] = (byte) address;
                packet[3] = (byte) (address >> 8);
                packet[4] = (byte) (address >> 16);
                System.arraycopy(data.firmware, position, packet, 5, chunkSize);
                return packet;
            }
            case 2: {
                // The CRC covers the whole image, and only its low 16 bits are sent, low byte
                // first.
                int crc = Standard.compute(data.firmware) & 0xFFFF;
                return new byte[]{(byte) 0xBA, 3, (byte) crc, (byte) (crc >> 8)};
            }
            case 0:
                return new byte[]{(byte) 0xBA, 1};
            default:
                return null;
        }
    }

    @Override
    public Transport.Fault onReceive(byte[] in) {
        if (Protocol.isError(in)) return Protocol.toFault(in);

        if (Protocol.isSuccess(in)) {
            try {
                switch (state - 1) {
                    case 0:
                        sentChunks++;
                        position = 0;
                        // The first data packet carries blockSize bytes, and later ones carry at
                        // most 64.
                        chunkSize = data.blockSize;
                        state = 2;
                        break;
                    case 1:
                        sentChunks++;
                        position += chunkSize;
                        // Once position reaches the image length the chunk size drops to 0 and the
                        // checksum phase begins. With 1000 bytes and blockSize 300 that happens
                        // after the 60-byte chunk at 940.
                        chunkSize = Math.min(64, data.firmware.length - position);
                        if (chunkSize <= 0) state = 3;
                        break;
                    case 2:
                        sentChunks++;
                        break;
                }
            } catch (Exception e) {
                return new Transport.Fault(3, e.getMessage());
            }
        }

        if (callback != null) callback.onProgress(this, getProgress());
        return null;
    }

    @Override
    public int getProgress() {
        return (int) ((((float) sentChunks) / totalChunks) * 100);
    }
}
