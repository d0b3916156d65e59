package app.device.task;

import app.access.api.DeviceConfig;
import app.access.api.DeviceList;
import app.access.api.StateHolder.State;
import app.device.led.ReaderSettings;
import app.device.led.StatusStep;
import app.packet.CommandSession;

import java.util.Iterator;

/**
 * Only remove, clearAll, save, sort and getRelay do anything. Every other method throws
 * UnsupportedOperationException.
 */
public class CommandSet implements DeviceList {
    public final DeviceSession machine;
    public final ReaderSettings config;

    public CommandSet(DeviceSession machine2, ReaderSettings config2) {
        this.machine = machine2;
        this.config = config2;
    }

    @Override
    public void add(DeviceConfig config2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void remove(String id) {
        // The state returns to READY only at progress 100. Lower progress leaves ISSUING_MOBILE_ID
        // in place.
        this.machine.setState(State.ISSUING_MOBILE_ID, 0);
        this.machine.startTask(new CardIdTask(new CardIdCallback(this), id));
    }

    public static class CardIdCallback implements CardIdTask.CardIdListener {
        public final CommandSet owner;

        public CardIdCallback(CommandSet owner) {
            this.owner = owner;
        }

        @Override
        public void onProgress(CommandSession session, int progress) {
            if (progress == 100) {
                owner.machine.setState(State.READY, 0);
            }
        }
    }

    @Override
    public void clearAll() {
        // Each StatusStep and its StateCallback get the same mode number: clearAll 3, save 4, sort
        // 2. No state is set before these start, unlike remove.
        this.machine.startTask(new StatusStep(new StateCallback(this.machine, 3), 3));
    }

    @Override
    public void save() {
        this.machine.startTask(new StatusStep(new StateCallback(this.machine, 4), 4));
    }

    @Override
    public void sort() {
        this.machine.startTask(new StatusStep(new StateCallback(this.machine, 2), 2));
    }

    @Override
    public int getRelay() {
        // The relay value is read from config.version.
        return this.config.version;
    }

    @Override
    public int count() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DeviceConfig findByIdentifier(DeviceConfig.IdentifierType type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DeviceConfig findByName(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<DeviceConfig> iterator() {
        throw new UnsupportedOperationException();
    }
}
