/*
 * A condition some action depends on: the runtime permissions to ask for, the services to enable,
 * and whether all of them currently hold.
 */
package app.location.provider;

import app.permission.service.impl.Service;

public interface Requirement {
    String[] getPermissions();

    Service[] getServices();

    boolean isGranted();

    /** Same as getServices. */
    default Service[] services() {
        return getServices();
    }

    /** Same as getPermissions. */
    default String[] permissions() {
        return getPermissions();
    }
}
