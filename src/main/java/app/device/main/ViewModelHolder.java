/*
 * Keeps a view model reference as a BluetoothSession.UploadListener; the shown class declares no
 * callbacks of its own.
 */
package app.device.main;

import app.device.led.BluetoothSession;

public final class ViewModelHolder implements BluetoothSession.UploadListener {

    public final MainViewModelImpl viewModel;

    public ViewModelHolder(MainViewModelImpl viewModel) {
        this.viewModel = viewModel;
    }
}
