/*
 * Reports a failed NFC upload. It clears the firmware-update flag on the view model, maps the
 * command code to a localized error text and publishes it with the upgrade-interrupted guide as
 * the second part of the message. FileUploaderListener.onError launches it, and both invoke and
 * create copy viewModel and code into a fresh instance.
 */
package app.device.main;

import app.scan.state.ErrorMessage;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function2;

import org.fenvinia.acmc.R;
import org.altalio.command.NfcCommandException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "org.fenvinia.acmc.main_screen.view_model.MainActivityViewModelImpl$getFileUploaderListener$1$onError$1", f = "MainActivityViewModelImpl.kt", l = {}, m = "invokeSuspend")
public final class UploadErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModelImpl viewModel;
    public final NfcCommandException.CommandCode code;

    @Override // Function2
    public Object invoke(Object coroutineScope, Object continuation) {
        Continuation cont = (Continuation) continuation;
        // Runs the copied instance's body inline and returns Unit without suspending.
        UploadErrorCoroutine coroutine = new UploadErrorCoroutine(this.viewModel, this.code, cont);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        // Cleared before the code is mapped, so even a code that throws below leaves the flag off.
        this.viewModel.firmwareUpdating = false;
        String text;
        // Ordinals 0 to 6 each pick one string; for example, ordinal 5 gives the timeout text. Any
        // ordinal from 7 up throws NoWhenBranchMatchedException and publishes nothing.
        switch (this.code.ordinal()) {
            case 0:
                text = this.viewModel.context.getString(R.string.authorization_exception);
                break;
            case 1:
                text = this.viewModel.context.getString(R.string.property_exception);
                break;
            case 2:
                text = this.viewModel.context.getString(R.string.transparent_data_exception);
                break;
            case 3:
                text = this.viewModel.context.getString(R.string.write_file_exception);
                break;
            case 4:
                text = this.viewModel.context.getString(R.string.write_file_continue_exception);
                break;
            case 5:
                text = this.viewModel.context.getString(R.string.timeout_exeption);
                break;
            case 6:
                text = this.viewModel.context.getString(R.string.undefined_exception);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The same guide text is passed as the second ErrorMessage argument for every code.
        String more = this.viewModel.context.getString(R.string.text_device_nfc_upgrade_interrupted_guide);
        this.viewModel.state.setValue(new ErrorMessage(text, more));
        return Unit.INSTANCE;
    }

    public UploadErrorCoroutine(MainViewModelImpl viewModel, NfcCommandException.CommandCode code, Continuation<? super UploadErrorCoroutine> dVar) {
        // Arity 2 matches the scope and continuation parameters of invoke.
        super(2, (Continuation) dVar);
        this.viewModel = viewModel;
        this.code = code;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new UploadErrorCoroutine(this.viewModel, this.code, (Continuation) completion);
    }
}
