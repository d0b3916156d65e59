/*
 * On click, launches a coroutine that runs a FirmwareFileLoad for the activity. The click handler
 * returns at once, and the loading work is tied to the activity's lifecycle.
 */
package app.dialogs;

import android.view.View;

import org.fenvinia.acmc.main_screen.view.MainActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class ClickForwarderX implements View.OnClickListener {
    public final MainActivity activity;

    public ClickForwarderX(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // Because the job runs in the activity's lifecycle scope, it is cancelled when the
        // activity is destroyed. DEFAULT start schedules it immediately, and no extra context is
        // added.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, completion) -> new FirmwareFileLoad(mainActivity).execute(completion));
    }
}
