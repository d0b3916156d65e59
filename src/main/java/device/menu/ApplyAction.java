package device.menu;

import n.j_2;
import n.o.a.a;
import org.braretro.util.h;

/**
 * Index 0 applies, index 1 opens templates; other indexes throw NullPointerException. factory must
 * be a MenuFactory.
 */
public final class ApplyAction extends h implements a<j_2> {

    public final int index;
    public final Object factory;

    @Override
    public j_2 b() {
        switch (index) {
            case 0: {
                ((MenuFactory) factory).viewModel.apply();
                return j_2.a;
            }
            case 1: {
                ((MenuFactory) factory).viewModel.openTemplates();
                return j_2.a;
            }
            default:
                throw null;
        }
    }

    public ApplyAction(int i, Object factory) {
        super(0);
        this.index = i;
        this.factory = factory;
    }


}
