/*
 * A DeviceImpl variant that differs only in reporting the DSR model, feature code 631 and no
 * supported options.
 */
package app.device.variant;

import app.access.api.Device;
import app.access.api.StateHolder;
import app.device.led.ExtendedConfig;
import app.device.task.DeviceImpl;

public class DsrDevice extends DeviceImpl {
  public DsrDevice(StateHolder parent, String address, ExtendedConfig extendedInfo) {
    super(parent, address, extendedInfo);
  }

  @Override public Device.DeviceModel getModel() {
    return Device.DeviceModel.DSR;
  }

  @Override public boolean supportsFeature(int code) {
    // Only code 631 is supported.
    return code == 631;
  }

  @Override public boolean supportsOption(int code) {
    return false;
  }
}
