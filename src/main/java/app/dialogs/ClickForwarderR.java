/*
 * Turns a view click into a call of the stored Kotlin function, with the clicked View as its only
 * argument.
 */
package app.dialogs;

import android.view.View;

import org.fenvinia.acmc.main_screen.view.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public final class ClickForwarderR implements View.OnClickListener {
    public final Function1 onClickAction;

    public ClickForwarderR(Function1 clickAction) {
        this.onClickAction = clickAction;
    }

    @Override
    public final void onClick(View view) {
        Function1 clickAction = this.onClickAction;
        int ZERO = MainActivity.ZERO;
        // A null function is caught here on click with a NullPointerException, not when the
        // listener is built.
        Intrinsics.checkNotNullParameter(clickAction, "$tmp0");
        clickAction.invoke(view);
    }
}
