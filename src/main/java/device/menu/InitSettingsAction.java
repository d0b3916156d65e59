package device.menu;

import n.j_2;
import n.o.a.a;
import org.braretro.util.h;

public final class InitSettingsAction extends h implements a<j_2> {
    public final MenuFactory factory;

    @Override
    public j_2 b() {
        // Same call as ReloadSettingsAction; both call openSettings.
        factory.viewModel.openSettings();
        return j_2.a;
    }

    public InitSettingsAction(MenuFactory factory) {
        super(0);
        this.factory = factory;
    }

}
