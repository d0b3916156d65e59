/*
 * Shows the stored mail demands in a swipeable list and turns an accepted demand into a shared
 * invitation link. onResume opens a MailDatabase, fills a DemandAdapter and registers a controller
 * listener, and onPause undoes all three, so database is only usable in between. Tapping accept
 * queues the demand in pendingDemands and hands its identifier to the device; the next onStatus
 * callback polls the queue, encrypts a status and token payload with a key built from the demand
 * id, shares the link and deletes the demand. Swiping only marks a demand in selectedDemands, and
 * shouldHandleBack deletes the marked rows.
 */
package app.access.list;

import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.device.DeviceUtilsKt;
import app.access.api.DeviceConfig;
import app.access.api.Device;
import app.access.api.DeviceController;
import app.access.api.MailDatabase;
import app.util.Bcd;
import app.device.BlockCipher;
import app.device.Crc8;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import org.fenvinia.acmc.R;
import org.fenvinia.acmc.access.ExpandableAccessList;

public class DemandsFragment extends Fragment implements ExpandableAccessList.ActivityResultHandler {
    /**
     * No drag directions and ItemTouchHelper.LEFT (4) as the only swipe direction. A swipe only
     * marks the demand: the row is rebound into its red undo state, and nothing is deleted until
     * shouldHandleBack runs.
     */
    public final ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(
            0, 4) {

        // Drawing resources are created once, on the first onChildDraw, when the fragment has a
        // context; initialized guards that setup.
        public Drawable icon;
        public Drawable background;
        public int iconMargin;
        public boolean initialized;

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            DemandAdapter demandAdapter = (DemandAdapter) recyclerView.getAdapter();
            MailDatabase.Demand.DemandRecord demand = demandAdapter.sortedList.get(position);
            // The check keeps a demand from being listed twice in selectedDemands.
            if (!selectedDemands.contains(demand)) {
                selectedDemands.add(demand);
            }
            // Rebinds just this row so onBindViewHolder switches it to the marked layout.
            demandAdapter.notifyItemRangeChanged(position, 1);
        }

