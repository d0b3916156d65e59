/*
 * Walks backward through device records. With initialOffset -1 it first sends a query, and message
 * code 3 in the reply gives the starting index; otherwise it starts at initialOffset. Each
 * non-empty record reply moves offset below the records received, passes them to the listener and
 * keeps state 2 so the next request continues from there. An empty batch, or a query reply without
 * code 3, ends the step with progress 100.
 */
package app.device.transfer;

import app.eeprom.DeviceScanner;
import app.packet.CommandSession;
import app.protocol.Message2;
import app.protocol.Protocol;
import app.protocol.Record;


import java.util.ArrayList;

import org.bluetooth.Transport;

/**
 * Читает записи с устройства, начиная с заданного индекса. После непустого
 * ответа индекс становится на число полученных записей меньше наименьшего
 * кода среди них.
 */
public class ChunkedTransfer extends CommandSession {
    public final ChunkListener listener;
    public final int initialOffset;
    public int offset, state;

    public ChunkedTransfer(ChunkListener listener, int offset) {
        super(listener, 0);
        this.listener = listener;
        this.initialOffset = offset;
    }

    @Override
    public void reset() {
        cancelled = false;
        this.offset = initialOffset;
        // -1 selects the query phase (state 1); any other value requests records at that index
        // directly.
        this.state = (offset == -1) ? 1 : 2;
    }

    @Override
    public byte[] buildRequest(Transport.WriteOptions buf) {
        switch (state - 1) {
            case 1:
                // запрос записей, индекс в 4 байтах от младшего к старшему
                return new byte[]{-11, 9, (byte) offset, (byte) (offset >> 8), (byte) (offset >> 16), (byte) (offset >> 24)};
            case 0:
                return new byte[]{4};
            default:
                return null;
        }
    }

    @Override
    public Transport.Fault onReceive(byte[] in) {
        if (Protocol.isError(in)) return Protocol.toFault(in);

        try {
            switch (state - 1) {
                case 1:
                    if (in.length > 1 && in[0] == (byte) 0xF6) {
                        // state is cleared first so that a reply with no records finishes the
                        // step.
                        state = 0;
                        Record[] recs = Protocol.parseRecords(in);
                        // An empty batch instead stores offset in the listener's owner, which
                        // requires the listener to be a DeviceScanner.ChunkHandler.
                        if (recs.length > 0) {
                            for (Record r : recs) {
                                if (r.code < offset) offset = r.code;
                            }
                            // The minimum includes the current offset, so offset 100 with codes
                            // 98, 99 and 97 gives 97 - 3 = 94.
                            offset -= recs.length;
                            state = 2;
                            listener.onChunkAcked(this, recs, offset);
                        } else {
                            ((DeviceScanner.ChunkHandler) listener).owner.index = offset;
                        }
                    }
                    break;

                case 0:
                    // 's' marks a query reply, and the number in code 3's text less 1 becomes the
                    // first index, so "250" gives 249. Text that is not a number throws and
                    // becomes Fault 3.
                    if (in.length > 0 && in[0] == 's') {
                        state = 0;
                        for (Message2 t : (ArrayList<Message2>) Protocol.parseMessages(in)) {
                            if (t.code == 3) {
                                offset = Integer.parseInt(t.text) - 1;
                                state = 2;
                                break;
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            return new Transport.Fault(3, e.getMessage());
        }

        if (callback != null) callback.onProgress(this, getProgress());
        return null;
    }

    @Override
    public int getProgress() {
        if (state == 0) return 100;
        return 0;
    }

    public abstract static class ChunkListener implements Callback {
        public abstract void onChunkAcked(CommandSession step, Record[] records, int offset);
    }
}
