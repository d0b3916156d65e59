package app.access.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.ComponentActivity$b;
import androidx.appcompat.app.AlertController;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.access.api.Device;
import app.access.api.DeviceConfig;
import app.access.api.DeviceController;
import app.access.api.DeviceList;

import j.a.g.d$a;
import j.b.c.i_2;
import j.q.c.e0;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.fenvinia.acmc.access.ActivityAccess;
import org.fenvinia.acmc.access.ExpandableAccessList;
import org.fenvinia.acmc.email_send.ActivityEmailSend;

@SuppressLint("InflateParams")
public class AccessListFragment extends Fragment implements ExpandableAccessList.ActivityResultHandler {

    public static final int DUMMY_CODE = 0;
    public LinearLayoutManager lm = null;
    /**
     * Checked entries are held as DeviceConfig hash codes, not positions, so they survive
     * re-sorting and filtering. The list is replaced wholesale on restore and by a comparison
     * result, so keep no reference to an earlier list. Restore can leave it null when the key is
     * absent; scrollToChecked checks for that.
     */
    public ArrayList<Integer> listCheckedItems = new ArrayList<>();
    public EditText searchField;
    public View searchBar = null;
    public ImageView clearSearchButton;
    public ScrollListener mScrollListener = new ShowBarScrollListener();
    /**
     * Searches only on the key-down half of Enter. Returning true stops the field from acting on
     * Enter. Other keys return false so typing still works.
     */
    public final View.OnKeyListener mSearchKeyListener = (v, keyCode, event) -> {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            applySearch();
            return true;
        }
        return false;
    };
    /**
     * Clearing the text alone only toggles the clear button through the watcher. applySearch is
     * needed to bring back the full list.
     */
    public final View.OnClickListener mClearSearchClickListener = v -> {
        searchField.setText("");
        applySearch();
    };
    public AccessAdapter accessAdapter;
    private ArrayList<Integer> listRequests = new ArrayList<>();
    public final View.OnClickListener removeClickListener = view -> {

        j.l.b.y host = F;
        View customView = LayoutInflater.from((host == null ? null : (j.l.b.o) host.m).getBaseContext())
                .inflate(org.fenvinia.acmc.R.layout.layout_remove_access_dialog, null);
        final i_2 dialog = new i_2.a(l()).a();

        final Button cancelBtn = (Button) customView.findViewById(org.fenvinia.acmc.R.id.remove_dialog_cancel_button);
        final Button applyBtn = (Button) customView.findViewById(org.fenvinia.acmc.R.id.remove_dialog_apply_button);

        cancelBtn.setOnClickListener(view1 -> dialog.dismiss());
        applyBtn.setOnClickListener(view1 -> {
            Device device = DeviceController.Holder.INSTANCE.device;
            ArrayList<DeviceConfig> listOfIdsToRemove = new ArrayList<>();
            // Resolve every checked hash code to its item before removing anything. Removing
            // shifts positions, so resolving inside the removal loop would look up the wrong rows.
            // Hashes no longer listed come back as -1 and are skipped.
            for (Integer hashCode : listCheckedItems) {
                int position = accessAdapter.findPosition(hashCode);
                if (position != -1) {
                    listOfIdsToRemove.add(accessAdapter.items.i(position));
                }
            }
            // With no connected device only the displayed list is pruned.
            if (device != null) {
                for (DeviceConfig i : listOfIdsToRemove) {
                    device.getItems().remove(i);
                }
            }
            // Removals run between e() and g(). g() is in finally so the pair stays balanced even
            // when a removal throws.
            accessAdapter.items.e();
            try {
                for (DeviceConfig i : listOfIdsToRemove) {
                    accessAdapter.items.k(i);
                }
            } finally {
                accessAdapter.items.g();
            }
            // Selection is emptied after removal so later binds and comparisons do not refer to
            // deleted items.
            listCheckedItems.clear();
            dialog.dismiss();
        });

        AlertController alertController =  dialog.o;
        alertController.h = customView;
        alertController.i = 0;
        alertController.n = false;

        dialog.show();
    };
    public ImageButton removeButton;
    public ImageButton compareButton;
    public boolean addAllowed = true;
    public boolean codeAllowed = true;
    public boolean buttonsVisible = true;
    public Animation addButtonAnimationShow = null;
    public Animation addButtonAnimationHide = null;
    public ImageButton addButton;
    public DeviceConfig selectedItem = null;
    public Animation blinkAnimation = null;
    public Animation emailButtonAnimationDown = null;
    public Animation addCodeAnimationDown = null;
    public Animation emailButtonAnimationUp;
    public Animation addCodeAnimationUp;

    @Override
    public void H(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            listCheckedItems = savedInstanceState.getIntegerArrayList("requests");
        }
        P = true;

    }

    @Override
    public View P(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(org.fenvinia.acmc.R.layout.activity_access_list, container, false);

        // Each listener is attached once here; the same Animation objects are reused every time
        // they are started.
        emailButtonAnimationDown = AnimationUtils.loadAnimation(l(), org.fenvinia.acmc.R.anim.email_button_down_animation);
        emailButtonAnimationDown.setAnimationListener(new SendMailHideListener(this));

        addCodeAnimationDown = AnimationUtils.loadAnimation(l(), org.fenvinia.acmc.R.anim.add_code_down_animation);
        addCodeAnimationDown.setAnimationListener(new AddCodeHideListener(this));

        emailButtonAnimationUp = AnimationUtils.loadAnimation(l(), org.fenvinia.acmc.R.anim.email_button_up_animation);

        addCodeAnimationUp = AnimationUtils.loadAnimation(l(), org.fenvinia.acmc.R.anim.add_code_up_animation);
        addCodeAnimationUp.setAnimationListener(new FadeAnimationListener(this));

        blinkAnimation = AnimationUtils.loadAnimation(l(), org.fenvinia.acmc.R.anim.blink);
        blinkAnimation.setAnimationListener(new ResetAnimationListener(this));

        addButtonAnimationShow = AnimationUtils.loadAnimation(l(), org.fenvinia.acmc.R.anim.show_add_button);
        addButtonAnimationShow.setAnimationListener(new HideAnimationListener(this));

        addButtonAnimationHide = AnimationUtils.loadAnimation(l(), org.fenvinia.acmc.R.anim.hide_add_button);
        addButtonAnimationHide.setAnimationListener(new ShowAnimationListener(this));

        /*
         * Setup searchView and the clear button...
         */

        // Search bar.
        searchBar = view.findViewById(org.fenvinia.acmc.R.id.searchView);

        // Search text field.
        searchField = (EditText) searchBar.findViewById(org.fenvinia.acmc.R.id.searchEdit);
        clearSearchButton = (ImageView) searchBar.findViewById(org.fenvinia.acmc.R.id.clearSearchText);

        // Keyboard.
        InputMethodManager imeManager = (InputMethodManager) l().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imeManager.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);

        // Search text field only
        searchField.setOnKeyListener(mSearchKeyListener);
        searchBar.findViewById(org.fenvinia.acmc.R.id.search_action).setOnClickListener(new RefreshClickListener(this));

        searchField.addTextChangedListener(mSearchTextWatcher);

        // Buttons.
        if (searchField.getText().toString().length() == 0) {
            clearSearchButton.setVisibility(View.GONE);
        }

        clearSearchButton.setOnClickListener(mClearSearchClickListener);

        /*
         * Setup recycler view...
        */
        RecyclerView rv = (RecyclerView) view.findViewById(org.fenvinia.acmc.R.id.recyclerView);

        removeButton = (ImageButton)view.findViewById(org.fenvinia.acmc.R.id.multiple_remove_button);
        removeButton.setOnClickListener(removeClickListener);

        compareButton = (ImageButton)view.findViewById(org.fenvinia.acmc.R.id.fab_compare);
        compareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ActivityAccess in mode 3 with the checked hash codes; onResult takes
                // "items_checked" from an OK reply.
                Intent intent = new Intent(l(), ActivityAccess.class);
                intent.putExtra("mode", 3);
                intent.putExtra("hashCode", listCheckedItems);

                // Launch the comparison screen for a result with request code 1.
                Fragment fragment = AccessListFragment.this;
                if (fragment.F == null) {
                    throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                }
                j.l.b.b0 fragmentManager = fragment.u();
                j.a.g.c<Intent> launcher = fragmentManager.w;
                Bundle options = null;
                if (launcher == null) {
                    Objects.requireNonNull(fragmentManager.q);
                    throw new IllegalStateException("Starting activity with a requestCode requires a FragmentActivity host");
                }
                // The request entry is queued before launching, so it exists by the time a reply
                // can arrive.
                fragmentManager.z.addLast(new j.l.b.b0.k_2(fragment.r, 1));
                d$a launcherImpl = (d$a) fragmentManager.w;
                launcherImpl.this$0.e.add(launcherImpl.val$a);
                j.a.g.d registry = launcherImpl.this$0;
                int requestCode = launcherImpl.val$b;
                j.a.g.g.a contract = launcherImpl.val$c;
                ComponentActivity$b activityRegistry = (ComponentActivity$b) registry;
                ComponentActivity activity = activityRegistry.this$0;
                // A non-null synchronousResult skips the launch entirely and is delivered by a
                // task posted to the main looper.
                j.a.g.g.a.a_2 synchronousResult = contract.b(activity, intent);
                if (synchronousResult != null) {
                    new Handler(Looper.getMainLooper()).post(new j.a.b_2(activityRegistry, requestCode, synchronousResult));
                } else {
                    Intent launchIntent = contract.a(activity, intent);
                    // Extras with no class loader get the activity's, so custom parcelables in
                    // them can be unmarshalled.
                    if (launchIntent.getExtras() != null && launchIntent.getExtras().getClassLoader() == null) {
                        launchIntent.setExtrasClassLoader(activity.getClassLoader());
                    }
                    // The options bundle is taken out of the intent and passed as launch options
                    // instead, so the started activity does not receive it as an extra.
                    if (launchIntent.hasExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")) {
                        options = launchIntent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                        launchIntent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                    }
                    if ("androidx.activity.result.contract.action.REQUEST_PERMISSIONS".equals(launchIntent.getAction())) {
                        String[] permissions = launchIntent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                        // A missing permission array is passed as an empty one.
                        j.h.b.a.c(activity, permissions == null ? new String[0] : permissions, requestCode);
                    } else if ("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST"
                            .equals(launchIntent.getAction())) {
                        j.a.g.f_2 senderRequest = (j.a.g.f_2) launchIntent.getParcelableExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST");
                        try {
                            activity.startIntentSenderForResult(senderRequest.m, requestCode, senderRequest.n,
                                    senderRequest.o, senderRequest.p, 0, options);
                        } catch (IntentSender.SendIntentException e) {
                            // A send failure is posted to the main looper instead of being thrown
                            // from the click.
                            new Handler(Looper.getMainLooper()).post(new j.a.c(activityRegistry, requestCode, e));
                        }
                    } else {
                        activity.startActivityForResult(launchIntent, requestCode, options);
                    }
                }
            }
        });

        // Both flags default to true and are narrowed only when a device is connected.
        Device device = DeviceController.Holder.INSTANCE.device;
        if (device != null) {
            addAllowed = device.getStatus().isMailEnabled();
            codeAllowed = device.getCapabilities().isCodeEnabled();
        }

        addButton = (ImageButton)view.findViewById(org.fenvinia.acmc.R.id.fab_add_identificator);

        // The add button is shown and wired only when mail or code entry is allowed.
        addButton.setVisibility(addAllowed || codeAllowed ? View.VISIBLE : View.GONE);

        if (addAllowed || codeAllowed) {
            addButton.setOnClickListener(fabClickListener);
        }

        lm = new LinearLayoutManager(l());
        rv.setLayoutManager(lm);
        accessAdapter = new AccessAdapter();
        rv.setAdapter(accessAdapter);
        // The list's size does not depend on its items, so adapter changes need not re-measure the
        // RecyclerView.
        rv.setHasFixedSize(true);
        rv.h(mScrollListener);

        // Registers this fragment's listener globally.
        ExpandableAccessList.sessionListener = accessListener;

        return view;
    }

    @Override
    public void Q() {
        final DeviceController.ControllerListener listener = this.accessListener;

        // The listener is cleared only if it is still this fragment's, so a registration made by
        // another instance is left in place.
        if (ExpandableAccessList.sessionListener == listener) {
            ExpandableAccessList.sessionListener = null;
        }

        ExpandableAccessList.clearResultHandler(this);
        P = true;
    }

    @Override
    public void S() {
        P = true;
    }

    /**
     * Only RESULT_OK replaces the checked list, and the reply replaces it rather than merging. Any
     * other result keeps the previous selection.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            listCheckedItems = data.getIntegerArrayListExtra("items_checked");
        }
    }

    /**
     * Saved under "requests", the same key H reads back.
     */
    @Override
    public void b0(Bundle outState) {
        outState.putIntegerArrayList("requests", listCheckedItems);
    }

    /**
     * Rebuilds the list from the device every time: f() first, then, if the device has loaded, all
     * items are added in one e()/g() batch. Search and scroll-to-checked run afterwards so they
     * see the rebuilt list.
     */
    @Override
    public void c0() {
        P = true;
        ExpandableAccessList.resultHandler = this;
        accessAdapter.items.f();
        Device device = DeviceController.Holder.INSTANCE.device;
        if (device != null && device.getStatus().isLoaded()) {
            accessAdapter.items.e();
            for (DeviceConfig a : device.getItems()) {
                accessAdapter.items.a(a);
            }
            accessAdapter.items.g();
        }
        applySearch();
        scrollToChecked();
    }

    @Override
    public void d0() {
        accessAdapter.items.f();
        listCheckedItems.clear();
        P = true;
    }

    /**
     * Returns false when back closed the action buttons or left selection mode, and true only when
     * neither applied.
     */
    @Override
    public boolean shouldHandleBack() {
        if (!buttonsVisible) {
            hideActionButtons();
            return false;
        }

        // Leaving selection mode clears the checks before the flag is reset, and the compare
        // button is animated.
        if (accessAdapter != null && accessAdapter.selectionMode) {
            listCheckedItems.clear();
            if (accessAdapter.selectionMode) {
                compareButton.startAnimation(addButtonAnimationShow);
            }
            accessAdapter.selectionMode = false;
            accessAdapter.a_4.b();
            return false;
        }
        return true;
    }

    /**
     * Opens ActivityAccess in mode 1 only when the device has a USER_CODE entry. Otherwise,
     * including when no device is connected, it shows the memory error toast.
     */
    public final void startAccessActivity() {
        Device deviceObject = DeviceController.Holder.INSTANCE.device;

        if (deviceObject == null || deviceObject.getItems().findByIdentifier(DeviceConfig.IdentifierType.USER_CODE) == null ) {
            Toast.makeText(l(), org.fenvinia.acmc.R.string.title_memory_error, Toast.LENGTH_LONG).show();
        }
        else {
            Intent intent = new Intent(l(), ActivityAccess.class);
            intent.putExtra("mode", 1);
            v0(intent);
        }
    }

    /**
     * Case-insensitive substring match on name or code, kept in iteration order. A name match wins
     * over a code match. Example: name "Front door", code "1234" and constraint "door" give
     * matchStart 6, matchEnd 10 and titleMatch true. An empty constraint matches every entry at
     * 0..0. Offsets are taken from the lowercased strings.
     */
    public final SearchMatch[] filterAccesses(DeviceList accesses, String constraint) {
        // Search constraint.

        constraint = constraint.toLowerCase();
        String accessId, accessHolder;
        List<SearchMatch> matches = new ArrayList<>();

        for (DeviceConfig a : accesses) {
            accessId = a.getName().toLowerCase();
            accessHolder = a.getCode().toLowerCase();

            if (accessId.contains(constraint) || accessHolder.contains(constraint)) {
                SearchMatch sm = new SearchMatch();
                sm.item = a;
                sm.matchStart = accessId.contains(constraint) ? accessId.indexOf(constraint) :
                        accessHolder.indexOf(constraint);
                sm.matchEnd = sm.matchStart + constraint.length();
                sm.titleMatch = accessId.contains(constraint);
                matches.add(sm);
            }
        }

        return matches.toArray(new SearchMatch[matches.size()]);
    }

    /**
     * Results are refreshed only while a loaded device is present; otherwise the adapter keeps its
     * current items. With an empty constraint every entry still matches, but searchMatches is
     * dropped afterwards, so all rows show without bold highlighting.
     */
    public final void applySearch() {
        String constraint = searchField.getText().toString();

        try {
            Device deviceObject = DeviceController.Holder.INSTANCE.device;
            if (deviceObject != null && deviceObject.getStatus().isLoaded()) {
                accessAdapter.setSearchResults(filterAccesses(deviceObject.getItems(), searchField.getText().toString()));
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        if (constraint.length() == 0) {
            clearSearchButton.setVisibility(View.INVISIBLE);
            accessAdapter.searchMatches = null;

        } else {
            clearSearchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * matchStart and matchEnd index into the name when titleMatch is true, otherwise into the
     * code. matchEnd is exclusive and always equals matchStart plus the constraint length.
     */
    public class SearchMatch {

        public DeviceConfig item;
        public boolean titleMatch;
        public int matchStart;
        public int matchEnd;

    }

    /**
     * Items are kept ordered by name, ignoring case.
     */
    public class AccessAdapter extends RecyclerView.e {

        public final e0<DeviceConfig> items;

        public SearchMatch[] searchMatches = null;
        public boolean selectionMode = false;
        private Handler handler = new Handler();

        AccessAdapter() {
            super();
            items = new e0<>(DeviceConfig.class,
                    new e0.b_2<DeviceConfig>() {

                        @Override
                        public int compare(DeviceConfig a, DeviceConfig b) {
                            return a.getName().compareToIgnoreCase(b.getName());
                        }

                        @Override
                        public void g(int position, int count) {
                            a_4.c(position, count);

                        }

                        @Override
                        public void a(int position, int count) {
                            a_4.e(position, count);
                        }

                        @Override
                        public void b(int position, int count) {
                            a_4.d(position, count);
                        }

                        // True only when every listed field matches; types compare by enum name.
                        @Override
                        public boolean d(DeviceConfig a,
                                          DeviceConfig b) {
                            return a.getCode().equals(b.getCode()) &&
                                    a.getDetails().equals(b.getDetails()) &&
                                    a.getIndex() == b.getIndex() &&
                                    a.getName().equals(b.getName()) &&
                                    a.getState().equals(b.getState()) &&
                                    a.getFlags() == b.getFlags() &&
                                    a.getType().name().equals(b.getType().name());
                        }

                        // Plain equals, unlike d above, which compares field by field.
                        @Override
                        public boolean e(DeviceConfig a, DeviceConfig b) {
                            return a.equals(b);
                        }
                    });
        }

        /**
         * searchMatches is set before the items are added, so any row bound for the new items
         * already finds its match.
         */
        public void setSearchResults(AccessListFragment.SearchMatch[] searchResults) {
            items.f();
            searchMatches = searchResults;
            int len = searchResults.length;
            DeviceConfig[] array = new DeviceConfig[len];
            for (int i = 0; i < len; i++) {
                array[i] = searchResults[i].item;
            }

            // g() sits in finally so it always pairs with e(), even if adding the array throws.
            items.e();
            try {
                items.c(array, true);
            } finally {
                items.g();
            }
        }

        // Enters selection mode on a long click.
        void startSelection() {
            if (!buttonsVisible) {
                hideActionButtons();
            }
            if (!selectionMode) {
                selectionMode = true;
                addButton.startAnimation(addButtonAnimationHide);
            }
        }

        @Override
        public RecyclerView.b0 e(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(org.fenvinia.acmc.R.layout.layout_access_list_item, parent, false);
            return new AccessViewHolder(view, new SelectionListener(this));
        }

        /**
         * Rows are recycled, so every visibility and text is set again here. A checked row keeps
         * its highlight colour because the state switch repaints only unchecked rows. Both
         * switches use enum ordinals, so reordering the state or type constants changes colours
         * and icons.
         */
        @Override
        public void d(RecyclerView.b0 holder, int position) {
            AccessViewHolder ah = (AccessViewHolder) holder;
            DeviceConfig a = items.i(position = ah.f());

            if (ah.n_3 != null) {

                if (selectionMode && listCheckedItems.contains(a.hashCode()))
                {
                    ah.n_3.setBackgroundColor(Color.parseColor("#c4d5f7"));
                }

                ah.n_3.setEnabled(true);
                ah.undoButton.setVisibility(View.GONE);
                ah.holderText.setVisibility(View.VISIBLE);
                ah.typeIcon.setVisibility(View.VISIBLE);
                ah.contentView.setVisibility(View.VISIBLE);
                ah.undoButton.setVisibility(View.GONE);
                boolean checked = listCheckedItems.contains(a.hashCode());

                switch (a.getState().ordinal()) {

                    case 0:
                    {
                        if (!checked) {
                            ah.n_3.setBackgroundColor(Color.parseColor("#dfdfdf"));
                            ah.holderText.setTextColor(Color.parseColor("#bbbbbb"));
                        } else {
                            ah.holderText.setTextColor(Color.BLACK);
                        }
                        break;
                    }

                    case 1:
                    {
                        if (!checked) {
                            ah.n_3.setBackgroundColor(Color.WHITE);
                        }

                        ah.holderText.setTextColor(Color.BLACK);
                        break;
                    }

                    case 2:
                    {
                        if (!checked) {
                            ah.n_3.setBackgroundColor(Color.parseColor("#bbbbbb"));

                        }

                        ah.holderText.setTextColor(Color.BLACK);
                        break;
                    }
                }

                // Type of ID.
                switch (a.getType().ordinal()) {
                    case 0:
                        ah.typeIcon.setImageDrawable(j.h.c.a.c.b(l(), org.fenvinia.acmc.R.mipmap.icon_code));
                        break;
                    case 1:
                        ah.typeIcon.setImageDrawable(j.h.c.a.c.b(l(), org.fenvinia.acmc.R.mipmap.icon_rfid));
                        break;
                    case 2:
                        ah.typeIcon.setImageDrawable(j.h.c.a.c.b(l(), org.fenvinia.acmc.R.mipmap.icon_phone));
                        break;
                }

                // Format the text a bit.
                String accessId, accessHolder;
                accessId = a.getName();
                accessHolder = a.getCode();

                // The name is the main text when present; otherwise the code moves up and the
                // second line is blanked. Example: name "" and code "1234" show "1234" on top with
                // an empty line below.
                ah.holderText.setText(TextUtils.isEmpty(accessId) ? accessHolder : accessId);
                ah.idText.setText(TextUtils.isEmpty(accessId) ? "" : accessHolder);
            }
            // The match is found by hash code, the same identity used for checked items. Bold goes
            // on the name or the code according to titleMatch and replaces the text set above.
            if (searchMatches != null && ah.n_3 != null) {

                // Highlight the matched portion of the search result if available.
                SearchMatch match = null;
                for (SearchMatch sm : searchMatches) {
                    if (sm.item.hashCode() == a.hashCode()) {
                        match = sm;
                        break;
                    }
                }

                if (match != null) {
                    if (match.titleMatch) {
                        String title = a.getName();
                        SpannableStringBuilder sb = new SpannableStringBuilder(title);
                        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
                        sb.setSpan(bss, match.matchStart, match.matchEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        ah.holderText.setText(sb);
                    } else {
                        String title = a.getCode();
                        SpannableStringBuilder sb = new SpannableStringBuilder(title);
                        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
                        sb.setSpan(bss, match.matchStart, match.matchEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        ah.idText.setText(sb);
                    }
                }
            }
        }

        /**
         * Stops any running blink on this row while an item is selected.
         */
        @Override
        public void f(RecyclerView.b0 holder) {
            AccessViewHolder ah = (AccessViewHolder) holder;
            if (selectedItem != null) {
                ah.n_3.clearAnimation();
            }
        }

        @Override
        public int a() {
            return items.h;
        }

        /**
         * Linear scan by hash code. Returns the first match or -1, so two entries with equal hash
         * codes both resolve to the first.
         */
        public int findPosition(int hashCode) {
            for (int i = 0, len = items.h; i < len; i++) {
                DeviceConfig item = items.i(i);
                if (item.hashCode() == hashCode) {
                    return i;
                }
            }
            return -1;
        }
    }

    public final DeviceController.ControllerListener accessListener = new DeviceController.ControllerListener() {

        // Remembers the item so later scrolls keep blinking it.
        @Override
        public void onResponse(DeviceConfig a) {
            selectedItem = a;
            int position = accessAdapter.findPosition(a.hashCode());

            // Blink the item if it is completely visible, otherwise scroll to it.
            View firstVisible = lm.o1(0, lm.A(), true, false);
            if (position >= (firstVisible == null ? -1 : lm.T(firstVisible))) {
                View lastVisible = lm.o1(lm.A() - 1, -1, true, false);
                if (position <= (lastVisible == null ? -1 : lm.T(lastVisible))) {
                    View targetView = lm.v(position);
                    if (targetView != null) {
                        targetView.startAnimation(blinkAnimation);
                    }
                    return;
                }
            }
            lm.C1(position, 0);
        }

        // Writes code into the device entry of the given type. Only enabled entries are re-added
        // to the list and scrolled to.
        @Override
        public void onError(DeviceConfig.IdentifierType type, String code) {
            final Device deviceObject = DeviceController.Holder.INSTANCE.device;
            if (deviceObject != null) {
                DeviceConfig a = deviceObject.getItems().findByIdentifier(type);
                if (a != null) {
                    a.setCode(code);
                    if (a.isEnabled()) {
                        accessAdapter.items.e();
                        try {
                            accessAdapter.items.a(a);
                        } finally {
                            accessAdapter.items.g();
                        }
                        selectedItem = a;
                        int position = accessAdapter.findPosition(a.hashCode());
                        lm.C1(position, 0);
                    }
                }
            }
        }
    };

    /**
     * Enters selection mode without touching the action buttons, and animates only on the first
     * call.
     */
    public final void hideAddButton() {
        if (!accessAdapter.selectionMode) {
            accessAdapter.selectionMode = true;
            addButton.startAnimation(addButtonAnimationHide);
        }
    }

    /**
     * A restored or returned selection puts the list into selection mode and scrolls to the first
     * checked item if it is still listed.
     */
    public final void scrollToChecked()
    {
        if (listCheckedItems != null && !listCheckedItems.isEmpty())
        {
            hideAddButton();
            int position = accessAdapter.findPosition(listCheckedItems.get(0));
            if (position != -1)
            {
                lm.O0(position);
            }
        }
    }

    public final void hideActionButtons() {
        buttonsVisible = true;
        if (R != null) {
            R.findViewById(org.fenvinia.acmc.R.id.send_mail_button).startAnimation(emailButtonAnimationDown);
            R.findViewById(org.fenvinia.acmc.R.id.add_code_button).startAnimation(addCodeAnimationDown);
        }
    }

    /**
     * Hides the search bar once more than 10 px of downward scrolling has built up, and shows it
     * again after more than 10 px upward or at the top. Example: with the bar shown, scroll events
     * of 4, 4 and 4 px leave scrollDist at 12. The fourth event hides the bar and resets
     * scrollDist to 0, because the check runs before the new dy is added.
     */
    public abstract class ScrollListener extends RecyclerView.r {

        public int scrollDist = 0;
        public boolean barVisible = true;

        public abstract void showBar();

        @Override
        public void b(RecyclerView recyclerView, int dx, int dy) {
            if (!buttonsVisible) {
                hideActionButtons();
            }

            // Every scroll event restarts the blink on the selected row while it is bound, unless
            // suppressBlink is set.
            if (selectedItem != null && !suppressBlink) {
                int position = accessAdapter.findPosition(selectedItem.hashCode());
                View mTargetView = lm.v(position);
                if (mTargetView != null) {
                    mTargetView.startAnimation(blinkAnimation);
                }
            }

            // At the top the bar is always shown, whatever scrollDist holds.
            if (((LinearLayoutManager) recyclerView.getLayoutManager()).l1() == 0) {
                // Your list is at top.
                if (!barVisible) {
                    showBar();
                    barVisible = true;
                }
            }
            else {
                if (scrollDist > 10 && barVisible) {
                    hideBar();
                    barVisible = false;
                    scrollDist = 0;
                }
                else if (scrollDist < -10 && !barVisible) {
                    showBar();
                    barVisible = true;
                    scrollDist = 0;
                }
            }

            // If we're scrolling down and the bar is still visible, we accumulate.
            // if we're scrolling up, but the bar is hidden because we scrolled down,
            // we also accumulate.
            if ((dy > 0 && barVisible) || (dy < 0 && !barVisible)) {
                scrollDist += dy;
            }
        }

        /**
         * Moves the bar up by 1.5 times its height. For example, an 80 px bar goes to -120 px.
         */
        void hideBar() {
            searchBar.animate().translationY((float) (searchBar.getHeight() * -1.5)).setInterpolator(new AccelerateInterpolator(2));
        }
    }

    public class ShowBarScrollListener extends ScrollListener {

        @Override
        public void showBar() {
            searchBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        }
    }

    /**
     * Both handlers cast itemClickListener to SelectionListener, so it must be one.
     */
    public static class AccessViewHolder extends RecyclerView.b0 implements View.OnClickListener, View.OnLongClickListener {
        public final TextView idText;
        public final TextView holderText;
        public final Button undoButton;
        public final ImageView typeIcon;
        public final View contentView;
        public final ItemClickListener itemClickListener;

        public AccessViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            idText = (TextView) itemView.findViewById(org.fenvinia.acmc.R.id.access_id);
            holderText = (TextView) itemView.findViewById(org.fenvinia.acmc.R.id.access_holder);
            undoButton = (Button) itemView.findViewById(org.fenvinia.acmc.R.id.access_button_undo);
            typeIcon = (ImageView) itemView.findViewById(org.fenvinia.acmc.R.id.imageView);
            contentView = itemView.findViewById(org.fenvinia.acmc.R.id.view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            if(v != null) {
                ((SelectionListener) itemClickListener).onItemClick(f());
            }
        }

        /**
         * Selection mode starts before onItemClick, so the long-clicked row is handled in
         * selection mode. Returning true consumes the long click, so no plain click follows.
         */
        @Override
        public boolean onLongClick(View v) {
            if(v != null) {
                SelectionListener listener = (SelectionListener) itemClickListener;
                int position = f();
                listener.adapter.startSelection();
                listener.onItemClick(position);
            }
            return true;
        }

        public interface ItemClickListener {
        }
    }

    /**
     * Only toggles the clear button. Filtering does not run per keystroke; applySearch runs from
     * Enter and the clear button.
     */
    public final TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* Intentionally left empty. */ }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { /* Intentionally left empty. */ }

        @Override
        public void afterTextChanged(Editable s) {
            if (searchField.getText().toString().length() == 0) {
                clearSearchButton.setVisibility(View.INVISIBLE);
            }
            else {
                clearSearchButton.setVisibility(View.VISIBLE);
            }
        }
    };

    public boolean suppressBlink = false;

    /**
     * When buttonsVisible is false the press closes the buttons. Otherwise it shows only the
     * buttons the device allows, wiring and animating each one on every press.
     */
    public final View.OnClickListener fabClickListener = v -> {
        if (!buttonsVisible) {
            hideActionButtons();
        }
        else {
            if (R != null) {
                if (addAllowed) {
                    R.findViewById(org.fenvinia.acmc.R.id.send_mail_button).setVisibility(View.VISIBLE);
                    R.findViewById(org.fenvinia.acmc.R.id.send_mail_button).setOnClickListener(this.emailClickListener);
                    R.findViewById(org.fenvinia.acmc.R.id.send_mail_button).startAnimation(emailButtonAnimationUp);
                }

                if (codeAllowed) {
                    R.findViewById(org.fenvinia.acmc.R.id.add_code_button).setVisibility(View.VISIBLE);
                    R.findViewById(org.fenvinia.acmc.R.id.add_code_button).setOnClickListener(this.addCodeClickListener);
                    R.findViewById(org.fenvinia.acmc.R.id.add_code_button).startAnimation(addCodeAnimationUp);
                }
            }
        }
    };

    /**
     * Closes the action buttons first, then opens ActivityAccess or shows the error toast.
     */
    public View.OnClickListener addCodeClickListener = view -> {
        hideActionButtons();
        startAccessActivity();
    };

    public View.OnClickListener emailClickListener = view -> {

        hideActionButtons();
        Intent intent = new Intent(l(), ActivityEmailSend.class);
        v0(intent);
    };
}
