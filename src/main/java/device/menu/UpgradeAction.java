/*
 * Calls upgrade on the MenuFactory's view model. Indices 0 and 1 do the same thing, serving the
 * NFC and non-NFC upgrade entries.
 */
package device.menu;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UpgradeAction extends Lambda<Unit> implements Function0<Unit> {

    public final int index;
    public final Object factory;

    @Override
    public Unit invoke() {
        switch (index) {
            case 0: {
                ((MenuFactory) factory).viewModel.upgrade();
                return Unit.INSTANCE;
            }
            case 1: {
                ((MenuFactory) factory).viewModel.upgrade();
                return Unit.INSTANCE;
            }
            default:
                // Any other index throws NullPointerException, and a factory that is not a
                // MenuFactory fails the cast.
                throw null;
        }
    }

    public UpgradeAction(int i, Object factory) {
        super(0);
        this.index = i;
        this.factory = factory;
    }

}
