package device.menu;

import n.j_2;
import n.o.a.a;
import org.braretro.util.h;

/**
 * Index picks the view model call: 0 settings, 1 access, 2 log, 3 templates, 4 back, 5 save, 6
 * restore, 7 manage templates, 8 menu page 1.
 */
public final class MainMenuAction extends h implements a<j_2> {

    public final int index;
    public final Object factory;

    @Override
    public j_2 b() {
        switch (index) {
            case 0: {
                ((MenuFactory) factory).viewModel.openSettings();
                return j_2.a;
            }
            case 1: {
                ((MenuFactory) factory).viewModel.openAccess();
                return j_2.a;
            }
            case 2: {
                ((MenuFactory) factory).viewModel.openLog();
                return j_2.a;
            }
            case 3: {
                ((MenuFactory) factory).viewModel.openTemplates();
                return j_2.a;
            }
            case 4: {
                ((MenuFactory) factory).viewModel.goBack();
                return j_2.a;
            }
            case 5: {
                ((MenuFactory) factory).viewModel.save();
                return j_2.a;
            }
            case 6: {
                ((MenuFactory) factory).viewModel.restore();
                return j_2.a;
            }
            case 7: {
                ((MenuFactory) factory).viewModel.manageTemplates();
                return j_2.a;
            }
            case 8: {
                ((MenuFactory) factory).viewModel.showMenuPage(1);
                return j_2.a;
            }
            default:
                // Indexes outside 0..8 throw NullPointerException.
                throw null;
        }
    }

    public MainMenuAction(int i, Object factory) {
        super(0);
        this.index = i;
        this.factory = factory;
    }

}
