package app.device.main;

import app.scan.state.ErrorMessage;

import kotlin.NoWhenBranchMatchedException;

import n.o.a.p;

import org.fenvinia.acmc.R;
import org.altalio.command.NfcCommandException;

@n.m.k.a.e(c = "org.fenvinia.acmc.main_screen.view_model.MainActivityViewModelImpl$getFileUploaderListener$1$onError$1", f = "MainActivityViewModelImpl.kt", l = {}, m = "invokeSuspend")
public final class UploadErrorCoroutine extends n.m.k.a.h implements p {
    public final MainViewModelImpl viewModel;
    public final NfcCommandException.Code code;

    @Override // n.o.a.p
    public Object h(Object coroutineScope, Object continuation) {
        n.m.d cont = (n.m.d) continuation;
        UploadErrorCoroutine coroutine = new UploadErrorCoroutine(this.viewModel, this.code, cont);
        n.j_2 unit = n.j_2.a;
        coroutine.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object $result) {
        k.b.a.c.a.p0($result);
        // Cleared before the code is mapped, so even the throw on an unknown ordinal leaves
        // firmwareUpdating false.
        this.viewModel.firmwareUpdating = false;
        String text;
        // Handles the seven ordinals 0 to 6; a code added to the enum without a case here throws
        // NoWhenBranchMatchedException.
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
        String more = this.viewModel.context.getString(R.string.text_device_nfc_upgrade_interrupted_guide);
        this.viewModel.state.i(new ErrorMessage(text, more));
        return n.j_2.a;
    }

    public UploadErrorCoroutine(MainViewModelImpl viewModel, NfcCommandException.Code code, n.m.d<? super UploadErrorCoroutine> dVar) {
        super(2, (n.m.d) dVar);
        this.viewModel = viewModel;
        this.code = code;
    }

    @Override
    public final n.m.d<n.j_2> a(Object value, n.m.d<?> completion) {
        return (n.m.d<n.j_2>) (n.m.d) new UploadErrorCoroutine(this.viewModel, this.code, (n.m.d) completion);
    }
}
