package app.access.client.core.service;

import app.device.main.MainViewModelImpl;

import java.util.UUID;

/**
 * The service the access requests and invitations belong to.
 */
public final class AccessService {
    /** The same id as MainViewModelImpl.serviceUuid; stored requests are counted against it. */
    public static final UUID serviceUuid = MainViewModelImpl.serviceUuid;

    private AccessService() {
    }
}
