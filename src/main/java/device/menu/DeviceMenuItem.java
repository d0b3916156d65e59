package device.menu;

import app.permission.service.impl.Service;
import n.j_2;
import n.o.a.a;

/**
 * Entry on a MenuPager page, implemented by SimpleMenuItem, DynamicMenuItem and SwitchingMenuItem.
 */
public interface DeviceMenuItem {
    public String getName();

    public String[] getRequiredPermissions();

    public a<j_2> getAction();

    public String getDisabledName();

    public boolean getHasAttention();

    public boolean isEnabled();

    public Service[] getRequiredServices();


}
