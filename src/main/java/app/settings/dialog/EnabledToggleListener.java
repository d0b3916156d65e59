package app.settings.dialog;

import android.content.DialogInterface;

import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.SettingsAdapter;

/**
 * Applies each checkbox tap at once. which indexes items, so items must be in the same order as
 * the dialog's item names.
 */
public final class EnabledToggleListener implements DialogInterface.OnMultiChoiceClickListener {
    public final FeatureListPreference.EnabledSetter[] items;
    public final AdapterCallback listener;

    public EnabledToggleListener(FeatureListPreference.EnabledSetter[] items2, AdapterCallback listener2) {
        this.items = items2;
        this.listener = listener2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean state) {
        FeatureListPreference.EnabledSetter[] enabledSetterArr = this.items;
        AdapterCallback adapterCallback = this.listener;
        // Refreshing the adapter after every tap keeps the summary current while the dialog is
        // open.
        enabledSetterArr[which].setEnabled(state);
        ((SettingsAdapter) adapterCallback).notifyDataSetChanged();
    }
}
