/*
 * When the hide animation finishes, it sets send_mail_button to GONE if the fragment still has a
 * view; unlike the add-code listener, it leaves button alpha alone.
 */
package app.access.list;

import android.view.View;
import android.view.animation.Animation;

import org.fenvinia.acmc.R;

public class SendMailHideListener implements Animation.AnimationListener {

    private final AccessListFragment screen;

    public SendMailHideListener(AccessListFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View screenView = screen.getView();
        // A null view means the fragment's layout is gone, so there is nothing to hide.
        if (screenView != null) {
            screenView.findViewById(R.id.send_mail_button).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
