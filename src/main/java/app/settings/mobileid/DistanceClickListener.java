/*
 * OK-button handler for the distance dialog: it writes the seek bar's position back into the door
 * record and refreshes the settings list.
 */
package app.settings.mobileid;

import android.content.DialogInterface;
import android.widget.SeekBar;

import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.SettingsAdapter;

public final class DistanceClickListener implements DialogInterface.OnClickListener {
  public final DistancePreference owner;
  public final SeekBar bar;
  public final AdapterCallback adapter;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    DistancePreference distance_preference = this.owner;
    SeekBar distance = this.bar;
    AdapterCallback adapter = this.adapter;

    // Adding 10 undoes the minus 10 applied when the bar was filled, so positions 0..190 store
    // 10..200; e.g. position 50 stores 60.
    distance_preference.settings.getConfig().getInfo().getRecord().setDistance(distance.getProgress() + 10);
    ((SettingsAdapter) adapter).notifyDataSetChanged();
  }

  public DistanceClickListener(DistancePreference distance_preference, SeekBar distance, AdapterCallback adapter) {
    this.owner = distance_preference;
    this.bar = distance;
    this.adapter = adapter;
  }
}
