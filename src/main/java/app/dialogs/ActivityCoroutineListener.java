/*
 * Runs a suspending save prompt when a dialog button is pressed: each click starts a coroutine
 * that builds a DeviceSaveAsk for the activity and awaits its execute call.
 */
package app.dialogs;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import org.fenvinia.acmc.main_screen.view.MainActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ActivityCoroutineListener
  implements DialogInterface.OnClickListener {
  public final MainActivity activity;

  public ActivityCoroutineListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    MainActivity activity = this.activity;
    int zero = MainActivity.ZERO;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    // launched in the activity's lifecycle scope
    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, completion) -> new DeviceSaveAsk(activity).execute(completion));
  }
}
