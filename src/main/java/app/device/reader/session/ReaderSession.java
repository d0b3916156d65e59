package app.device.reader.session;

import app.access.api.Device;
import app.device.ack.ConfirmStep;
import app.packet.CommandSession;

/**
 * The reader's factory reset: a ConfirmStep whose listener carries the approver that runs once
 * the reader confirms (0x1D 01).
 */
public final class ReaderSession {
    private ReaderSession() {
    }

    public static class ResetListener implements ConfirmStep.Listener {
        public final Device.DeviceListener approver;

        public ResetListener(Device.DeviceListener approver) {
            this.approver = approver;
        }

        @Override
        public void onProgress(CommandSession session, int progress) {
        }
    }
}
