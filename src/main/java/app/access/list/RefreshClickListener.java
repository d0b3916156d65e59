/*
 * Click handler that reruns the owning list fragment's search through applySearch on every click.
 */
package app.access.list;

import android.view.View;

public class RefreshClickListener implements View.OnClickListener {

    public final AccessListFragment owner;

    public RefreshClickListener(AccessListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.applySearch();
    }
}
