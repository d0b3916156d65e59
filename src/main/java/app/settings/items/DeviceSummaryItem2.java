/*
 * Read-only settings row whose displayed value is the device serial as text; no selection
 * behaviour is defined.
 */
package app.settings.items;

import app.access.api.Device;
import app.keyeditor.SettingsActivity.DeviceProperty;

public final class DeviceSummaryItem2 extends DeviceProperty {

  public final Device device;

  public DeviceSummaryItem2(String title, Device device) {
    super(title);
    this.device = device;
  }

  @Override
  public String getValue() {
    return device.getSerial().toString();
  }
}
