/*
 * Keeps the fragment's suppressBlink flag set while the reset animation starts or repeats. When
 * the animation ends it clears selectedItem and lifts the suppression.
 */
package app.access.list;

import android.view.animation.Animation;

public class ResetAnimationListener implements Animation.AnimationListener {

    private final AccessListFragment screen;

    public ResetAnimationListener(AccessListFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onAnimationStart(Animation animation) {

        screen.suppressBlink = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // selectedItem is cleared before suppressBlink is released.
        screen.selectedItem = null;
        screen.suppressBlink = false;

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        screen.suppressBlink = true;
    }
}
