/*
 * Shows mail access requests from MailDatabase in a swipeable RecyclerView and lets the user
 * export them to the current device's configuration. onResume opens the database, registers this
 * fragment as the ExpandableAccessList result handler and builds a RequestAdapter whose SortedList
 * orders requests by receivedTime; onPause reverses these steps. Swiping a row left, or binding a
 * row whose code the device already holds, puts the request into selectedRequests, which turns the
 * row into a red undo row. Export marks every listed request approved, removes approval for the
 * selected ones and passes the configuration hashes of the unselected ones to resultListener.
 */
package app.access.list;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.access.api.Device;
import app.access.api.DeviceConfig;
import app.access.api.DeviceController;
import app.access.api.MailDatabase;
import app.device.main.MainViewModelImpl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.fenvinia.acmc.R;
import org.fenvinia.acmc.access.ExpandableAccessList;

public class RequestListFragment extends Fragment implements ExpandableAccessList.ActivityResultHandler {

    /**
     * Holds requests that were swiped away or that the device already holds. It is shared with the
     * adapter, the swipe callback and the undo listener, and persistSelected empties it.
     */
    protected final List<MailDatabase.MailRequest> selectedRequests = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Opened in onResume and closed and set to null in onPause, so it is only usable while the
     * fragment is resumed.
     */
    MailDatabase requestDatabase = null;

    /**
     * Receives the list of configuration hash codes produced by an export.
     */
    ExpandableAccessList.GuidSelectionListener resultListener;

    /**
     * Told the item count when an adapter is built; it may be null.
     */
    ExpandableAccessList.InvitesCountListener countListener;

