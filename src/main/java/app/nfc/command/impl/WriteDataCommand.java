/*
 * Sends a byte array in blocks of blockSize. Each nextRequest slices the block at blockIndex,
 * stores its CRC in checksum and frames it through the shared transport. onResponse checks the
 * device status against the block's expected end offset and that checksum, then either advances to
 * the next block or leaves blockIndex unchanged so the same block is sent again. A percentage is
 * reported after each accepted block, and reset reports the bytes confirmed so far to
 * onWrittenAfterDeactivation. blockSize must be positive because it is used as a divisor.
 */
package app.nfc.command.impl;

import app.nfc.command.Command;
import app.bluetooth.TransportProvider;
import app.packet.Packets;
import app.util.crc.Standard;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

import org.bluetooth.Transport;
import org.altalio.command.NfcCommandException;
import org.altalio.command.NfcCommandException.CommandCode;

public final class WriteDataCommand implements Command {
    public final byte[] data;
    public final int blockSize;
    public final Function1<Integer, Unit> onPercentsWritten;
    public final Function1<Integer, Unit> onWrittenAfterDeactivation;
    public boolean complete;
    public boolean inProgress;
    public int retries;
    public int blockIndex;
    public short checksum;

    @Override
    public boolean isInProgress() {
        return this.inProgress;
    }

    @Override
    public boolean isComplete() {
        return this.complete;
    }

    public WriteDataCommand(byte[] data, int blockSize, Function1<? super Integer, Unit> onPercentsWritten, Function1<? super Integer, Unit> onWrittenAfterDeactivation) {
        this.data = data;
        this.blockSize = blockSize;
        this.onPercentsWritten = (Function1<Integer, Unit>) onPercentsWritten;
        this.onWrittenAfterDeactivation = (Function1<Integer, Unit>) onWrittenAfterDeactivation;
        // Up to 10 failed status checks per block are tolerated; the counter is restored after
        // every accepted block.
        this.retries = 10;
    }

    @Override
    public void reset() {
        this.inProgress = false;
        // Reports the confirmed bytes, capped at the data length: blockIndex 3, blockSize 4 and 10
        // bytes give min(12, 10) = 10.
        this.onWrittenAfterDeactivation.invoke(Integer.valueOf(Math.min(this.blockIndex * this.blockSize, this.data.length)));
    }

    public final int getBlockCount() {
        // Rounds up, so 10 bytes with blockSize 4 give 2 + 1 = 3 blocks.
        return (this.data.length / this.blockSize) + (this.data.length % this.blockSize == 0 ? 0 : 1);
    }

    @Override
    public byte[] nextRequest() {
        getBlockCount();
        // The last block may be shorter: with 10 bytes, blockSize 4 and blockIndex 2, count is
        // min(4, 10 - 8) = 2.
        int count = (Math.min(this.blockSize, this.data.length - (this.blockIndex * this.blockSize)));
        byte [] data = ArraysKt.copyOfRange(this.data, (this.blockIndex * this.blockSize), ((this.blockIndex * this.blockSize) + count));
        this.checksum = Standard.compute(data);
        this.inProgress = true;
        byte[] request = TransportProvider.transport.prepare(data, (Transport.Options) TransportProvider.excludeOverheadOptions.getValue());

        return request;
    }

    @Override
    public void onResponse(byte[] data) throws NfcCommandException {
        // The expected status carries the end offset of the current block, e.g. blockIndex 1,
        // blockSize 4 and 10 bytes give min(8, 10) = 8.
        int offset = Math.min((this.blockIndex + 1) * this.blockSize, this.data.length);
        if (!Packets.isStatusFor(data, offset, this.checksum)) {
            // A bad status throws only once retries has reached 0; before that, clearing
            // inProgress lets the same block be requested again.
            if (!(this.retries > 0)) {
                throw (new NfcCommandException(CommandCode.TRANSPARENT_DATA, "Transparent data is not correct"));
            }
            this.retries--;
            this.inProgress = false;
            return;
        }
        this.blockIndex++;
        this.retries = 10;
        // Float division keeps the share from truncating to 0: 2 of 3 blocks gives 66.
        this.onPercentsWritten.invoke(Integer.valueOf((int) ((float) this.blockIndex / getBlockCount() * 100)));

        this.inProgress = false;
        // Completes once the sent blocks cover the data, e.g. 3 * 4 = 12 >= 10.
        if ((this.blockIndex * this.blockSize >= this.data.length)) {
            this.complete = true;
        }
    }
}
