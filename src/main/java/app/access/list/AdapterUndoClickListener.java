/*
 * Undo button handler for one row of RequestListFragment. It takes the request out of the
 * fragment's selected set, so the row rebinds in its normal state, and then reports the adapter's
 * item count to the count listener.
 */
package app.access.list;

import android.view.View;

import app.access.api.MailDatabase;

import org.fenvinia.acmc.access.ExpandableAccessList;

public class AdapterUndoClickListener implements View.OnClickListener {

    private final RequestListFragment.RequestAdapter adapter;
    private final MailDatabase.MailRequest request;

    public AdapterUndoClickListener(RequestListFragment.RequestAdapter adapter,
                                    MailDatabase.MailRequest request) {
        this.request = request;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.selectedRequests.remove(request);
        // indexOf on the SortedList finds the row by the list's ordering, and notifyItemChanged
        // makes onBindViewHolder redraw it as unselected.
        adapter.notifyItemChanged(adapter.items.indexOf(request));
        ExpandableAccessList.InvitesCountListener countListener = adapter.fragment.countListener;
        if (countListener != null) {
            // The count is the full list size, because undoing a selection adds and removes no
            // items.
            countListener.onCountChanged(adapter.items.size());
        }
    }
}
