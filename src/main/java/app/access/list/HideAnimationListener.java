/*
 * Animation callbacks that hide the owner's remove button when the animation starts and its
 * compare button when it ends. At the end the add button is shown only if addAllowed or
 * codeAllowed is set.
 */
package app.access.list;

import android.view.View;
import android.view.animation.Animation;

public class HideAnimationListener implements Animation.AnimationListener {

    public final AccessListFragment owner;

    public HideAnimationListener(AccessListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.removeButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.compareButton.setVisibility(View.GONE);
        owner.addButton.setVisibility(owner.addAllowed || owner.codeAllowed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
