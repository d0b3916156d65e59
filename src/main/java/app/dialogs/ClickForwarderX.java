package app.dialogs;

import android.view.View;

import org.fenvinia.acmc.main_screen.view.MainActivity;

/**
 * Click listener tied to a single activity rather than to a passed-in action.
 */
public final class ClickForwarderX implements View.OnClickListener {
    public final MainActivity activity;

    public ClickForwarderX(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        n.o.b.g.d(mainActivity, "this$0");
        // Each click creates its own FirmwareFileLoad for the activity; the clicked view is never
        // used.
        k.b.a.c.a.O(j.o.n_2.a(mainActivity), null, 0, new FirmwareFileLoad(mainActivity, null), 3, null);
    }
}
