/*
 * Runs one of two view-model commands, picked by index, on the MenuFactory it holds: index 0
 * applies and index 1 opens templates.
 */
package device.menu;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ApplyAction extends Lambda<Unit> implements Function0<Unit> {

    public final int index;
    public final Object factory;

    @Override
    public Unit invoke() {
        switch (index) {
            case 0: {
                ((MenuFactory) factory).viewModel.apply();
                return Unit.INSTANCE;
            }
            case 1: {
                ((MenuFactory) factory).viewModel.openTemplates();
                return Unit.INSTANCE;
            }
            default:
                // Any index other than 0 or 1 throws NullPointerException. A factory that is not a
                // MenuFactory fails the cast in the cases above.
                throw null;
        }
    }

    public ApplyAction(int i, Object factory) {
        super(0);
        this.index = i;
        this.factory = factory;
    }


}
