package app.dialogs;

import android.view.View;

import org.fenvinia.acmc.main_screen.view.MainActivity;

/**
 * Click listener that passes every clicked view to the action supplied at construction.
 */
public final class ClickForwarderU implements View.OnClickListener {
    public final n.o.a.l_2 onClickAction;

    public ClickForwarderU(n.o.a.l_2 clickAction) {
        this.onClickAction = clickAction;
    }

    @Override
    public final void onClick(View view) {
        n.o.a.l_2 clickAction = this.onClickAction;
        int ZERO = MainActivity.ZERO;
        n.o.b.g.d(clickAction, "$tmp0");
        clickAction.i(view);
    }
}
