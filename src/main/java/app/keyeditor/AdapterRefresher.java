/*
 * Redraws every settings section by notifying each adapter in the activity's list, which is read
 * on each call, so sections rebuilt later are included.
 */
package app.keyeditor;

public final class AdapterRefresher implements SettingsActivity.RefreshCallback {
    public final SettingsActivity settings;

    public AdapterRefresher(SettingsActivity settings) {
        this.settings = settings;
    }

    @Override
    public final void refresh() {
        // Refresh all adapters.
        for (SettingsActivity.SettingsAdapter adapter : settings.adapters) {
            adapter.notifyDataSetChanged();
        }
    }
}