    /**
     * Ids are collected first because collectAccessIds may throw before anything is written. After
     * that, all listed requests are marked approved, approval is removed for the selected ones,
     * and the ids are handed to resultListener last.
     */
    protected final View.OnClickListener exportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (recyclerView.getAdapter() == null) return;
                ArrayList<Integer> guids =
                    collectAccessIds(RequestListFragment.this,
                            ((RequestAdapter) recyclerView.getAdapter()).getRequests());
                List<MailDatabase.MailRequest> requests =
                        ((RequestAdapter) recyclerView.getAdapter()).getRequests();
                requestDatabase.markApproved(requests);
                persistSelected(selectedRequests, requestDatabase);
                if (resultListener != null) resultListener.onSelected(guids);
            } catch (IllegalAccessException e) {
                Toast.makeText(getContext(), R.string.title_memory_error,
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Only left swipes are allowed and dragging is disabled. A swipe marks the row selected
     * instead of removing it, so the item stays in the list as an undo row.
     */
    protected final ItemTouchHelper.SimpleCallback swipeToUndoCallback =
        new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            private Drawable icon;
            private Drawable background;
            private int iconMargin;

            private boolean initialized;

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Reordering is not supported, so every move is refused.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The swiped row is rebound rather than removed; a change range of one row makes
                // onBindViewHolder show it in its undo state.
                int adapterPos = viewHolder.getAdapterPosition();
                RequestAdapter adapter = (RequestAdapter) recyclerView.getAdapter();
                MailDatabase.MailRequest request = adapter.items.get(adapterPos);
                // The contains check keeps selectedRequests free of duplicates.
                if (!adapter.fragment.selectedRequests.contains(request)) {
                    adapter.fragment.selectedRequests.add(request);
                }
                adapter.notifyItemRangeChanged(adapterPos, 1);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;

                int position = viewHolder.getAdapterPosition();
                // For a holder with no adapter position the method returns before super, so
                // nothing is drawn for it here.
                if (position == RecyclerView.NO_POSITION) return;

                // The red background and white clear icon are created on the first draw, because
                // getContext returns null while the fragment, and so this field initializer, is
                // not yet attached.
                if (!initialized) {
                    background = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.light_red));
                    icon = ContextCompat.getDrawable(getContext(), R.drawable.icon_clear).mutate();
                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    // The margin is in raw pixels and is not converted from dp.
                    iconMargin = 16;
                    initialized = true;
                }

                // dX is negative for a left swipe, so the background spans from right + dX to the
                // right edge; for example, right 1080 and dX -200 paint x from 880 to 1080.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(),
                    itemView.getRight(), itemView.getBottom());
                background.draw(c);

                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = icon.getIntrinsicWidth();
                int intrinsicHeight = icon.getIntrinsicHeight();

                // The icon sits iconMargin pixels from the right edge and is centred vertically;
                // for example, top 0, height 120 and an icon 48 high give icon top 36 and bottom
                // 84.
                int xMarkLeft = itemView.getRight() - iconMargin - intrinsicWidth;
                int xMarkRight = itemView.getRight() - iconMargin;
                int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int xMarkBottom = xMarkTop + intrinsicHeight;
                icon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                icon.draw(c);

                // super applies the swipe offset to the row itself after the background and icon
                // are drawn.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 disables swiping for that row; otherwise the LEFT direction passed
                // to the constructor applies.
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    RequestAdapter adapter = (RequestAdapter) recyclerView.getAdapter();
                    MailDatabase.MailRequest request = adapter.items.get(position);
                    // Items already marked for removal cannot be swiped again
                    if (adapter.fragment.selectedRequests.contains(request)) {
                        return 0;
                    }
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };

    /**
     * Builds the configuration hash codes for each request that is not in the fragment's
     * selectedRequests. It returns an empty list when DeviceController.Holder.instance.device is
     * null.
     */
    protected static ArrayList<Integer> collectAccessIds(RequestListFragment fragment, List<MailDatabase.MailRequest> requests) throws IllegalAccessException {
        ArrayList<Integer> selectedIds = new ArrayList<>();

        Device device = DeviceController.Holder.instance.device;
        if (device != null) {
            for (MailDatabase.MailRequest request :
                    requests) {
                if (!fragment.selectedRequests.contains(request)) {
                    // The request's piu is looked up first, and a hit adds that configuration's
                    // hash without checking whether it is enabled.
                    DeviceConfig config = device.getItems().findByCode(request.piu);
                    if (config == null) {
                        // With no match, a MOBILE_ID configuration is taken and given the
                        // request's email and piu; it joins the result only if it is enabled.
                        config = device.getItems().findByIdentifierType(DeviceConfig.IdentifierType.MOBILE_ID);
                        if (config != null) {
                            config.setIdentifier(request.customerEmail);
                            config.setCode(request.piu);
                            if (config.isEnabled()) {
                                selectedIds.add(config.hashCode());
                            }
                        } else {
                            // Without a MOBILE_ID configuration the whole collection aborts, so
                            // the caller writes nothing.
                            throw new IllegalAccessException("Device does not have enough memory for this operation");
                        }
                    } else {
                        selectedIds.add(config.hashCode());
                    }
                }
            }
        }
        // The ids keep the order of the requests list, which getRequests returns sorted by
        // receivedTime.
        return selectedIds;
    }

    /**
     * Wires the export button and attaches the swipe helper; no adapter is set here, so the list
     * stays empty until onResume.
     */
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_request_list, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        View exportButton = view.findViewById(R.id.fab_export_requests);
        exportButton.setOnClickListener(exportClickListener);
        recyclerView = view.findViewById(R.id.request_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        ItemTouchHelper rejectItemTouchHelper = new ItemTouchHelper(swipeToUndoCallback);
        rejectItemTouchHelper.attachToRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // clearResultHandler in onPause undoes this, so the static handler is set only while this
        // fragment is resumed.
        ExpandableAccessList.resultHandler = this;
        Device device = DeviceController.Holder.instance.device;
        // A fresh database is opened on each resume to match the close in onPause.
        requestDatabase = new MailDatabase(getContext());
        // Without a device, the previous adapter stays in place and no count is reported.
        if (device != null) {
            // Requests are loaded for MainViewModelImpl.serviceUuid, and building the adapter
            // reports their count to countListener.
            recyclerView.setAdapter(
                    new RequestAdapter(requestDatabase.getMailRequests(MainViewModelImpl.serviceUuid))
            );
        }
    }

    @Override
    public void onPause() {
        // The handler is unregistered before the database is closed and its reference dropped.
        ExpandableAccessList.clearResultHandler(this);
        requestDatabase.close();
        requestDatabase = null;
        super.onPause();
    }

    /** No screen is started from here, so there is no result to take. */
    @Override
    public void onResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    /**
     * Handling back persists the current selection, which removes approval for each selected
     * request and clears the set, and always returns true.
     */
    @Override
    public boolean shouldHandleBack() {
        persistSelected(this.selectedRequests, requestDatabase);
        return true;
    }

    /**
     * Removes the approval record for each request by piu and requestId, then empties the list
     * passed in; both callers pass selectedRequests.
     */
    private void persistSelected(List<MailDatabase.MailRequest> requests, MailDatabase database) {
        for (MailDatabase.MailRequest request :
                requests) {
            database.removeApproval(request.piu, request.requestId);
        }
        requests.clear();
    }

    /**
     * Looks up the row's views once per holder, so binding does not repeat findViewById.
     */
    protected class RequestViewHolder extends RecyclerView.ViewHolder {

        final TextView holderText;
        final TextView emailText;
        final ImageView statusImage;
        final TextView statusText;
        final Button undoButton;
        final View divider;

        public RequestViewHolder(@NonNull View itemView) {
            super(itemView);
            statusImage = itemView.findViewById(R.id.request_image_status);
            statusText = itemView.findViewById(R.id.request_text_status);
            emailText = itemView.findViewById(R.id.customer_email);
            holderText = itemView.findViewById(R.id.access_holder);
            undoButton = itemView.findViewById(R.id.access_button_undo);
            divider = itemView.findViewById(R.id.view);
        }
    }

    /**
     * Adapter backed by a SortedList whose callback forwards inserts, removals and changes as
     * RecyclerView notifications; the constructor reports the initial size to countListener.
     */
    protected class RequestAdapter extends RecyclerView.Adapter {

        /**
         * Lets the undo listener reach the fragment's selection and count listener through the
         * adapter.
         */
        final RequestListFragment fragment = RequestListFragment.this;

        SortedList<MailDatabase.MailRequest> items;

        RequestAdapter(List<MailDatabase.MailRequest> items) {
            this.items = new SortedList<>(MailDatabase.MailRequest.class,
                new SortedList.Callback<MailDatabase.MailRequest>() {
                    @Override
                    public int compare(MailDatabase.MailRequest d1, MailDatabase.MailRequest d2) {
                        // Sorted in ascending receivedTime order, so the oldest request comes
                        // first.
                        return Long.compare(d1.receivedTime, d2.receivedTime);
                    }

                    @Override
                    public boolean areContentsTheSame(MailDatabase.MailRequest oldItem, MailDatabase.MailRequest newItem) {
                        // Decides whether a changed item needs a rebind; fields outside this set,
                        // such as numberOfLinks, are not compared.
                        return oldItem.customerEmail.equals(newItem.customerEmail) &&
                                oldItem.requestId.equals(newItem.requestId) &&
                                oldItem.guidName.equals(newItem.guidName) &&
                                oldItem.confirmedNumber == newItem.confirmedNumber &&
                                oldItem.ttl == newItem.ttl;
                    }

                    @Override
                    public boolean areItemsTheSame(MailDatabase.MailRequest item1, MailDatabase.MailRequest item2) {
                        // The SortedList identifies items by MailRequest.equals, which
                        // selectedRequests.contains also uses.
                        return item1.equals(item2);
                    }

                    @Override
                    public void onInserted(int position, int count) {
                        notifyItemRangeInserted(position, count);
                    }

                    @Override
                    public void onRemoved(int position, int count) {
                        notifyItemRangeRemoved(position, count);
                    }

                    @Override
                    public void onMoved(int fromPosition, int toPosition) {
                    }

                    @Override
                    public void onChanged(int position, int count) {
                        notifyItemRangeChanged(position, count);
                    }
                });
            // Adding inside a batch collapses the bulk insert into a single range notification.
            this.items.beginBatchedUpdates();
            this.items.addAll(items);
            this.items.endBatchedUpdates();
            int size = items.size();
            // countListener is told only if it was set before the adapter is built.
            if (countListener != null) countListener.onCountChanged(size);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            RequestViewHolder requestViewHolder = (RequestViewHolder) holder;
            MailDatabase.MailRequest request = items.get(position);

            // Unselected rows show their details, but binding can itself move the request into
            // selectedRequests.
            if (!selectedRequests.contains(request)) {
                // An undo row is disabled and red; the layout's own row has no background.
                holder.itemView.setEnabled(true);
                holder.itemView.setBackground(null);
                Device device = DeviceController.Holder.instance.device;
                if (device != null) {
                    // The MOBILE_ID configuration receives the request's piu as its code, and the
                    // items are then searched by code using that configuration's name. A hit
                    // selects the request and grays the row; the row keeps its detail layout until
                    // its next bind, which shows it as an undo row.
                    DeviceConfig deviceConfig = device.getItems().findByIdentifierType(DeviceConfig.IdentifierType.MOBILE_ID);
                    if (deviceConfig != null) {
                        deviceConfig.setCode(request.piu);
                        DeviceConfig item = device.getItems().findByCode(deviceConfig.getName());
                        if (item != null) {
                            selectedRequests.add(request);
                            requestViewHolder.statusText.setText(R.string.title_approve_status_exist);
                            holder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray));
                        } else {
                            requestViewHolder.statusText.setText(R.string.title_approve_status_not_exist);
                            // When the device does not hold the code, the row gets a white
                            // background and the not-exist status.
                            holder.itemView.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
                requestViewHolder.holderText.setVisibility(View.VISIBLE);
                requestViewHolder.emailText.setVisibility(View.VISIBLE);
                requestViewHolder.statusImage.setVisibility(View.VISIBLE);
                requestViewHolder.divider.setVisibility(View.VISIBLE);
                requestViewHolder.statusText.setVisibility(View.VISIBLE);
                requestViewHolder.undoButton.setVisibility(View.GONE);
                requestViewHolder.holderText.setText(request.guidName);
                requestViewHolder.emailText.setText(request.customerEmail);
                // The finished image shows once numberOfLinks reaches confirmedNumber; for
                // example, 2 links of 3 shows the progress image and 3 of 3 shows the finished
                // one.
                requestViewHolder.statusImage.setBackgroundResource(request.numberOfLinks >= request.confirmedNumber ?
                    R.drawable.proxway_log_record_normal : R.drawable.proxway_progress_image);
            } else {
                // Selected rows collapse to a disabled red strip with only the undo button, whose
                // listener removes the request from selectedRequests.
                final View rootView = holder.itemView;
                if (rootView != null) {
                    rootView.setEnabled(false);
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_red));
                    requestViewHolder.holderText.setVisibility(View.GONE);
                    requestViewHolder.emailText.setVisibility(View.GONE);
                    requestViewHolder.statusImage.setVisibility(View.GONE);
                    requestViewHolder.statusText.setVisibility(View.GONE);
                    requestViewHolder.divider.setVisibility(View.GONE);
                    requestViewHolder.undoButton.setVisibility(View.VISIBLE);
                    requestViewHolder.undoButton.setOnClickListener(
                        new AdapterUndoClickListener(this, request));
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the view itself.
            return new RequestViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_request_item, parent, false));
        }

        /**
         * Copies the SortedList into a plain list in sorted order, because SortedList does not
         * implement java.util.List.
         */
        private List<MailDatabase.MailRequest> getRequests(){
            List<MailDatabase.MailRequest> list = new LinkedList<>();
            for (int i = 0; i < items.size(); i++) {
                list.add(items.get(i));
            }
            return list;
        }
    }
}
