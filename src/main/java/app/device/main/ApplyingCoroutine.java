package app.device.main;

import android.database.Cursor;

import app.access.api.Device;
import app.access.api.DeviceManager;
import app.access.api.MailDatabase;
import app.device.led.SlotTable;
import app.scan.state.Disconnected;
import app.scan.state.Loading;
import app.scan.state.Progress;

import n.o.a.p;

@n.m.k.a.e(c = "org.fenvinia.acmc.main_screen.view_model.MainActivityViewModelImpl$onApplying$1", f = "MainActivityViewModelImpl.kt", l = {}, m = "invokeSuspend")
public final class ApplyingCoroutine extends n.m.k.a.h implements p {
    public final int progress;
    public final MainViewModelImpl viewModel;

    @Override // n.o.a.p
    public Object h(Object coroutineScope, Object continuation) {
        n.m.d cont = (n.m.d) continuation;
        ApplyingCoroutine coroutine = new ApplyingCoroutine(this.progress, this.viewModel, cont);
        n.j_2 unit = n.j_2.a;
        coroutine.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object $result) {
        k.b.a.c.a.p0($result);
        int progress = this.progress;
        if (progress == 0) {
            this.viewModel.state.i(Loading.INSTANCE);
        } else {
            this.viewModel.state.i(new Progress(progress));
            if (this.progress == 100) {
                MainViewModelImpl viewModel = this.viewModel;
                MailDatabase requestList = viewModel.requestList;
                // Rows in APPROOVS with PIU_STATUS 1 are removed one at a time by PIU and
                // REQUEST_ID before resetApprovals runs; try-with-resources closes the cursor even
                // if a removal throws.
                try (Cursor cursor = requestList.getReadableDb().query("APPROOVS", null, "PIU_STATUS= 1", null, null, null, null)) {
                    // moveToFirst returns false on an empty result, so no removal runs.
                    if (cursor.moveToFirst()) {
                        do {
                            String requestId = cursor.getString(cursor.getColumnIndex("REQUEST_ID"));
                            requestList.removeApproval(cursor.getString(cursor.getColumnIndex("PIU")), requestId);
                        } while (cursor.moveToNext());
                    }
                }
                requestList.resetApprovals();
                Device device = DeviceManager.InstanceHolder.INSTANCE.device;
                // Slots are checked only when a device is held and its status reports configured.
                if (device != null && device.getStatus().isConfigured()) {
                    SlotTable.Slot[] slots = ((SlotTable) k.a.a.a.a.d(device)).slots;
                    boolean updatePending = false;
                    for (SlotTable.Slot slot : slots) {
                        // Disconnected is published if any slot has a non-empty pending[1]; for
                        // example, lengths 0, 0 and 4 give true, and a slot with fewer than two
                        // pending arrays throws.
                        updatePending |= slot.pending[1].length > 0;
                    }
                    if (updatePending) {
                        viewModel.state.i(Disconnected.INSTANCE);
                    }
                }
            }
        }
        return n.j_2.a;
    }

    public ApplyingCoroutine(int progress, MainViewModelImpl viewModel, n.m.d<? super ApplyingCoroutine> dVar) {
        super(2, (n.m.d) dVar);
        this.progress = progress;
        this.viewModel = viewModel;
    }

    @Override
    public final n.m.d<n.j_2> a(Object value, n.m.d<?> completion) {
        return (n.m.d<n.j_2>) (n.m.d) new ApplyingCoroutine(this.progress, this.viewModel, (n.m.d) completion);
    }
}
