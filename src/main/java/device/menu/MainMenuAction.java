/*
 * Routes one main-menu entry, chosen by index, to the matching MainViewModel call on its
 * MenuFactory. buildMainMenu creates one instance per entry.
 */
package device.menu;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainMenuAction extends Lambda<Unit> implements Function0<Unit> {

    public final int index;
    /**
     * Typed Object and cast on every call, so it must hold a MenuFactory or a ClassCastException
     * follows.
     */
    public final Object factory;

    @Override
    public Unit invoke() {
        // Indices 0 to 7 open settings, access, log, templates, back, save, restore and manage
        // templates, matching the indices buildMainMenu passes.
        switch (index) {
            case 0: {
                ((MenuFactory) factory).viewModel.openSettings();
                return Unit.INSTANCE;
            }
            case 1: {
                ((MenuFactory) factory).viewModel.openAccess();
                return Unit.INSTANCE;
            }
            case 2: {
                ((MenuFactory) factory).viewModel.openLog();
                return Unit.INSTANCE;
            }
            case 3: {
                ((MenuFactory) factory).viewModel.openTemplates();
                return Unit.INSTANCE;
            }
            case 4: {
                ((MenuFactory) factory).viewModel.goBack();
                return Unit.INSTANCE;
            }
            case 5: {
                ((MenuFactory) factory).viewModel.save();
                return Unit.INSTANCE;
            }
            case 6: {
                ((MenuFactory) factory).viewModel.restore();
                return Unit.INSTANCE;
            }
            case 7: {
                ((MenuFactory) factory).viewModel.manageTemplates();
                return Unit.INSTANCE;
            }
            // Index 8 moves the menu to page 1 instead of opening a screen. It backs the back
            // entry on page 2.
            case 8: {
                ((MenuFactory) factory).viewModel.showMenuPage(1);
                return Unit.INSTANCE;
            }
            default:
                // Any index outside 0 to 8 throws NullPointerException.
                throw null;
        }
    }

    public MainMenuAction(int i, Object factory) {
        super(0);
        this.index = i;
        this.factory = factory;
    }

}
