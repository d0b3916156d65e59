package app.permission.service;

import app.permission.service.impl.Service;
import n.j_2;
import n.o.a.l_2;

/**
 * handleResult gets the request code and result code from an activity result; onDenied receives
 * the services still off.
 */
public interface ServiceRequester {
    void handleResult(int requestCode, int resultCode);

    void requestServices(Service[] services, n.o.a.a<j_2> onEnabled, l_2<? super Service[], j_2> onDenied);
}
