/*
 * Shows the access items of the current device in a RecyclerView whose SortedList keeps them
 * ordered by name, ignoring case, and lets the user filter, select, compare and remove them.
 * onResume fills the list from DeviceController.Holder.INSTANCE.device, and onPause empties it
 * again. applySearch then replaces the contents with the filtered items and their match ranges,
 * which onBindViewHolder uses to bold the matched text. Checked rows are tracked by
 * DeviceConfig.hashCode() in listCheckedItems, which the remove dialog, the compare launch, saved
 * state and scrollToChecked all share. The fragment registers accessListener as
 * ExpandableAccessList.sessionListener and itself as resultHandler, and undoes both in onDestroy.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.access.api.Device;
import app.access.api.DeviceConfig;
import app.access.api.DeviceController;
import app.access.api.DeviceList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.fenvinia.acmc.access.ActivityAccess;
import org.fenvinia.acmc.access.ExpandableAccessList;
import org.fenvinia.acmc.email_send.ActivityEmailSend;

/**
 * Suppressed because the remove dialog layout is inflated with a null parent, since it has no
 * parent view until the dialog takes it.
 */
@SuppressLint("InflateParams")
public class AccessListFragment extends Fragment implements ExpandableAccessList.ActivityResultHandler {

    public static final int DUMMY_CODE = 0;
    public LinearLayoutManager lm = null;
    /**
     * Holds hashCode() values of checked items, not list positions, so checks survive re-sorting
     * and refiltering; each use turns them back into positions through findPosition.
     */
    public ArrayList<Integer> listCheckedItems = new ArrayList<>();
    public EditText searchField;
    public View searchBar = null;
    public ImageView clearSearchButton;
    /**
     * Attached to the recycler in onCreateView; it hides or shows the search bar and re-blinks the
     * selected item on every scroll event.
     */
    public ScrollListener mScrollListener = new ShowBarScrollListener();
    /**
     * Only the key-down of Enter runs the search and is consumed; every other key event returns
     * false so the EditText still handles typing.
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
     * Clearing the text and then searching brings back every item, because an empty constraint is
     * contained in every name and code.
     */
    public final View.OnClickListener mClearSearchClickListener = v -> {
        searchField.setText("");
        applySearch();
    };
    public AccessAdapter accessAdapter;
    private ArrayList<Integer> listRequests = new ArrayList<>();
    /**
     * Asks for confirmation in a custom dialog, then removes the checked items both from the
     * device's own item list and from the adapter's SortedList.
     */
    public final View.OnClickListener removeClickListener = view -> {

        // The layout is inflated with no parent because the dialog attaches it only later, in
        // setView.
        View customView = LayoutInflater.from(requireActivity().getBaseContext())
                .inflate(org.fenvinia.acmc.R.layout.layout_remove_access_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();

        final Button cancelBtn = (Button) customView.findViewById(org.fenvinia.acmc.R.id.remove_dialog_cancel_button);
        final Button applyBtn = (Button) customView.findViewById(org.fenvinia.acmc.R.id.remove_dialog_apply_button);

        cancelBtn.setOnClickListener(view1 -> dialog.dismiss());
        applyBtn.setOnClickListener(view1 -> {
            Device device = DeviceController.Holder.INSTANCE.device;
            ArrayList<DeviceConfig> listOfIdsToRemove = new ArrayList<>();
            // All positions are resolved before any removal, so earlier removals can't shift later
            // lookups; a checked hash with no row in the current, possibly filtered, list gives -1
            // and is skipped, so that item stays on the device too.
            for (Integer hashCode : listCheckedItems) {
                int position = accessAdapter.findPosition(hashCode);
                if (position != -1) {
                    listOfIdsToRemove.add(accessAdapter.items.get(position));
                }
            }
            // Without a device only the on-screen list shrinks; the adapter removal below still
            // runs.
            if (device != null) {
                for (DeviceConfig i : listOfIdsToRemove) {
                    device.getItems().remove(i);
                }
            }
            // Removals run between beginBatchedUpdates() and endBatchedUpdates(). The end is in
            // finally so the pair stays balanced even when a removal throws.
            accessAdapter.items.beginBatchedUpdates();
            try {
                for (DeviceConfig i : listOfIdsToRemove) {
                    accessAdapter.items.remove(i);
                }
            } finally {
                accessAdapter.items.endBatchedUpdates();
            }
            // The checked set is emptied after the removal, while selectionMode is left as it is.
            listCheckedItems.clear();
            dialog.dismiss();
        });

        dialog.setView(customView);

        dialog.show();
    };
    public ImageButton removeButton;
    public ImageButton compareButton;
    /**
     * Set from the device's mail status in onCreateView; gates the email button that
     * fabClickListener reveals.
     */
    public boolean addAllowed = true;
    /**
     * Set from the device's code capability; gates the add-code button.
     */
    public boolean codeAllowed = true;
    /**
     * Read by the back, scroll, long-click and add-button handlers; when it is false they call
     * hideActionButtons, which sets it back to true.
     */
    public boolean buttonsVisible = true;
    public Animation addButtonAnimationShow = null;
    public Animation addButtonAnimationHide = null;
    public ImageButton addButton;
    /**
     * Set by accessListener to the item just reported; while it is non-null, scrolling re-blinks
     * its row and recycled rows have their animation cleared.
     */
    public DeviceConfig selectedItem = null;
    public Animation blinkAnimation = null;
    public Animation emailButtonAnimationDown = null;
    public Animation addCodeAnimationDown = null;
    public Animation emailButtonAnimationUp;
    public Animation addCodeAnimationUp;

    /**
     * Restores the checked hashes saved under "requests" before the view exists, so onResume's
     * scrollToChecked can act on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            listCheckedItems = savedInstanceState.getIntegerArrayList("requests");
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each animation below gets a listener bound to this fragment, which reacts when the
        // animation starts or ends.
        View view = inflater.inflate(org.fenvinia.acmc.R.layout.activity_access_list, container, false);

        emailButtonAnimationDown = AnimationUtils.loadAnimation(getContext(), org.fenvinia.acmc.R.anim.email_button_down_animation);
        emailButtonAnimationDown.setAnimationListener(new SendMailHideListener(this));

        addCodeAnimationDown = AnimationUtils.loadAnimation(getContext(), org.fenvinia.acmc.R.anim.add_code_down_animation);
        addCodeAnimationDown.setAnimationListener(new AddCodeHideListener(this));

        emailButtonAnimationUp = AnimationUtils.loadAnimation(getContext(), org.fenvinia.acmc.R.anim.email_button_up_animation);

        addCodeAnimationUp = AnimationUtils.loadAnimation(getContext(), org.fenvinia.acmc.R.anim.add_code_up_animation);
        addCodeAnimationUp.setAnimationListener(new FadeAnimationListener(this));

        blinkAnimation = AnimationUtils.loadAnimation(getContext(), org.fenvinia.acmc.R.anim.blink);
        blinkAnimation.setAnimationListener(new ResetAnimationListener(this));

        addButtonAnimationShow = AnimationUtils.loadAnimation(getContext(), org.fenvinia.acmc.R.anim.show_add_button);
        addButtonAnimationShow.setAnimationListener(new HideAnimationListener(this));

        addButtonAnimationHide = AnimationUtils.loadAnimation(getContext(), org.fenvinia.acmc.R.anim.hide_add_button);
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
        InputMethodManager imeManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Only an implicit request: the system may decline to show the keyboard.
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
                // Mode 3 hands the comparison screen the checked hashes, so it works on the same
                // items the user marked here.
                Intent intent = new Intent(getContext(), ActivityAccess.class);
                intent.putExtra("mode", 3);
                intent.putExtra("hashCode", listCheckedItems);

                // Launch the comparison screen for a result with request code 1.
                startActivityForResult(intent, 1);
            }
        });

        // Without a device both flags keep their default of true, so the add button and both
        // action buttons stay available.
        Device device = DeviceController.Holder.INSTANCE.device;
        if (device != null) {
            addAllowed = device.getStatus().isMailEnabled();
            codeAllowed = device.getCapabilities().isCodeEnabled();
        }

        addButton = (ImageButton)view.findViewById(org.fenvinia.acmc.R.id.fab_add_identificator);

        // The add button is shown and wired only when at least one of the email or add-code
        // actions is allowed.
        addButton.setVisibility(addAllowed || codeAllowed ? View.VISIBLE : View.GONE);

        if (addAllowed || codeAllowed) {
            addButton.setOnClickListener(fabClickListener);
        }

        lm = new LinearLayoutManager(getContext());
        rv.setLayoutManager(lm);
        // The adapter must exist before onResume, which fills accessAdapter.items.
        accessAdapter = new AccessAdapter();
        rv.setAdapter(accessAdapter);
        rv.setHasFixedSize(true);
        rv.addOnScrollListener(mScrollListener);

        // A single static slot: the most recently created fragment receives device responses and
        // errors.
        ExpandableAccessList.sessionListener = accessListener;

        return view;
    }

    @Override
    public void onDestroy() {
        final DeviceController.ControllerListener listener = this.accessListener;

        // Cleared only if the slot still holds this fragment's listener, so a newer fragment that
        // took the slot keeps it.
        if (ExpandableAccessList.sessionListener == listener) {
            ExpandableAccessList.sessionListener = null;
        }

        ExpandableAccessList.clearResultHandler(this);
        super.onDestroy();
    }

    /**
     * On RESULT_OK the checked set is replaced by "items_checked" from the result; any other
     * result leaves the current checks as they are.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            listCheckedItems = data.getIntegerArrayListExtra("items_checked");
        }
    }

    /**
     * Saved under "requests", the same key onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putIntegerArrayList("requests", listCheckedItems);
    }

    /**
     * Rebuilds the list from the device every time: clear() first, then, if the device has
     * loaded, all items are added in one batch. Search and scroll-to-checked run afterwards so they
     * see the rebuilt list.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reclaimed on every resume so results reach the fragment that is currently shown.
        ExpandableAccessList.resultHandler = this;
        accessAdapter.items.clear();
        Device device = DeviceController.Holder.INSTANCE.device;
        if (device != null && device.getStatus().isLoaded()) {
            accessAdapter.items.beginBatchedUpdates();
            for (DeviceConfig a : device.getItems()) {
                accessAdapter.items.add(a);
            }
            accessAdapter.items.endBatchedUpdates();
        }
        // applySearch clears the list again and refills it with only the matching items, so with a
        // non-empty query the filtered set is what ends up on screen.
        applySearch();
        scrollToChecked();
    }

    @Override
    public void onPause() {
        // Emptied here so that onResume always rebuilds from the device and never merges with
        // stale rows.
        accessAdapter.items.clear();
        super.onPause();
    }

    /**
     * Returns false after it has closed the action buttons or left selection mode, and true only
     * when neither applied.
     */
    @Override
    public boolean shouldHandleBack() {
        if (!buttonsVisible) {
            hideActionButtons();
            return false;
        }

        // Leaving selection mode clears every check, replays the compare button animation, and
        // redraws all rows so the highlight goes away.
        if (accessAdapter != null && accessAdapter.selectionMode) {
            listCheckedItems.clear();
            if (accessAdapter.selectionMode) {
                compareButton.startAnimation(addButtonAnimationShow);
            }
            accessAdapter.selectionMode = false;
            accessAdapter.notifyDataSetChanged();
            return false;
        }
        return true;
    }

    /**
     * Opens the access screen in mode 1 only when the device holds an item with a USER_CODE
     * identifier; otherwise, including with no device, it shows the memory error toast.
     */
    public final void startAccessActivity() {
        Device deviceObject = DeviceController.Holder.INSTANCE.device;

        if (deviceObject == null || deviceObject.getItems().findByIdentifier(DeviceConfig.IdentifierType.USER_CODE) == null ) {
            Toast.makeText(getContext(), org.fenvinia.acmc.R.string.title_memory_error, Toast.LENGTH_LONG).show();
        }
        else {
            Intent intent = new Intent(getContext(), ActivityAccess.class);
            intent.putExtra("mode", 1);
            startActivity(intent);
        }
    }

    /**
     * Matches case-insensitively against name and code, preferring the name: for the constraint
     * "Bo" and an item named "Robert" with code "42", "robert" contains "bo" at index 1, giving
     * matchStart 1, matchEnd 3 and titleMatch true. An empty constraint matches every item with
     * the empty range 0 to 0.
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
                // The start index refers to whichever field matched, and titleMatch records which
                // one, so the adapter knows which text to bold.
                sm.matchStart = accessId.contains(constraint) ? accessId.indexOf(constraint) :
                        accessHolder.indexOf(constraint);
                sm.matchEnd = sm.matchStart + constraint.length();
                sm.titleMatch = accessId.contains(constraint);
                matches.add(sm);
            }
        }

        // Matches come back in device order; the SortedList re-sorts them by name when they are
        // added.
        return matches.toArray(new SearchMatch[matches.size()]);
    }

    /**
     * Filters only when the device is loaded; otherwise the list is left as it is, but the clear
     * button and searchMatches still follow the text.
     */
    public final void applySearch() {
        String constraint = searchField.getText().toString();

        // A NullPointerException from the device data is printed and swallowed, so the list keeps
        // its previous contents.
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
            // With an empty query no highlighting is done at bind time.
            accessAdapter.searchMatches = null;

        } else {
            clearSearchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One hit of filterAccesses: matchStart and matchEnd index into the lowercased name when
     * titleMatch is true and into the code otherwise, with matchEnd exclusive.
     */
    public class SearchMatch {

        public DeviceConfig item;
        public boolean titleMatch;
        public int matchStart;
        public int matchEnd;

    }

    /**
     * Shows the SortedList items; the SortedList callback turns each insertion, removal or change
     * into the matching RecyclerView notification.
     */
    public class AccessAdapter extends RecyclerView.Adapter {

        public final SortedList<DeviceConfig> items;
        public final AccessListFragment fragment = AccessListFragment.this;

        public SearchMatch[] searchMatches = null;
        public boolean selectionMode = false;
        private Handler handler = new Handler();

        AccessAdapter() {
            super();
            items = new SortedList<>(DeviceConfig.class,
                    new SortedList.Callback<DeviceConfig>() {

                        @Override
                        public int compare(DeviceConfig a, DeviceConfig b) {
                            // Rows are ordered by name ignoring case, so "alpha" sorts before
                            // "Beta".
                            return a.getName().compareToIgnoreCase(b.getName());
                        }

                        @Override
                        public void onChanged(int position, int count) {
                            notifyItemRangeChanged(position, count);

                        }

                        @Override
                        public void onRemoved(int position, int count) {
                            notifyItemRangeRemoved(position, count);
                        }

                        @Override
                        public void onInserted(int position, int count) {
                            notifyItemRangeInserted(position, count);
                        }

                        @Override
                        public void onMoved(int fromPosition, int toPosition) {
                        }

                        @Override
                        public boolean areContentsTheSame(DeviceConfig a,
                                          DeviceConfig b) {
                            // SortedList calls this for an item it already considers the same, to
                            // decide whether the row must be redrawn; the type is compared by its
                            // enum name.
                            return a.getCode().equals(b.getCode()) &&
                                    a.getDetails().equals(b.getDetails()) &&
                                    a.getIndex() == b.getIndex() &&
                                    a.getName().equals(b.getName()) &&
                                    a.getState().equals(b.getState()) &&
                                    a.getFlags() == b.getFlags() &&
                                    a.getType().name().equals(b.getType().name());
                        }

                        // Plain equals, unlike areContentsTheSame above, which compares field by
                        // field.
                        @Override
                        public boolean areItemsTheSame(DeviceConfig a, DeviceConfig b) {
                            return a.equals(b);
                        }
                    });
        }

        /**
         * Replaces the whole list with the search hits; searchMatches is stored before the insert
         * so the rows bound during the insert already see the match ranges.
         */
        public void setSearchResults(AccessListFragment.SearchMatch[] searchResults) {
            items.clear();
            searchMatches = searchResults;
            int len = searchResults.length;
            DeviceConfig[] array = new DeviceConfig[len];
            for (int i = 0; i < len; i++) {
                array[i] = searchResults[i].item;
            }

            // endBatchedUpdates() sits in finally so it always pairs with beginBatchedUpdates(),
            // even if adding the array throws.
            items.beginBatchedUpdates();
            try {
                // true lets the SortedList sort and deduplicate this local array in place instead
                // of copying it first.
                items.addAll(array, true);
            } finally {
                items.endBatchedUpdates();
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
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(org.fenvinia.acmc.R.layout.layout_access_list_item, parent, false);
            // Each holder gets its own SelectionListener wrapping this adapter; AccessViewHolder
            // casts it back to that class.
            return new AccessViewHolder(view, new SelectionListener(this));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AccessViewHolder ah = (AccessViewHolder) holder;
            // The position is re-read from the holder, so the row shows the item at the holder's
            // current adapter position.
            DeviceConfig a = items.get(position = ah.getAdapterPosition());

            if (ah.itemView != null) {

                // Checked rows get the selection color only in selection mode; the state switch
                // below leaves their background untouched, so that color stays.
                if (selectionMode && listCheckedItems.contains(a.hashCode()))
                {
                    ah.itemView.setBackgroundColor(Color.parseColor("#c4d5f7"));
                }

                ah.itemView.setEnabled(true);
                ah.undoButton.setVisibility(View.GONE);
                ah.holderText.setVisibility(View.VISIBLE);
                ah.typeIcon.setVisibility(View.VISIBLE);
                ah.contentView.setVisibility(View.VISIBLE);
                ah.undoButton.setVisibility(View.GONE);
                boolean checked = listCheckedItems.contains(a.hashCode());

                // The colors are chosen by state ordinal: ordinal 0 gets a grey background with
                // light grey text unless checked, 1 a white background, and 2 a darker grey; any
                // other ordinal leaves the colors from the previous binding.
                switch (a.getState().ordinal()) {

                    case 0:
                    {
                        if (!checked) {
                            ah.itemView.setBackgroundColor(Color.parseColor("#dfdfdf"));
                            ah.holderText.setTextColor(Color.parseColor("#bbbbbb"));
                        } else {
                            ah.holderText.setTextColor(Color.BLACK);
                        }
                        break;
                    }

                    case 1:
                    {
                        if (!checked) {
                            ah.itemView.setBackgroundColor(Color.WHITE);
                        }

                        ah.holderText.setTextColor(Color.BLACK);
                        break;
                    }

                    case 2:
                    {
                        if (!checked) {
                            ah.itemView.setBackgroundColor(Color.parseColor("#bbbbbb"));

                        }

                        ah.holderText.setTextColor(Color.BLACK);
                        break;
                    }
                }

                // Type of ID.
                switch (a.getType().ordinal()) {
                    case 0:
                        ah.typeIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), org.fenvinia.acmc.R.mipmap.icon_code));
                        break;
                    case 1:
                        ah.typeIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), org.fenvinia.acmc.R.mipmap.icon_rfid));
                        break;
                    case 2:
                        ah.typeIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), org.fenvinia.acmc.R.mipmap.icon_phone));
                        break;
                }

                // Format the text a bit.
                String accessId, accessHolder;
                accessId = a.getName();
                accessHolder = a.getCode();

                // With an empty name the code moves up into holderText and idText is blanked: name
                // "" and code "1234" show "1234" on top and nothing below.
                ah.holderText.setText(TextUtils.isEmpty(accessId) ? accessHolder : accessId);
                ah.idText.setText(TextUtils.isEmpty(accessId) ? "" : accessHolder);
            }
            // The hit for this row is found by comparing hashCode() with each search result in
            // turn, a linear scan on every bind.
            if (searchMatches != null && ah.itemView != null) {

                // Highlight the matched portion of the search result if available.
                SearchMatch match = null;
                for (SearchMatch sm : searchMatches) {
                    if (sm.item.hashCode() == a.hashCode()) {
                        match = sm;
                        break;
                    }
                }

                if (match != null) {
                    // A name match bolds the name in holderText; a code match bolds the code in
                    // whichever view showed it above, so for an unnamed item that is holderText.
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
                        (TextUtils.isEmpty(a.getName()) ? ah.holderText : ah.idText).setText(sb);
                    }
                }
            }
        }

        /**
         * The blink animation is cleared only while an item is selected, so a recycled view
         * doesn't carry the blink to another row.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            AccessViewHolder ah = (AccessViewHolder) holder;
            if (selectedItem != null) {
                ah.itemView.clearAnimation();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Linear scan that returns the first row whose hashCode() equals the argument, or -1 when
         * no row matches, for example when the item is filtered out.
         */
        public int findPosition(int hashCode) {
            for (int i = 0, len = items.size(); i < len; i++) {
                DeviceConfig item = items.get(i);
                if (item.hashCode() == hashCode) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Receives device events through the static ExpandableAccessList.sessionListener slot set in
     * onCreateView.
     */
    public final DeviceController.ControllerListener accessListener = new DeviceController.ControllerListener() {

        @Override
        public void onResponse(DeviceConfig a) {
            // The reported item becomes selectedItem; its row blinks when it lies within the fully
            // visible range, and otherwise the list scrolls so the row sits at the top.
            selectedItem = a;
            int position = accessAdapter.findPosition(a.hashCode());

            // Blink the item if it is completely visible, otherwise scroll to it.
            if (position >= lm.findFirstCompletelyVisibleItemPosition()) {
                if (position <= lm.findLastCompletelyVisibleItemPosition()) {
                    View targetView = lm.findViewByPosition(position);
                    if (targetView != null) {
                        targetView.startAnimation(blinkAnimation);
                    }
                    return;
                }
            }
            lm.scrollToPositionWithOffset(position, 0);
        }

        @Override
        public void onError(DeviceConfig.IdentifierType type, String code) {
            final Device deviceObject = DeviceController.Holder.INSTANCE.device;
            if (deviceObject != null) {
                // The device's own item for that identifier type is updated in place with the new
                // code, then added to the list only if it is enabled.
                DeviceConfig a = deviceObject.getItems().findByIdentifier(type);
                if (a != null) {
                    a.setCode(code);
                    if (a.isEnabled()) {
                        accessAdapter.items.beginBatchedUpdates();
                        try {
                            // If the SortedList already holds the same item, add updates its row
                            // rather than inserting a second one.
                            accessAdapter.items.add(a);
                        } finally {
                            accessAdapter.items.endBatchedUpdates();
                        }
                        selectedItem = a;
                        int position = accessAdapter.findPosition(a.hashCode());
                        lm.scrollToPositionWithOffset(position, 0);
                    }
                }
            }
        }
    };

    /**
     * Same as the mode switch in startSelection, but without closing the action buttons.
     */
    public final void hideAddButton() {
        if (!accessAdapter.selectionMode) {
            accessAdapter.selectionMode = true;
            addButton.startAnimation(addButtonAnimationHide);
        }
    }

    /**
     * Enters selection mode and scrolls to the row of the first hash in the checked list, which is
     * the first one checked, not the first one in sorted order; a hash with no row leaves the
     * scroll position alone.
     */
    public final void scrollToChecked()
    {
        if (listCheckedItems != null && !listCheckedItems.isEmpty())
        {
            hideAddButton();
            int position = accessAdapter.findPosition(listCheckedItems.get(0));
            if (position != -1)
            {
                lm.scrollToPosition(position);
            }
        }
    }

    /**
     * Sets buttonsVisible back to true and plays the down animations; the listeners attached to
     * those animations in onCreateView react when they run.
     */
    public final void hideActionButtons() {
        buttonsVisible = true;
        if (getView() != null) {
            getView().findViewById(org.fenvinia.acmc.R.id.send_mail_button).startAnimation(emailButtonAnimationDown);
            getView().findViewById(org.fenvinia.acmc.R.id.add_code_button).startAnimation(addCodeAnimationDown);
        }
    }

    /**
     * Hides the search bar once more than 10 pixels of downward scrolling have built up, and shows
     * it again after more than 10 pixels upward; at the top of the list the bar always reappears.
     */
    public abstract class ScrollListener extends RecyclerView.OnScrollListener {

        public int scrollDist = 0;
        public boolean barVisible = true;

        public abstract void showBar();

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!buttonsVisible) {
                hideActionButtons();
            }

            // Every scroll event restarts the blink on the selected item's row while it is laid
            // out, unless suppressBlink is set.
            if (selectedItem != null && !suppressBlink) {
                int position = accessAdapter.findPosition(selectedItem.hashCode());
                View mTargetView = lm.findViewByPosition(position);
                if (mTargetView != null) {
                    mTargetView.startAnimation(blinkAnimation);
                }
            }

            if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                // Your list is at top.
                if (!barVisible) {
                    showBar();
                    barVisible = true;
                }
            }
            else {
                // The threshold is checked before this event's dy is added: with the bar visible
                // and dy 4 on each event, scrollDist reads 0, 4, 8 and then 12, so the bar hides
                // on the fourth event and scrollDist resets to 0.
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

        void hideBar() {
            // Moving the bar up by 1.5 times its height takes it fully off screen, with the motion
            // speeding up as it goes.
            searchBar.animate().translationY((float) (searchBar.getHeight() * -1.5)).setInterpolator(new AccelerateInterpolator(2));
        }
    }

    public class ShowBarScrollListener extends ScrollListener {

        @Override
        public void showBar() {
            // Slides the bar back to its resting position, slowing down as it arrives.
            searchBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        }
    }

    /**
     * Sends taps to onItemClick; a long press first enters selection mode and then does the same.
     * The listener must be a SelectionListener, because both handlers cast it to that class.
     */
    public static class AccessViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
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
                ((SelectionListener) itemClickListener).onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(v != null) {
                SelectionListener listener = (SelectionListener) itemClickListener;
                int position = getAdapterPosition();
                listener.adapter.startSelection();
                listener.onItemClick(position);
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }

        public interface ItemClickListener {
            void onItemClick(int position);
        }
    }

    /**
     * Only toggles the clear button as the text changes; the list is filtered on Enter, on the
     * search action or when the text is cleared.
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

    /**
     * When true, scrolling no longer restarts the selected item's blink.
     */
    public boolean suppressBlink = false;

    /**
     * When buttonsVisible is false the tap closes the action buttons; otherwise it shows, wires
     * and animates up each action the device allows.
     */
    public final View.OnClickListener fabClickListener = v -> {
        if (!buttonsVisible) {
            hideActionButtons();
        }
        else {
            if (getView() != null) {
                if (addAllowed) {
                    getView().findViewById(org.fenvinia.acmc.R.id.send_mail_button).setVisibility(View.VISIBLE);
                    getView().findViewById(org.fenvinia.acmc.R.id.send_mail_button).setOnClickListener(this.emailClickListener);
                    getView().findViewById(org.fenvinia.acmc.R.id.send_mail_button).startAnimation(emailButtonAnimationUp);
                }

                if (codeAllowed) {
                    getView().findViewById(org.fenvinia.acmc.R.id.add_code_button).setVisibility(View.VISIBLE);
                    getView().findViewById(org.fenvinia.acmc.R.id.add_code_button).setOnClickListener(this.addCodeClickListener);
                    getView().findViewById(org.fenvinia.acmc.R.id.add_code_button).startAnimation(addCodeAnimationUp);
                }
            }
        }
    };

    /**
     * Closes the action buttons before opening the add-code flow, which can end in just a toast
     * when no USER_CODE item exists.
     */
    public View.OnClickListener addCodeClickListener = view -> {
        hideActionButtons();
        startAccessActivity();
    };

    /**
     * Closes the action buttons, then opens the email screen with no extras.
     */
    public View.OnClickListener emailClickListener = view -> {

        hideActionButtons();
        Intent intent = new Intent(getContext(), ActivityEmailSend.class);
        startActivity(intent);
    };
}
