/*
 * Animation callback that, once the animation ends, shows the owner's compare and remove buttons
 * and hides its add button; start and repeat do nothing.
 */
package app.access.list;

import android.view.View;
import android.view.animation.Animation;

public class ShowAnimationListener implements Animation.AnimationListener {

    public final AccessListFragment owner;

    public ShowAnimationListener(AccessListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.compareButton.setVisibility(View.VISIBLE);
        owner.removeButton.setVisibility(View.VISIBLE);
        owner.addButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
