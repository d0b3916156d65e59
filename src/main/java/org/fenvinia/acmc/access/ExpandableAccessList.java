/*
 * Activity with one fragment container and two collapsible header rows: a waiting-list row that
 * shows an invite count, and a demand-list row. It swaps the container between the access list
 * fragment and the demands fragment using slide animations. The expanded and demandExpanded flags
 * record which row is open, and opening one row first closes the other. fragmentAdded stops
 * showListFragment from adding the access list again while it is already in place. On start it
 * reads the shared device from InstanceHolder and the mail database to decide which rows show and
 * which list opens, and sessionCallback stays registered until stop.
 */
package org.fenvinia.acmc.access;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.access.client.core.service.AccessService;
import app.access.list.AccessListCountListener;
import app.access.list.AccessListFragment;
import app.access.list.DemandsFragment;
import app.access.list.FragmentSwapAnimationListener;
import app.access.list.RequestListFragment;
import app.access.list.WaitingListAnimatorListener;
import app.access.api.Device;
import app.access.api.DeviceConfig;
import app.access.api.DeviceController.ControllerListener;
import app.access.api.DeviceController.InstanceHolder;
import app.access.api.MailDatabase;
import app.access.api.StateHolder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import org.fenvinia.acmc.R;

public class ExpandableAccessList extends AppCompatActivity {
    /**
     * Cached by getWaitingList; onStart sets it to null so the next call looks the view up again.
     */
    public View waitingList;
    public View demandList;
    public MailDatabase databaseHelper;
    /**
     * True while the access list fragment is in the container; the end of expandDemandList's slide
     * sets it false, so a later showListFragment call replaces the demands fragment.
     */
    public boolean fragmentAdded = false;
    /**
     * True while the waiting-list row is open; set by expandClickListener and cleared by
     * collapseList.
     */
    public boolean expanded = false;

    public AccessListFragment listFragment;
    public RequestListFragment pendingFragment;
    public DemandsFragment demandFragment;

    public Animation slideDownAnimation;
    /**
     * Fades and lifts the waiting-list row, puts the access list back, and hands it the selected
     * ids so it scrolls to them.
     */
    public final GuidSelectionListener selectionListener = new GuidSelectionListener() {
        public void onSelected(ArrayList<Integer> guids) {
            getWaitingList().animate()
                    .translationY(-100)
                    .alpha(0)
                    .setDuration(500).setListener(new WaitingListAnimatorListener(ExpandableAccessList.this));
            showListFragment();
            // showListFragment creates the fragment only when a device exists and allows the
            // access list, so listFragment can still be null here; it is created so the selection
            // has somewhere to go.
            if (listFragment == null) {
                listFragment = new AccessListFragment();
            }
            listFragment.listCheckedItems.clear();
            listFragment.listCheckedItems = guids;
            listFragment.scrollToChecked();
            // The onCleared in countListener has an empty body, so this call has no effect in this
            // activity.
            countListener.onCleared();
        }
    };

    public final InvitesCountListener countListener = new InvitesCountListener() {
        @Override
        public void onCountChanged(int count) {
            showInvitesCount(count);
        }

        @Override
        public void onCleared() {

        }
    };

    /**
     * Static, so one outside receiver at a time gets the responses and errors that sessionCallback
     * forwards; this activity never clears it.
     */
    public static ControllerListener sessionListener;
    /**
     * Registered with InstanceHolder in onStart and removed in onStop; on a response or an error
     * it closes the waiting row and restores the access list before forwarding.
     */
    public final ControllerListener sessionCallback = new ControllerListener() {
        @Override
        public void onResponse(DeviceConfig dc) {
            collapseList();
            showListFragment();
            if (sessionListener != null) {
                sessionListener.onResponse(dc);
            }
        }

        @Override
        public void onError(DeviceConfig.IdentifierType type, String message) {
            collapseList();
            showListFragment();
            if (sessionListener != null) {
                sessionListener.onError(type, message);
            }
        }

        @Override
        public void onStateChanged(StateHolder.State st, int connectionType) {
            // the state at position 11 closes the screen
            if (st.ordinal() == 11) {
                finish();
            }
        }
    };

    public interface GuidSelectionListener {
        void onSelected(ArrayList<Integer> guids);
    }

    public interface InvitesCountListener {
        void onCountChanged(int count);

        void onCleared();
    }

