/*
 * When the fade animation ends, it dims the fragment's add button to half opacity and clears
 * buttonsVisible, so the fragment's state records that the buttons are hidden.
 */
package app.access.list;

import android.view.animation.Animation;

public class FadeAnimationListener implements Animation.AnimationListener {
    private final AccessListFragment screen;

    public FadeAnimationListener(AccessListFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        screen.addButton.setAlpha(0.5f);
        screen.buttonsVisible = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
