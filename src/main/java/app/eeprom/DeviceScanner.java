package app.eeprom;

import app.access.api.DeviceController.ControllerHandler;
import app.access.api.ItemCollection;
import app.access.api.StateHolder;
import app.device.transfer.ChunkedTransfer;
import app.packet.CommandSession;
import app.protocol.Record;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The access log of a lock, read backwards a page at a time with ChunkedTransfer. It keeps every
 * record read so far and hands each new page to the controller's listeners (onCards).
 */
public class DeviceScanner implements ItemCollection {
    public final Session callbackHost;
    public final Eeprom eeprom;
    public final ChunkHandler listener;
    public final List<Record> records = new CopyOnWriteArrayList<>();
    /** The running transfer, or null while idle. */
    public CommandSession activeSession;
    /** Where the next transfer starts; -1 first asks the lock for its newest index. */
    public int rssi = -1;
    /** Where the log ends: set by the empty page, which comes when nothing older is left. */
    public int index = Integer.MIN_VALUE;

    public DeviceScanner(Session session, Eeprom eeprom) {
        this.callbackHost = session;
        this.eeprom = eeprom;
        this.listener = new ChunkHandler(this);
    }

    /**
     * Stops the running read, if any.
     */
    public void disconnect() {
        CommandSession session = activeSession;
        if (session != null) {
            activeSession = null;
            if (callbackHost.pending == session) {
                // Cancels it and returns to READY, which restarts the keep-alive.
                callbackHost.stop();
            } else {
                session.cancel();
            }
        }
    }

    @Override
    public Iterator<Record> iterator() {
        return records.iterator();
    }

    public static class ChunkHandler extends ChunkedTransfer.ChunkListener {
        public final DeviceScanner owner;

        public ChunkHandler(DeviceScanner owner) {
            this.owner = owner;
        }

        @Override
        public void onChunkAcked(CommandSession step, Record[] records, int offset) {
            owner.records.addAll(Arrays.asList(records));
            owner.rssi = offset;
            ((ControllerHandler) owner.callbackHost.host).obtainMessage(7, records).sendToTarget();
        }

        @Override
        public void onProgress(CommandSession session, int progress) {
            if (progress >= 100 && owner.activeSession == session) {
                owner.activeSession = null;
                owner.callbackHost.setState(StateHolder.State.READY, 0);
            }
        }
    }
}
