/*
 * Undo button handler for a demand row. It removes the record from the DemandsFragment's
 * selectedDemands and rebinds that row, found by its index in the adapter's sorted list.
 */
package app.access.list;

import android.view.View;

import app.access.api.MailDatabase;

public class UndoRequestClickListener implements View.OnClickListener {

    private final DemandsFragment.DemandAdapter adapter;
    private final MailDatabase.Demand.DemandRecord request;

    public UndoRequestClickListener(DemandsFragment.DemandAdapter adapter,
                                    MailDatabase.Demand.DemandRecord request) {
        this.request = request;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.selectedDemands.remove(request);
        // Unlike the request undo, this handler reports no count.
        adapter.notifyItemChanged(adapter.sortedList.indexOf(request));
    }
}
