/*
 * Opens the settings screen through the MenuFactory's view model, the same call InitSettingsAction
 * makes.
 */
package device.menu;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReloadSettingsAction extends Lambda<Unit> implements Function0<Unit> {
    public final MenuFactory factory;

    @Override
    public Unit invoke() {
        factory.viewModel.openSettings();
        return Unit.INSTANCE;
    }

    public ReloadSettingsAction(MenuFactory factory) {
        // Arity 0 is passed to Lambda, matching Function0.
        super(0);
        this.factory = factory;
    }

}
