/*
 * Returns the access log's search view to its resting place with a decelerating animation.
 */
package org.fenvinia.acmc.access;

import android.view.animation.DecelerateInterpolator;

public class ToolbarShowListener extends ActivityAccessLog.ToolbarScrollListener {
    public final ActivityAccessLog activity;

    public ToolbarShowListener(ActivityAccessLog act) {
        // Qualified super call binds the inner superclass to the given activity.
        act.super();
        activity = act;
    }

    @Override
    public void showToolbar() {
        activity.searchView.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(2));
    }
}
