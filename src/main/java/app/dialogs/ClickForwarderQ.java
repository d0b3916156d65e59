/*
 * Adapts a Kotlin function to a view click listener, passing each clicked View straight to the
 * stored function.
 */
package app.dialogs;

import android.view.View;

import org.fenvinia.acmc.main_screen.view.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public final class ClickForwarderQ implements View.OnClickListener {
    public final Function1 onClickAction;

    public ClickForwarderQ(Function1 clickAction) {
        this.onClickAction = clickAction;
    }

    @Override
    public final void onClick(View view) {
        Function1 clickAction = this.onClickAction;
        int ZERO = MainActivity.ZERO;
        // The function is not checked at construction, so a null one throws a NullPointerException
        // only when the first click arrives.
        Intrinsics.checkNotNullParameter(clickAction, "$tmp0");
        clickAction.invoke(view);
    }
}