        // Returns 0 rather than the default swipe directions for a demand already marked. A holder
        // without a position falls back to the default.
        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                DemandAdapter adapter = (DemandAdapter) recyclerView.getAdapter();
                MailDatabase.Demand.DemandRecord demand = adapter.sortedList.get(position);
                return selectedDemands.contains(demand) ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
            }

            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Dragging is not used, so every move is refused.
            return false;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View itemView = viewHolder.itemView;
            if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (!initialized) {
                background = new ColorDrawable(ContextCompat.getColor(DemandsFragment.this.getContext(), R.color.light_red));
                icon = ContextCompat.getDrawable(DemandsFragment.this.getContext(), R.drawable.icon_clear).mutate();
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                // A fixed margin of 16 raw pixels between the icon and the row's right edge.
                iconMargin = (int) (4 * 4);
                initialized = true;
            }
            // A left swipe gives a negative dX, so the red area runs from the right edge plus dX
            // to the right edge and grows as the row slides; with dX = -120 on a row ending at
            // 1080 it covers 960 to 1080.
            background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            background.draw(c);
            int itemHeight = itemView.getBottom() - itemView.getTop();
            int intrinsicWidth = icon.getIntrinsicWidth();
            int intrinsicHeight = icon.getIntrinsicHeight();
            int xMarkLeft = itemView.getRight() - iconMargin - intrinsicWidth;
            int xMarkRight = itemView.getRight() - iconMargin;
            // Centres the icon vertically: a 100 pixel row and a 24 pixel icon put the icon's top
            // 38 pixels below the row's top.
            int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
            int xMarkBottom = xMarkTop + intrinsicHeight;
            icon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);
            icon.draw(c);
            // super.onChildDraw applies the dX offset to the row itself.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };
    /**
     * Demands swiped away but not yet deleted. Read by getSwipeDirs and onBindViewHolder, emptied
     * one at a time by removeDemand and all at once by shouldHandleBack.
     */
    public final List<MailDatabase.Demand.DemandRecord> selectedDemands = new ArrayList<>();
    /**
     * Set only between onResume and onPause. onPause closes it and sets it back to null.
     */
    public MailDatabase database = null;
    /**
     * Created in onCreateView; its adapter is set only in onResume, and only when a device exists.
     */
    public RecyclerView recyclerView;
    /**
     * Kept so onPause can remove the same instance that onResume added.
     */
    public DeviceController.ControllerListener demandCallback;
    /**
     * Given the new demand count after each removal; it may be null, which removeDemand checks.
     */
    public ExpandableAccessList.InvitesCountListener expandListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code: a full-size LinearLayout holding the RecyclerView, with
        // padding in raw pixels.
        LinearLayout scrollView = new LinearLayout(getContext());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView = new RecyclerView(getContext(), null);
        recyclerView.setPadding(17, 17, 5, 0);

        recyclerView.setLayoutManager(layoutManager);
        scrollView.addView(recyclerView);

        // Connects swipeCallback to the list before any adapter exists.
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as the static result handler; onPause clears it again.
        ExpandableAccessList.resultHandler = this;
        DeviceController controller = DeviceController.Holder.instance;
        Device device = controller.device;
        // A fresh database is opened on every resume and closed in onPause.
        database = new MailDatabase(getContext());
        // Without a device nothing else is set up on this resume: no new adapter and no listener.
        if (device != null) {
            // A new adapter on each resume also starts with an empty pendingDemands queue.
            recyclerView.setAdapter(new DemandAdapter(database.loadDemands()));

            demandCallback = new DeviceController.ControllerListener() {
                @Override
                public void onStatus(DeviceConfig.IdentifierType idType, String secToken) {
                    DemandAdapter adapter = (DemandAdapter) recyclerView.getAdapter();
                    // Takes the oldest queued demand, first in first out, so each status callback
                    // is matched to the earliest accept tap still waiting; it is null when nothing
                    // is queued.
                    MailDatabase.Demand.DemandRecord demand = adapter.pendingDemands.poll();
                    boolean codeSet = false;
                    Device device = DeviceController.Holder.instance.device;
                    // All four must hold. Otherwise the error toast is shown, and a demand that
                    // was polled leaves the queue but stays in the database and the list.
                    if (device != null && demand != null && demand.demandStatus != 0 && secToken != null) {
                        // When the device needs a mobile id, the name and token go into its
                        // MOBILE_ID config, and the link is sent only if that config reports
                        // enabled; a missing config also counts as failure.
                        if (device.getStatus().requiresMobileId()) {
                            DeviceConfig idConfig = device.getItems().findItem(DeviceConfig.IdentifierType.MOBILE_ID);
                            if (idConfig != null) {
                                idConfig.setIdentifier(TextUtils.isEmpty(demand.clientName) ? "" : demand.clientName);
                                idConfig.setCode(secToken);
                                codeSet = idConfig.isEnabled();
                            }
                        } else {
                            codeSet = true;
                        }
                        if (codeSet) {
                            Intent intent = new Intent(Intent.ACTION_SEND)
                                    .setType("text/plain")
                                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_accept_subject));
                            Resources resources = getResources();
                            // A non-empty clientName picks plural quantity 1, otherwise 0, and
                            // this selects the form of the body text.
                            boolean singular = !TextUtils.isEmpty(demand.clientName);
                            String authority = getString(R.string.title_authority);
                            byte[] demandId = demand.demandId;
                            int demandStatus = demand.demandStatus;
                            // The link base is https, the title_authority string, then
                            // /access/accept; the encrypted payload is added below as the id query
                            // parameter.
                            Uri.Builder builder = new Uri.Builder().scheme("https").authority(authority)
                                    .appendPath("access").appendPath("accept");
                            // Byte 2 holds the identifier type, bytes 3 onward the encoded token, byte 1 a checksum
                            byte[] payload = new byte[12];
                            payload[0] = 0;
                            // payload[2] ends up equal to demandStatus for statuses 1, 2 and 3, so
                            // status 2 gives 2; any other status leaves it 0.
                            int statusIndex = demandStatus - 1;
                            if (statusIndex == 0) {
                                payload[2] = 1;
                            } else if (statusIndex == 1) {
                                payload[2] = 2;
                            } else if (statusIndex == 2) {
                                payload[2] = 3;
                            }
                            byte[] tokenBytes = Bcd.encode(secToken, '0');
                            // At most 9 encoded bytes fit at indices 3 to 11. Longer encodings are
                            // cut off, and shorter ones leave trailing zeros.
                            System.arraycopy(tokenBytes, 0, payload, 3, Math.min(9, tokenBytes.length));
                            // Computed after payload[2] and the token bytes are written; moving it
                            // earlier would checksum bytes that are still zero.
                            payload[1] = Crc8.Dallas.compute(payload, 2, 11);
                            // The key needs exactly 32 id bytes. Any other length throws here,
                            // after the payload is built and before anything is shared.
                            if (demandId.length != 32) {
                                throw new IllegalArgumentException();
                            }
                            // The 32 id bytes become eight little-endian ints, read at offsets 0,
                            // 4 and so on up to 28, used in that order as the key words.
                            BlockCipher.Key key = new BlockCipher.Key(DeviceUtilsKt.readIntLE(demandId, 0),
                                    DeviceUtilsKt.readIntLE(demandId, 4), DeviceUtilsKt.readIntLE(demandId, 8),
                                    DeviceUtilsKt.readIntLE(demandId, 12), DeviceUtilsKt.readIntLE(demandId, 16),
                                    DeviceUtilsKt.readIntLE(demandId, 20), DeviceUtilsKt.readIntLE(demandId, 24),
                                    DeviceUtilsKt.readIntLE(demandId, 28));
                            // The ciphertext is Base64 encoded URL-safe and without line breaks so
                            // it fits in a query value.
                            String acceptLink = builder.appendQueryParameter("id",
                                    Base64.encodeToString(BlockCipher.encrypt(key, payload), Base64.URL_SAFE | Base64.NO_WRAP))
                                    .build().toString();
                            // Fills the body text with the client name and the link.
                            Object[] args = new Object[]{demand.clientName, acceptLink};
                            String chooserText = resources.getQuantityString(
                                    R.plurals.title_accept_text_body, singular ? 1 : 0, args);
                            startActivity(Intent.createChooser(intent.putExtra(
                                    Intent.EXTRA_TEXT, chooserText),
                                    getString(R.string.title_invite_visitor)));
                        } else {
                            Toast.makeText(getContext(), R.string.title_memory_error, Toast.LENGTH_LONG).show();
                        }
                        // Runs whether or not the link was sent, so a failed mobile id setup still
                        // deletes the demand.
                        removeDemand(demand, database, selectedDemands, adapter);
                    } else {
                        Toast.makeText(getContext(), R.string.title_memory_error, Toast.LENGTH_LONG).show();
                    }
                }
            };
            // Removed again in onPause. onResume and onPause must stay paired so listeners do not
            // pile up on the shared controller.
            controller.addListener(demandCallback);
        }
    }

    /**
     * Undoes onResume. The listener and result handler are detached, and the database is closed and
     * cleared.
     */
    @Override
    public void onPause() {
        DeviceController controller = DeviceController.Holder.instance;
        // Removes the exact listener instance added in onResume.
        controller.listeners.remove(demandCallback);
        ExpandableAccessList.clearResultHandler(this);
        database.close();
        database = null;
        super.onPause();
    }

    /** No screen is started from here, so there is no result to take. */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
    }

    // Deletes the swiped-away demands from the database
    @Override
    public boolean shouldHandleBack() {
        // Needs the database from onResume. The selection is cleared afterwards and true is returned in
        // every case.
        for (MailDatabase.Demand.DemandRecord demand : selectedDemands) {
            byte[] demandId = demand.demandId;
            // A statement is compiled, bound to the demand id blob, run and closed for each
            // demand. Rows are deleted only from the database; the sorted list is left unchanged
            // here.
            SQLiteStatement statement = database.getReadableDatabase()
                    .compileStatement("DELETE  FROM DEMANDS WHERE DEMAND_ID = ?");
            statement.clearBindings();
            statement.bindBlob(1, demandId);
            statement.execute();
            statement.close();
        }
        // Because the selection is cleared afterwards, a second back press deletes nothing.
        selectedDemands.clear();
        return true;
    }

    /**
     * Deletes one demand everywhere it is kept: its database row, its mark in selectedDemands and
     * its entry in the adapter's sorted list, then reports the new count. The database must be
     * open, which holds only between onResume and onPause.
     */
    private void removeDemand(MailDatabase.Demand.DemandRecord demand,
                              MailDatabase database,
                              List<MailDatabase.Demand.DemandRecord> selectedDemands, DemandAdapter adapter) {
        byte[] demandId = demand.demandId;
        SQLiteDatabase db;
        db = database.getReadableDatabase();
        SQLiteStatement statement = db.compileStatement("DELETE  FROM DEMANDS WHERE DEMAND_ID = ?");
        statement.clearBindings();
        statement.bindBlob(1, demandId);
        statement.execute();
        statement.close();
        if (selectedDemands.contains(demand)) {
            selectedDemands.remove(demand);
        }
        // The removal goes through SortedList, whose onRemoved callback notifies the adapter.
        adapter.sortedList.beginBatchedUpdates();
        // endBatchedUpdates sits in finally so the pair stays balanced even if remove throws.
        try {
            adapter.sortedList.remove(demand);
        } finally {
            adapter.sortedList.endBatchedUpdates();
        }
        if (expandListener != null) {
            // Posted: at 0 the listener swaps this fragment out, and onPause would remove
            // demandCallback while the controller iterates its listeners (onStatus).
            recyclerView.post(() -> expandListener.onCountChanged(adapter.sortedList.size()));
        }
    }

    /**
     * Holds the row views. defaultBackground is captured at inflation so that a row rebound out of
     * the red marked state gets its original background back.
     */
    public class DemandViewHolder extends RecyclerView.ViewHolder {

        public final TextView accessIdView, holderView;
        public final Button acceptButton, undoButton;
        public final View divider;
        public final Drawable defaultBackground;

        private DemandViewHolder(View v) {
            super(v);
            defaultBackground = v.getBackground();
            accessIdView = v.findViewById(R.id.access_id);
            holderView = v.findViewById(R.id.access_holder);
            undoButton = v.findViewById(R.id.access_button_undo);
            acceptButton = v.findViewById(R.id.send_accept_button);
            divider = v.findViewById(R.id.view);
        }
    }

    public class DemandAdapter extends RecyclerView.Adapter<DemandViewHolder> {

        /**
         * Demands whose code was given to the device and that are waiting for onStatus, in first
         * in first out order.
         */
        public final Queue<MailDatabase.Demand.DemandRecord> pendingDemands = new ArrayDeque<>();
        /**
         * Holds the demands in display order. It is set once in the constructor, and its callback
         * forwards every change to this adapter.
         */
        public SortedList<MailDatabase.Demand.DemandRecord> sortedList;
        public final DemandsFragment fragment = DemandsFragment.this;

        private DemandAdapter(List<MailDatabase.Demand.DemandRecord> items) {
            sortedList = new SortedList<>(MailDatabase.Demand.DemandRecord.class,
                    new SortedList.Callback<MailDatabase.Demand.DemandRecord>() {

                        @Override
                        public int compare(MailDatabase.Demand.DemandRecord o1, MailDatabase.Demand.DemandRecord o2) {
                            // Orders by the text of Arrays.toString, not by numeric value: an id
                            // starting with 10 sorts before one starting with 9, because the
                            // character 1 is less than 9.
                            return Arrays.toString(o1.demandId).compareTo(Arrays.toString(o2.demandId));
                        }

                        @Override
                        public void onRemoved(int i, int j) {
                            DemandAdapter.this.notifyItemRangeRemoved(i, j);
                        }

                        @Override
                        public void onInserted(int i, int j) {
                            DemandAdapter.this.notifyItemRangeInserted(i, j);
                        }

                        @Override
                        public void onMoved(int fromPosition, int toPosition) {
                        }

                        @Override
                        public void onChanged(int i, int j) {
                            DemandAdapter.this.notifyItemRangeChanged(i, j);
                        }

                        @Override
                        public boolean areContentsTheSame(MailDatabase.Demand.DemandRecord item1, MailDatabase.Demand.DemandRecord item2) {
                            // The demandId check compares arrays by reference. Equal contents also
                            // need all three ids on item1 to be non-null and equal to item2's, so
                            // a null id makes two records differ.
                            return item1.demandId == item2.demandId &&
                                    item1.personalId != null && item1.personalId.equals(item2.personalId) &&
                                    item1.networkId != null && item1.networkId.equals(item2.networkId) &&
                                    item1.encryptedId != null && item1.encryptedId.equals(item2.encryptedId);
                        }

                        @Override
                        public boolean areItemsTheSame(MailDatabase.Demand.DemandRecord item1, MailDatabase.Demand.DemandRecord item2) {
                            return item1.demandId == item2.demandId;
                        }
                    });
            // Adds everything in one batch, so the adapter gets a single combined insert
            // notification.
            sortedList.beginBatchedUpdates();
            sortedList.addAll(items);
            sortedList.endBatchedUpdates();
        }

        @Override
        public int getItemCount() {
            return sortedList.size();
        }

        @Override
        public DemandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_demand_list_item, parent, false);

            return new DemandViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(DemandViewHolder holder, int position) {
            MailDatabase.Demand.DemandRecord demand = sortedList.get(position);
            // A marked row shows only the red undo state, with the undo button wired to this
            // demand.
            if (selectedDemands.contains(demand)) {
                View view = holder.itemView;
                if (view != null) {
                    view.setEnabled(false);
                    holder.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(DemandsFragment.this.getContext(), R.color.light_red)));
                    holder.holderView.setVisibility(View.INVISIBLE);
                    holder.accessIdView.setVisibility(View.INVISIBLE);
                    holder.acceptButton.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.INVISIBLE);
                    holder.undoButton.setVisibility(View.VISIBLE);
                    // A new listener is made on each bind so it holds this row's current demand.
                    holder.undoButton.setOnClickListener(new UndoRequestClickListener(this, demand));
                }
            } else {
                // Every property that the marked branch changes is reset here, because holders are
                // recycled between marked and unmarked rows.
                holder.itemView.setEnabled(true);
                holder.itemView.setBackground(holder.defaultBackground);
                holder.holderView.setVisibility(View.VISIBLE);
                holder.accessIdView.setVisibility(View.VISIBLE);
                holder.acceptButton.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.undoButton.setVisibility(View.GONE);
                holder.holderView.setText(TextUtils.isEmpty(demand.clientName) ? "" : demand.clientName);
                // A row with all three ids empty shows a dash. Otherwise demandStatus picks the
                // id: 1 gives personalId, 2 networkId, 3 encryptedId, and any other value gives
                // null text.
                boolean sufficient = !TextUtils.isEmpty(demand.personalId) ||
                        !TextUtils.isEmpty(demand.networkId) ||
                        !TextUtils.isEmpty(demand.encryptedId);
                String identifier;
                if (sufficient) {
                    identifier = null;
                    if (demand.demandStatus != 0) {
                        switch (demand.demandStatus - 1) {
                            case 0:
                                identifier = demand.personalId;
                                break;
                            case 1:
                                identifier = demand.networkId;
                                break;
                            case 2:
                                identifier = demand.encryptedId;
                                break;
                        }
                    }
                } else {
                    identifier = "-";
                }
                holder.accessIdView.setText(identifier);
                holder.acceptButton.setOnClickListener(new DemandClickListener(this, demand));
            }
        }

        /**
         * Deletes nothing itself: it skips marked demands and runs only when there is a device.
         * The device address picks the identifier and sets demandStatus, so address 2 gives
         * networkId and status 2. The identifier goes to the device through addCode, and the
         * demand waits in pendingDemands for onStatus, which deletes it.
         */
        public void removeDemand(MailDatabase.Demand.DemandRecord demand) {
            Device device = DeviceController.Holder.instance.device;
            if (device != null && !selectedDemands.contains(demand)) {
                String identifier = null;
                switch (device.getAddress() - 1) {
                    case 0:
                        identifier = demand.personalId;
                        demand.demandStatus = 1;
                        break;
                    case 1:
                        identifier = demand.networkId;
                        demand.demandStatus = 2;
                        break;
                    case 2:
                        identifier = demand.encryptedId;
                        demand.demandStatus = 3;
                        break;
                }
                device.getItems().addCode(identifier);
                pendingDemands.add(demand);
            }
        }
    }
}
