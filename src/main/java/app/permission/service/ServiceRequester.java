package app.permission.service;

import app.permission.service.impl.Service;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * handleResult gets the request code and result code from an activity result; onDenied receives
 * the services still off.
 */
public interface ServiceRequester {
    void handleResult(int requestCode, int resultCode);

    void requestServices(Service[] services, Function0<Unit> onEnabled, Function1<? super Service[], Unit> onDenied);

    /**
     * requestServices for callbacks typed loosely (the request callbacks of
     * app.permission.request); their results are not used.
     */
    @SuppressWarnings("unchecked")
    default void request(Service[] services, Function0<?> onEnabled, Function1<? super Service[], ?> onDenied) {
        requestServices(services, (Function0<Unit>) onEnabled, (Function1<? super Service[], Unit>) onDenied);
    }
}
