/*
 * Wraps a no-argument Kotlin function as a View long-click listener: each long press invokes the
 * callback and returns true, which tells Android the press was consumed so no ordinary click
 * follows.
 */
package app.menu.item;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final Function0<Unit> callback;

    public ItemLongClickListener(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onLongClick(View view) {
        kotlin.jvm.functions.Function0 $onLongItemClick = callback;
        Intrinsics.checkNotNullParameter($onLongItemClick, "$onLongItemClick");
        $onLongItemClick.invoke();
        return true;
    }
}