    /**
     * Loaded once and shared by expandClickListener and expandDemandList; each of them sets its
     * own listener on it, which replaces the one set before.
     */
    public final Animation getSlideDownAnimation() {
        if (slideDownAnimation == null) {
            slideDownAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_down_animation);
        }
        return slideDownAnimation;
    }

    public final View getWaitingList() {
        if (waitingList == null) {
            waitingList = findViewById(R.id.waiting_list);
        }
        return waitingList;
    }

    /**
     * The row is shown with its count and made clickable only when count is non-zero and the
     * device allows the access list; otherwise the row is left as it was, so a count of 0 changes
     * nothing.
     */
    public final void showInvitesCount(int count) {
        Device device = InstanceHolder.INSTANCE.device;
        if (count != 0 && device != null && device.getStatus().isAccessListAllowed()) {
            getWaitingList().setVisibility(View.VISIBLE);
            getWaitingList().setOnClickListener(expandClickListener);
            ((TextView) getWaitingList().findViewById(R.id.items_count)).setText(String.valueOf(count));
        }
    }

    /**
     * Puts the access list fragment in the container once; repeat calls do nothing until
     * fragmentAdded is reset, and nothing happens without a device or when the list is not
     * allowed.
     */
    public final void showListFragment() {
        Device device = InstanceHolder.INSTANCE.device;
        if (!fragmentAdded && device != null && device.getStatus().isAccessListAllowed()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (listFragment == null) {
                // After a re-creation the restored fragment, with its saved selection, stays.
                Fragment restored = fm.findFragmentById(R.id.fragment_container);
                listFragment = restored instanceof AccessListFragment ? (AccessListFragment) restored : new AccessListFragment();
            }
            transaction.replace(R.id.fragment_container, listFragment);
            transaction.commit();
            // Runs the commit at once, so the fragment is attached before the caller goes on, for
            // example before onSelected scrolls it.
            fm.executePendingTransactions();
            fragmentAdded = true;
        }
    }

    /**
     * Closes the waiting-list row, restores its icon and colours, and slides the container up.
     * showListFragment runs now and again at the animation end; the second call does nothing if
     * the first already placed the fragment.
     */
    public final void collapseList() {
        if (expanded) {
            expanded = false;
            ((ImageView) getWaitingList().findViewById(R.id.expand_list_button)).setImageResource(R.drawable.icon_show_list);
            ((TextView) getWaitingList().findViewById(R.id.items_count)).setTextColor(Color.WHITE);
            findViewById(R.id.invites_count_background).setBackgroundResource(R.drawable.icon_circle_red);
            Animation expandAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_up_animation);
            findViewById(R.id.fragment_container).startAnimation(expandAnimation);

            expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showListFragment();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            showListFragment();
        }
    }

    /**
     * Toggles the waiting-list row. Opening needs a device that allows the access list, closes the
     * demand row first so only one list is open, and slides the container down;
     * FragmentSwapAnimationListener gets the slide's events.
     */
    public final View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!expanded) {
                Device device = InstanceHolder.INSTANCE.device;
                if (device != null && device.getStatus().isAccessListAllowed()) {
                    if (expanded) {
                        return;
                    }
                    collapseDemandList();
                    expanded = true;
                    ((ImageView) ExpandableAccessList.this.getWaitingList().findViewById(R.id.expand_list_button)).setImageResource(R.drawable.icon_hide_list);
                    ((TextView) ExpandableAccessList.this.getWaitingList().findViewById(R.id.items_count)).setTextColor(Color.GREEN);
                    findViewById(R.id.invites_count_background).setBackgroundColor(Color.parseColor("#00000000"));
                    findViewById(R.id.fragment_container).startAnimation(getSlideDownAnimation());
                    getSlideDownAnimation().setAnimationListener(new FragmentSwapAnimationListener(ExpandableAccessList.this));
                }
            } else {
                collapseList();
            }
        }
    };

    /**
     * Chooses open or close from demandExpanded.
     */
    public final View.OnClickListener demandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!demandExpanded) {
                expandDemandList();
            } else {
                collapseDemandList();
            }
        }
    };

    /**
     * The title is set only on the first lookup, together with the caching of the view.
     */
    public final View getDemandList() {
        if (demandList == null) {
            demandList = findViewById(R.id.demand_list);
            TextView listTitle = demandList.findViewById(R.id.list_title);
            listTitle.setText(R.string.title_waiting_demands);
        }
        return demandList;
    }

    public interface ActivityResultHandler {
        void onResult(int requestCode, int resultCode, Intent data);

        boolean shouldHandleBack();
    }

    public static ActivityResultHandler resultHandler;

    /**
     * Clears the static handler only when the caller passes the handler currently set, so one
     * caller cannot drop another's handler.
     */
    public static void clearResultHandler(ActivityResultHandler handler) {
        if (resultHandler == handler) {
            resultHandler = null;
        }
    }

    public boolean demandExpanded = false;

    /**
     * Created lazily on the base context and reused for every query in this activity.
     */
    public final MailDatabase getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = new MailDatabase(getBaseContext());
        }
        return databaseHelper;
    }

    /**
     * Opens the demand row: closes the waiting row and slides the container down. When the slide
     * ends it swaps in the demands fragment and hides the waiting row. Calling it while already
     * open does nothing.
     */
    public final void expandDemandList() {
        if (!demandExpanded) {
            demandExpanded = true;
            collapseList();
            ((ImageView) getDemandList().findViewById(R.id.expand_list_button)).setImageResource(R.drawable.icon_hide_list);
            ((TextView) getDemandList().findViewById(R.id.items_count)).setTextColor(Color.GREEN);
            findViewById(R.id.invites_count_background).setBackgroundColor(Color.parseColor("#00000000"));
            findViewById(R.id.fragment_container).startAnimation(getSlideDownAnimation());
            getSlideDownAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The same cached animation also runs on the waiting row, so both slide
                    // together.
                    getWaitingList().startAnimation(getSlideDownAnimation());
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    if (demandFragment == null) {
                        demandFragment = new DemandsFragment();
                        // The listener is attached only when the fragment is first created; a
                        // reused demandFragment keeps the one it already has.
                        demandFragment.expandListener = new AccessListCountListener(ExpandableAccessList.this);
                    }
                    transaction.replace(R.id.fragment_container, demandFragment);
                    transaction.commit();
                    // Marks the access list as gone, so the next showListFragment call puts it
                    // back.
                    fragmentAdded = false;
                    getWaitingList().setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Closes the demand row and slides the container up. When the slide starts, the waiting row
     * reappears only if the access list is allowed and the database has requests for
     * AccessService.serviceUuid; a count of 0 leaves it hidden.
     */
    public final void collapseDemandList() {
        if (demandExpanded) {
            demandExpanded = false;
            ((ImageView) getDemandList().findViewById(R.id.expand_list_button)).setImageResource(R.drawable.icon_show_list);
            ((TextView) getDemandList().findViewById(R.id.items_count)).setTextColor(Color.WHITE);
            findViewById(R.id.invites_count_background).setBackgroundResource(R.drawable.icon_circle_red);
            Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_up_animation);
            findViewById(R.id.fragment_container).startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Device device = InstanceHolder.INSTANCE.device;
                    if (device != null && device.getStatus().isAccessListAllowed()) {
                        if (getDatabaseHelper().countMatchingRequests(AccessService.serviceUuid) != 0) {
                            getWaitingList().setVisibility(View.VISIBLE);
                            getWaitingList().startAnimation(animation);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showListFragment();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Restores the access list at once; the call at the animation end then finds
            // fragmentAdded set and does nothing, unless something resets the flag in between.
            showListFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_access_list);
        // The intent's invite count is shown only when ACTIVITY_MODE is 1; a missing extra reads
        // as 2 and skips it.
        if (getIntent().getIntExtra("ACTIVITY_MODE", 2) == 1) {
            int count = getIntent().getIntExtra("INVITES_COUNT", 0);
            showInvitesCount(count);
        }
        showListFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        Device device = InstanceHolder.INSTANCE.device;
        // Closes the screen when there are no demands and the device model is DSP or DSR; other
        // models stay open even with an empty list.
        if (getDatabaseHelper().loadDemands().isEmpty()) {
            if (device != null && (device.getModel() == Device.DeviceModel.DSP || device.getModel() == Device.DeviceModel.DSR)) {
                finish();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // In the FAULT state the screen closes before sessionCallback is registered.
        if (InstanceHolder.INSTANCE.state == StateHolder.State.FAULT) {
            finish();
            return;
        }
        InstanceHolder.INSTANCE.addListener(sessionCallback);
        Device device = InstanceHolder.INSTANCE.device;
        getWaitingList().requestFocus();
        // With demands allowed and present, the demand row shows its count, and clicks toggle it
        // only if the access list is also allowed; otherwise its click listener is set to null.
        // With no demands, or when demands are not allowed, the row hides and the access list is
        // shown.
        if (device != null && device.getStatus().isDemandListAllowed()) {
            if (!getDatabaseHelper().loadDemands().isEmpty()) {
                int demandCount = getDatabaseHelper().loadDemands().size();
                getDemandList().setVisibility(View.VISIBLE);
                getDemandList().setOnClickListener(InstanceHolder.INSTANCE.device != null && InstanceHolder.INSTANCE.device.getStatus().isAccessListAllowed() ? demandClickListener : null);
                ((TextView) getDemandList().findViewById(R.id.items_count)).setText(String.valueOf(demandCount));
            } else {
                getDemandList().setVisibility(View.GONE);
                showListFragment();
            }
        } else {
            getDemandList().setVisibility(View.GONE);
            showListFragment();
        }
        if (device != null && device.getStatus().isDemandListAllowed()) {
            // Drops the cached view so getWaitingList finds it again.
            waitingList = null;
            int visitCount = getDatabaseHelper().countMatchingRequests(AccessService.serviceUuid);
            if (visitCount != 0) {
                // databaseHelper is already set here, because getDatabaseHelper ran on the line
                // above.
                showInvitesCount(databaseHelper.loadRequests(AccessService.serviceUuid).size());
            }
            collapseList();
            // Device address 1 opens the access list; any other address opens the demand list.
            if (device.getAddress() == 1) {
                collapseDemandList();
                showListFragment();
            } else {
                expandDemandList();
            }
        }
    }

    @Override
    public void onStop() {
        // Matches the addListener in onStart, so the callback does not fire while the activity is
        // stopped.
        InstanceHolder.INSTANCE.listeners.remove(sessionCallback);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the static handler; with none set they are dropped.
        if (resultHandler != null) {
            resultHandler.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the default back action when no handler is set or the handler agrees.
        // Otherwise the press is consumed.
        if (resultHandler == null || (resultHandler != null && resultHandler.shouldHandleBack())) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

}
