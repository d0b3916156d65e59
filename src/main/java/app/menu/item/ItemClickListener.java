/*
 * Wraps a no-argument Kotlin function as a View click listener: each click invokes the stored
 * callback and ignores which view was clicked; a null callback fails the check only when clicked.
 */
package app.menu.item;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {

    public final Function0<Unit> callback;

    public ItemClickListener(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        kotlin.jvm.functions.Function0 $onItemClick = callback;
        Intrinsics.checkNotNullParameter($onItemClick, "$onItemClick");
        $onItemClick.invoke();
    }
}
