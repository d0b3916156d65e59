/*
 * Names the states a device session reports, from OFFLINE through discovery, authorizing and the
 * issuing modes to FAULT.
 */
package app.access.api;

public interface StateHolder {

    enum State {
        OFFLINE,
        DISCOVERING,
        AUTHORIZING,
        READY,
        APPLYING,
        UPGRADING,
        RESTARTING,
        ISSUING_MOBILE_ID,
        ISSUING_MIFARE_CLASSIC,
        ISSUING_MIFARE_PLUS,
        ISSUING_MASTER_ID,
        FAULT
    }
}
