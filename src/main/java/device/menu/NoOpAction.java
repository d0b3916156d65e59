/*
 * Action that does nothing and returns Unit. It is shared through the single INSTANCE created at
 * class load.
 */
package device.menu;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpAction INSTANCE;

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }

    static {
        INSTANCE = new NoOpAction();
    }

    public NoOpAction() {
        super(0);
    }

}
