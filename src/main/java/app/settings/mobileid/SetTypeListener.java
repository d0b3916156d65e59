/*
 * Row click handler for the door type dialog that stores the chosen type and refreshes the
 * settings list.
 */
package app.settings.mobileid;

import android.content.DialogInterface;

import app.keyeditor.SettingsActivity.AdapterCallback;
import app.keyeditor.SettingsActivity.SettingsAdapter;

public final class SetTypeListener implements DialogInterface.OnClickListener {
  public final MobileIdTypePreference owner;
  public final AdapterCallback adapter;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    MobileIdTypePreference owner = this.owner;
    AdapterCallback adapter = this.adapter;
    // which is the row index, and it is valid for types because the labels were built in the same
    // order.
    owner.settings.getConfig().getInfo().getRecord().setDoorType(owner.types[which]);
    ((SettingsAdapter) adapter).notifyDataSetChanged();
  }

  public SetTypeListener(MobileIdTypePreference owner, AdapterCallback adapter) {
    this.owner = owner;
    this.adapter = adapter;
  }
}
