/*
 * Read-only row whose value is the device serial number converted with toString.
 */
package app.settings.items;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.DeviceProperty;

public final class StatusItem extends DeviceProperty {
  public final Device settings;

  public StatusItem(String title, Device settings) {
    super(title);
    this.settings = settings;
  }

  @Override
  public String getValue() {
    return settings.getSerial().toString();
  }
}
