/*
 * Adapts a Kotlin one-argument function to a lifecycle Observer, passing each new observed value
 * to it as a List.
 */
package app.dialogs;

import java.util.List;

import androidx.lifecycle.Observer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.fenvinia.acmc.main_screen.view.MainActivity;

public final class ListChangedObserver implements Observer {
    public final Function1 owner;

    public ListChangedObserver(Function1 owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        Function1 owner = this.owner;
        List list = (List) obj;
        int i = MainActivity.ZERO;
        Intrinsics.checkNotNullParameter(owner, "$tmp0");
        owner.invoke(list);
    }
}
