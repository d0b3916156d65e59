package org.fenvinia.acmc.main_screen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import app.access.api.DeviceController;
import app.menu.item.MenuListAdapter;
import app.scan.state.MenuItemsLoaded;
import app.standin.StandInReader;
import device.menu.DeviceMenuItem;
import org.fenvinia.acmc.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

/** The device menu of each model and its pages (job B5), after a connect from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenMenuTest {
    final MainScreen m = new MainScreen();

    @After
    public void tearDown() {
        DeviceController.InstanceHolder.INSTANCE.reset();
        GlobalContext.INSTANCE.stopKoin();
    }

    void connect(String name) {
        m.vm.resetSession();
        m.select(StandInReader.forModel(name, "00:1B:2C:3D:4E:5F"));
        MainScreen.await(() -> m.vm.state.getValue() instanceof MenuItemsLoaded);
    }

    /** The rows of the device menu's page, "*" after a row that asks for attention. */
    static String page(MainScreen m) {
        StringBuilder rows = new StringBuilder();
        for (DeviceMenuItem item : ((MenuListAdapter) m.activity.<RecyclerView>findViewById(R.id.device_menu).getAdapter()).menuItems)
            rows.append(item.getName()).append(item.getHasAttention() ? "*" : "").append(", ");
        return rows.toString();
    }

    /** Clicks the row and returns the page then shown. */
    String click(String row) {
        m.menu(row);
        return page(m);
    }

    @Test
    public void ip550To570HaveThreePages() {
        connect("5501p-0A1B2C");
        assertEquals("Settings, Access, Log, More, ", page(m));
        assertEquals("Upgrade, Template, Back*, ", click("More"));
        assertEquals("Save, Restore, Manage templates, Back*, ", click("Template"));
        assertEquals("Upgrade, Template, Back*, ", click("Back"));
        assertEquals("Settings, Access, Log, More, ", click("Back"));
    }

    @Test
    public void ip510OfVariantOneHasTheIp550MenuOthersSettingsAndUpgrade() {
        connect("5101p-0A1B2C");
        assertEquals("Settings, Access, Log, More, ", page(m));
        connect("5101n-0A1B2C");
        assertEquals("Settings, Upgrade, ", page(m));
    }

    @Test
    public void dspAndDsrHaveFourPages() {
        connect("DSR-0A1B2C");
        assertEquals("Settings, Access, Upgrade licenses, More, ", page(m));
        assertEquals("Factory reset, Change master card, Issue cards, Template, Back*, ", click("More"));
        assertEquals("Issue Mifare Classic cards, Issue Mifare Plus cards, Back*, ", click("Issue cards"));
        assertEquals("Factory reset, Change master card, Issue cards, Template, Back*, ", click("Back"));
        assertEquals("Save, Restore, Manage templates, Back*, ", click("Template"));
        click("Back");
        assertEquals("Settings, Access, Upgrade licenses, More, ", click("Back"));
    }

    @Test
    public void mptHasSettingsAndApplyWhichItsReaderRefuses() {
        connect("MPT-0A1B2C");
        assertTrue(m.screen(), m.screen().contains(" | Keypad Touch | No data | Cancel | Settings | More | "));
        assertEquals("Settings, More, ", click("More"));
        DeviceController.InstanceHolder.INSTANCE.device.getConfig().setCode((byte) 7);
        m.vm.showMenuPage(0);
        assertEquals("Settings, Apply*, ", page(m));
        m.menu("Apply");
        assertTrue(m.screen(), m.screen().contains(" | Operation not supported | OK"));
    }
}
