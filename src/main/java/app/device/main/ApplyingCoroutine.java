/*
 * Turns an applying-progress value into view model state inside a coroutine: 0 shows loading, any
 * other value shows progress, and 100 also clears approved requests from the mail database and may
 * switch the state to disconnected. DeviceEventListener launches one instance per progress report,
 * and both create and invoke copy progress and viewModel into a fresh instance before the body
 * runs.
 */
package app.device.main;

import android.database.Cursor;

import app.access.api.Device;
import app.access.api.DeviceController;
import app.access.api.MailDatabase;
import app.device.led.SlotTable;
import app.scan.state.Disconnected;
import app.scan.state.Loading;
import app.scan.state.Progress;
import app.util.DeviceLookup;

import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "org.fenvinia.acmc.main_screen.view_model.MainActivityViewModelImpl$onApplying$1", f = "MainActivityViewModelImpl.kt", l = {}, m = "invokeSuspend")
public final class ApplyingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Percentage reported by the controller; only 0 and 100 take the special branches in
    // invokeSuspend.
    public final int progress;
    public final MainViewModelImpl viewModel;

    @Override // Function2
    public Object invoke(Object coroutineScope, Object continuation) {
        Continuation cont = (Continuation) continuation;
        // Runs the copied instance's body inline, so invoke returns Unit without ever suspending.
        ApplyingCoroutine coroutine = new ApplyingCoroutine(this.progress, this.viewModel, cont);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Rethrows if the resumed result carries a failure; the body itself never suspends.
        ResultKt.throwOnFailure($result);
        int progress = this.progress;
        if (progress == 0) {
            this.viewModel.state.setValue(Loading.INSTANCE);
        } else {
            this.viewModel.state.setValue(new Progress(progress));
            if (this.progress == 100) {
                MainViewModelImpl viewModel = this.viewModel;
                MailDatabase requestList = viewModel.requestList;
                // Selects only approval rows with PIU_STATUS 1; try-with-resources closes the
                // cursor even if removeApproval throws.
                try (Cursor cursor = requestList.getReadableDb().query("APPROOVS", null, "PIU_STATUS= 1", null, null, null, null)) {
                    if (cursor.moveToFirst()) {
                        do {
                            String requestId = cursor.getString(cursor.getColumnIndex("REQUEST_ID"));
                            requestList.removeApproval(cursor.getString(cursor.getColumnIndex("PIU")), requestId);
                        } while (cursor.moveToNext());
                    }
                }
                // Runs after the loop, so the per-row removals happen before the bulk reset.
                requestList.resetApprovals();
                Device device = DeviceController.InstanceHolder.INSTANCE.device;
                if (device != null && device.getStatus().isConfigured()) {
                    SlotTable.Slot[] slots = ((SlotTable) DeviceLookup.getSlotTable(device)).slots;
                    // Accumulated with |= over every slot, so any one slot with a non-empty
                    // pending[1] is enough; for example, slots whose pending[1] lengths are 0 and
                    // 2 give true.
                    boolean updatePending = false;
                    for (SlotTable.Slot slot : slots) {
                        updatePending |= slot.pending[1].length > 0;
                    }
                    if (updatePending) {
                        // Replaces the Progress(100) value just published, so observers see
                        // completion followed by the disconnected state.
                        viewModel.state.setValue(Disconnected.INSTANCE);
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }

    public ApplyingCoroutine(int progress, MainViewModelImpl viewModel, Continuation<? super ApplyingCoroutine> dVar) {
        // Arity 2 matches the scope and continuation arguments that invoke receives.
        super(2, (Continuation) dVar);
        this.progress = progress;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ApplyingCoroutine(this.progress, this.viewModel, (Continuation) completion);
    }
}
