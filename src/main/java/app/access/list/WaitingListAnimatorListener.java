/*
 * After the waiting list's animator ends, it hides waiting_list and resets its alpha to 1 and
 * translationY to 0, so the next show starts from an unmoved, opaque state.
 */
package app.access.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import org.fenvinia.acmc.R;
import org.fenvinia.acmc.access.ExpandableAccessList;

public class WaitingListAnimatorListener extends AnimatorListenerAdapter {

    private final ExpandableAccessList list;

    public WaitingListAnimatorListener(ExpandableAccessList list) {
        super();
        this.list = list;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The view is set GONE first, so resetting alpha and translation causes no visible jump.
        list.findViewById(R.id.waiting_list).setVisibility(View.GONE);
        list.findViewById(R.id.waiting_list).setAlpha(1);
        list.findViewById(R.id.waiting_list).setTranslationY(0);
    }
}
