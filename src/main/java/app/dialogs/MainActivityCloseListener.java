/*
 * Click listener that finishes the main activity when its view is tapped, closing that screen.
 */
package app.dialogs;

import android.app.Activity;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import org.fenvinia.acmc.main_screen.view.MainActivity;

public final class MainActivityCloseListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainActivityCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        int i = MainActivity.ZERO;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }
}
