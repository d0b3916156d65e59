/*
 * Forwards the outcome of an engineer authorization dialog to the main screen's view model. A
 * submitted code starts a device connection using that code, and cancelling resets the session
 * instead.
 */
package app.dialogs;

import org.fenvinia.acmc.main_screen.view.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class AuthCodeSubmitter implements EngineerCodeCallback {
    public final MainActivity activity;

    public AuthCodeSubmitter(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onAuthorizeRequest(String str) {
        // A null code throws a NullPointerException here, before the view model is reached.
        Intrinsics.checkNotNullParameter(str, "authorizeCode");
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        mainActivity.getViewModel().connectDevice(str);
    }

    @Override
    public void onCancel() {
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        mainActivity.getViewModel().resetSession();
    }
}
