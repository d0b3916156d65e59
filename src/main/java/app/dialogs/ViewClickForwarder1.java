/*
 * Adapts a Kotlin one-argument function into a view click listener, handing the clicked view to
 * that function.
 */
package app.dialogs;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.fenvinia.acmc.main_screen.view.MainActivity;

public final class ViewClickForwarder1 implements View.OnClickListener {
    public final Function1 handler;

    public ViewClickForwarder1(Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        Function1 handler = this.handler;
        int i = MainActivity.ZERO;
        Intrinsics.checkNotNullParameter(handler, "$tmp0");
        handler.invoke(view);
    }
}
