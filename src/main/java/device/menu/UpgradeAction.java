package device.menu;

import n.j_2;
import n.o.a.a;
import org.braretro.util.h;

/**
 * Indexes 0 and 1 both call upgrade; factory must be a MenuFactory or the cast throws
 * ClassCastException.
 */
public final class UpgradeAction extends h implements a<j_2> {

    public final int index;
    public final Object factory;

    @Override
    public j_2 b() {
        switch (index) {
            case 0: {
                ((MenuFactory) factory).viewModel.upgrade();
                return j_2.a;
            }
            case 1: {
                ((MenuFactory) factory).viewModel.upgrade();
                return j_2.a;
            }
            default:
                // throw null raises NullPointerException for any index other than 0 or 1.
                throw null;
        }
    }

    public UpgradeAction(int i, Object factory) {
        super(0);
        this.index = i;
        this.factory = factory;
    }

}
