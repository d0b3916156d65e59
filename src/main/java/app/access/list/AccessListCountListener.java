/*
 * Keeps the items_count label of the demand list in step with the invite count reported to it.
 * When the count reaches zero it also switches back to the list fragment, then collapses and hides
 * the demand list.
 */
package app.access.list;

import android.view.View;
import android.widget.TextView;

import org.fenvinia.acmc.R;
import org.fenvinia.acmc.access.ExpandableAccessList;

public class AccessListCountListener implements ExpandableAccessList.InvitesCountListener {

    private final ExpandableAccessList list;

    public AccessListCountListener(ExpandableAccessList list) {
        this.list = list;
    }

    @Override
    public void onCountChanged(int count) {
        // At zero the demand list is collapsed and set GONE before its label is updated, so the
        // label still reads 0 if the list is shown again.
        if (count == 0) {
            list.showListFragment();
            list.collapseDemandList();
            list.getDemandList().setVisibility(View.GONE);
        }
        ((TextView) list.getDemandList().findViewById(R.id.items_count))
            .setText(String.valueOf(count));
    }

    @Override
    public void onCleared() {
    }
}
