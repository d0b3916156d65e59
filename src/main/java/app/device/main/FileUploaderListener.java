package app.device.main;

import app.scan.state.Count;
import app.scan.state.Idle;
import app.scan.state.UploadFinished;

import app.session.listener.UploadListener;

import org.altalio.command.NfcCommandException;

/**
 * Relays NFC upload callbacks to the view model state through j; success and errors clear
 * firmwareUpdating, a cancellation leaves it as it is.
 */
public final class FileUploaderListener implements UploadListener {

    public final MainViewModelImpl viewModel;

    @Override // UploadListener
    public void onSuccess() {
        MainViewModelImpl viewModel = this.viewModel;
        viewModel.firmwareUpdating = false;
        viewModel.state.j(UploadFinished.INSTANCE);
    }

    @Override // UploadListener
    public void onProgress(int percent) {
        viewModel.state.j(new Count(percent));
    }

    @Override // UploadListener
    public void onError(NfcCommandException.Code code) {
        // Error text is chosen in UploadErrorCoroutine, which also clears firmwareUpdating.
        k.b.a.c.a.O(j.h.b.e.C(viewModel), null, 0, new UploadErrorCoroutine(viewModel, code, null), 3, null);
    }

    @Override // UploadListener
    public void onCancelled() {
        viewModel.state.j(Idle.INSTANCE);
    }

    public FileUploaderListener(MainViewModelImpl viewModel) {
        this.viewModel = viewModel;
    }

}
