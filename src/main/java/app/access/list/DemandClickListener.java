/*
 * Click handler for a demand row's accept button: it passes its one demand to the adapter's
 * removeDemand, which gives the demand's identifier to the device and queues it.
 */
package app.access.list;

import android.view.View;

import app.access.api.MailDatabase;

public class DemandClickListener implements View.OnClickListener {

    public final DemandsFragment.DemandAdapter adapter;
    public final MailDatabase.Demand.DemandRecord demand;

    public DemandClickListener(DemandsFragment.DemandAdapter adapter,
                               MailDatabase.Demand.DemandRecord demand) {
        this.adapter = adapter;
        this.demand = demand;
    }

    @Override
    public void onClick(View view) {
        adapter.removeDemand(demand);
    }
}
