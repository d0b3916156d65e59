package device.menu;

import n.j_2;
import n.o.a.a;
import org.braretro.util.h;

public final class ReloadSettingsAction extends h implements a<j_2> {
    public final MenuFactory factory;

    @Override
    public j_2 b() {
        // Same call as InitSettingsAction; both call openSettings.
        factory.viewModel.openSettings();
        return j_2.a;
    }

    public ReloadSettingsAction(MenuFactory factory) {
        super(0);
        this.factory = factory;
    }

}
