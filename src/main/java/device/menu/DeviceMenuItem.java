/*
 * Describes one menu entry: its label, its label when disabled, its action, its attention flag,
 * whether it is enabled, and the permissions and services it needs.
 */
package device.menu;

import app.permission.service.impl.Service;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface DeviceMenuItem {
    public String getName();

    public String[] getRequiredPermissions();

    public Function0<Unit> getAction();

    public String getDisabledName();

    public boolean getHasAttention();

    public boolean isEnabled();

    public Service[] getRequiredServices();


}
