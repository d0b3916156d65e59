package app.dialogs;

import android.view.View;

import org.fenvinia.acmc.main_screen.view.MainActivity;

/**
 * Click listener that forwards every clicked view to the action fixed at construction.
 */
public final class ClickForwarderS implements View.OnClickListener {
    public final n.o.a.l_2 onClickAction;

    public ClickForwarderS(n.o.a.l_2 clickAction) {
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
