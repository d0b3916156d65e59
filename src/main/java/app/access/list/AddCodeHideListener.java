/*
 * Animation listener that, once the hide animation ends, sets add_code_button to GONE if the
 * fragment still has a view, and restores the add button to full opacity.
 */
package app.access.list;

import android.view.View;
import android.view.animation.Animation;

import org.fenvinia.acmc.R;

public class AddCodeHideListener implements Animation.AnimationListener {

    private final AccessListFragment screen;

    public AddCodeHideListener(AccessListFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View screenView = screen.getView();
        // getView returns null after the fragment's view is destroyed, so the lookup is skipped
        // then.
        if (screenView != null) {
            screenView.findViewById(R.id.add_code_button).setVisibility(View.GONE);
        }
        screen.addButton.setAlpha(1.0f);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
