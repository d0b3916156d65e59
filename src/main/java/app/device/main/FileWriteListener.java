package app.device.main;

import app.device.ack.CounterStep;
import app.packet.CommandSession;

/**
 * Each counter value calls flashFirmware$default with the held file bytes; onProgress does nothing.
 */
public final class FileWriteListener implements CounterStep.ValueListener {

    public final MainViewModelImpl viewModel;

    public final byte[] fileData;

    @Override // ValueListener
    public void onValue(int value) {
        MainViewModelImpl.startFirmwareUpdate(this.viewModel, this.fileData, value, null, 4);
    }

    @Override // ValueListener
    public void onProgress(CommandSession command, int value) {
    }

    public FileWriteListener(MainViewModelImpl viewModel, byte[] fileData) {
        this.viewModel = viewModel;
        this.fileData = fileData;
    }

}
