/*
 * Runs at the end of a swap animation on ExpandableAccessList. It puts the pending fragment into
 * fragment_container with a replace transaction, first creating a RequestListFragment when none is
 * pending, and then clears the list's fragmentAdded flag.
 */
package app.access.list;

import android.view.animation.Animation;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.fenvinia.acmc.R;
import org.fenvinia.acmc.access.ExpandableAccessList;

public class FragmentSwapAnimationListener implements Animation.AnimationListener {

    private final ExpandableAccessList list;

    public FragmentSwapAnimationListener(ExpandableAccessList list) {
        this.list = list;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        FragmentManager manager = list.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // A newly created RequestListFragment receives the list's selection and count listeners,
        // so its export result and item count flow back to the list.
        if (list.pendingFragment == null) {
            list.pendingFragment = new RequestListFragment();
            list.pendingFragment.resultListener = list.selectionListener;
            list.pendingFragment.countListener = list.countListener;
        }
        transaction.replace(R.id.fragment_container, list.pendingFragment);
        // commit schedules the replace to run later rather than running it at once.
        transaction.commit();
        list.fragmentAdded = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
