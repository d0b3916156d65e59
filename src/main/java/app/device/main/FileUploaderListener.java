/*
 * Feeds NFC upload progress, completion, errors and cancellation into the view model. It uses
 * postValue, so the callbacks need not arrive on the main thread, while errors go through a
 * coroutine that builds a localized message.
 */
package app.device.main;

import app.scan.state.Count;
import app.scan.state.Idle;
import app.scan.state.UploadFinished;

import app.session.listener.UploadListener;

import org.altalio.command.NfcCommandException;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Relays NFC upload callbacks to the view model state through postValue; success and errors clear
 * firmwareUpdating, a cancellation leaves it as it is.
 */
public final class FileUploaderListener implements UploadListener {

    public final MainViewModelImpl viewModel;

    @Override // UploadListener
    public void onSuccess() {
        MainViewModelImpl viewModel = this.viewModel;
        // Cleared before UploadFinished is posted, so DeviceEventListener handles controller
        // states again once the upload ends.
        viewModel.firmwareUpdating = false;
        viewModel.state.postValue(UploadFinished.INSTANCE);
    }

    @Override // UploadListener
    public void onProgress(int percent) {
        viewModel.state.postValue(new Count(percent));
    }

    @Override // UploadListener
    public void onError(NfcCommandException.CommandCode code) {
        // Launched in viewModelScope instead of posted, so UploadErrorCoroutine can set the error
        // state directly with setValue.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UploadErrorCoroutine(viewModel, code, null));
    }

    @Override // UploadListener
    public void onCancelled() {
        viewModel.state.postValue(Idle.INSTANCE);
    }

    public FileUploaderListener(MainViewModelImpl viewModel) {
        this.viewModel = viewModel;
    }

}
