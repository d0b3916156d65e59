/*
 * Builds the menu for one device. buildMainMenu fills three pages through MenuBuilder, and the
 * helper methods make entries whose label and action switch with device or queue state by way of
 * SwitchingMenuItem. Each action built here calls into the shared MainViewModel, and each label
 * comes from a Context string resource. Switching entries re-read their state on each access,
 * while enabled flags and fixed labels are set once, when the entry is built.
 */
package device.menu;

import android.content.Context;
import android.nfc.NfcAdapter;
import app.access.api.Device;
import app.device.main.MainViewModel;
import app.permission.service.impl.DialogServiceDecorator;
import app.permission.service.impl.NfcService;
import app.permission.service.impl.Service;
import app.util.DeviceLookup;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.fenvinia.acmc.R;

public final class MenuFactory {
    public final Context context;
    public final MainViewModel viewModel;

    public MenuFactory(Context context, MainViewModel viewModel) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        this.context = context;
        this.viewModel = viewModel;
    }

    public final DeviceMenuItem buildAccessItem(Device device, Function0<Unit> action) {
        // Shows the access item while the request queue is empty, otherwise the queue item
        final class PageIdProvider extends Lambda<Integer> implements Function0<Integer> {
            @Override
            public Integer invoke() {
                // The queue size is queried on each property access of the switching item. The
                // entry therefore shows the queue view on the next access after a request arrives,
                // without rebuilding the menu.
                return MenuFactory.this.viewModel.getRequestQueueSize(device) == 0 ? 0 : 1;
            }

            public PageIdProvider() {
                super(0);
            }
        }
        PageIdProvider idProvider = new PageIdProvider();
        SwitchingMenuItem switchingItem = new SwitchingMenuItem(idProvider);
        String title = context.getString(R.string.top_title_access);
        Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.top_title_access)");
        // Mask 124 sets all defaults: no attention, enabled, a disabled name equal to the title,
        // and no permissions or services.
        switchingItem.putItem(0, new SimpleMenuItem(title, action, false, false, null, null, null, 124));
        final class QueueTitleProvider extends Lambda<String> implements Function0<String> {
            @Override
            public String invoke() {
                String title = context.getString(R.string.top_title_request_queue);
                Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.top_title_request_queue)");
                // Formatting happens on every getName call, so the shown count tracks the queue.
                // With three queued requests, 3 is passed along with the title template.
                return DeviceLookup.format(new Object[]{MenuFactory.this.viewModel.getRequestQueueSize(device)}, 1, title, "java.lang.String.format(format, *args)");
            }

            public QueueTitleProvider() {
                super(0);
            }
        }
        QueueTitleProvider queueTitle = new QueueTitleProvider();
        final class ClearQueueAction extends Lambda<Unit> implements Function0<Unit> {
            @Override
            public Unit invoke() {
                MenuFactory.this.viewModel.clearRequestQueue();
                return Unit.INSTANCE;
            }

            public ClearQueueAction() {
                super(0);
            }
        }
        ClearQueueAction clearQueue = new ClearQueueAction();
        // Mask 124 again applies all defaults. Choosing this child runs clearRequestQueue on the
        // view model.
        switchingItem.putItem(1, new DynamicMenuItem(queueTitle, clearQueue, false, false, null, null, null, 124));
        return switchingItem;
    }

    public final DeviceMenuItem buildApplyMenu(Device device) {
        // While the device reports open, the entry shows apply with the attention flag set.
        // Otherwise it shows more, whose action opens templates.
        ApplyItemIdProvider applyIdProvider = new ApplyItemIdProvider(device);
        SwitchingMenuItem switchingItem = new SwitchingMenuItem(applyIdProvider);
        String applyTitle = context.getString(R.string.top_title_apply);
        Intrinsics.checkNotNullExpressionValue(applyTitle, "context.getString(R.string.top_title_apply)");
        ApplyAction applyAction = new ApplyAction(0, this);
        // Mask 120 leaves bit 4 clear, so the attention flag passed as true is kept. The other
        // fields take defaults.
        switchingItem.putItem(0, new SimpleMenuItem(applyTitle, applyAction, true, false, null, null, null, 120));
        String moreTitle = context.getString(R.string.top_title_more);
        Intrinsics.checkNotNullExpressionValue(moreTitle, "context.getString(R.string.top_title_more)");
        ApplyAction moreAction = new ApplyAction(1, this);
        switchingItem.putItem(1, new SimpleMenuItem(moreTitle, moreAction, false, false, null, null, null, 124));
        return switchingItem;
    }

    public final DeviceMenuItem buildApplyAndUpgradeMenu(Device device) {
        // Uses the same open-or-not test as buildApplyMenu, but when the device is not open it
        // shows the upgrade entry instead of more.
        SettingsItemIdProvider settingsIdProvider = new SettingsItemIdProvider(device);
        SwitchingMenuItem switchingItem = new SwitchingMenuItem(settingsIdProvider);
        String applyTitle = context.getString(R.string.top_title_apply);
        Intrinsics.checkNotNullExpressionValue(applyTitle, "context.getString(R.string.top_title_apply)");
        final class ApplyNowAction extends Lambda<Unit> implements Function0<Unit> {
            @Override
            public Unit invoke() {
                MenuFactory.this.viewModel.apply();
                return Unit.INSTANCE;
            }

            public ApplyNowAction() {
                super(0);
            }
        }
        ApplyNowAction applyNow = new ApplyNowAction();
        switchingItem.putItem(0, new SimpleMenuItem(applyTitle, applyNow, true, false, null, null, null, 120));
        // The upgrade child is built once here, so its NFC check reflects the moment this menu is
        // built.
        switchingItem.putItem(1, buildUpgradeItem(device));
        return switchingItem;
    }

    public final MenuPager buildMainMenu(Device device) {
        // Page 0 holds settings, access, log and apply. Page 1 holds upgrade, templates and back.
        // Page 2 holds save, restore, manage templates and a back entry to page 1.
        MenuBuilder builder = new MenuBuilder();
        String settingsTitle = context.getString(R.string.top_title_settings);
        Intrinsics.checkNotNullExpressionValue(settingsTitle, "context.getString(R.string.top_title_settings)");
        MainMenuAction settingsAction = new MainMenuAction(0, this);
        builder.addItem(0, new SimpleMenuItem(settingsTitle, settingsAction, false, false, null, null, null, 124));
        // The access entry switches to the request queue while requests are pending. When it shows
        // access, its action is MainMenuAction index 1.
        builder.addItem(0, buildAccessItem(device, new MainMenuAction(1, this)));
        String logTitle = context.getString(R.string.top_title_log);
        Intrinsics.checkNotNullExpressionValue(logTitle, "context.getString(R.string.top_title_log)");
        MainMenuAction logAction = new MainMenuAction(2, this);
        builder.addItem(0, new SimpleMenuItem(logTitle, logAction, false, false, null, null, null, 124));
        builder.addItem(0, buildApplyMenu(device));
        builder.addItem(1, buildUpgradeItem(device));
        String templateTitle = context.getString(R.string.top_title_template);
        Intrinsics.checkNotNullExpressionValue(templateTitle, "context.getString(R.string.top_title_template)");
        MainMenuAction templateAction = new MainMenuAction(3, this);
        builder.addItem(1, new SimpleMenuItem(templateTitle, templateAction, false, false, null, null, null, 124));
        String backTitle = context.getString(R.string.top_title_back);
        Intrinsics.checkNotNullExpressionValue(backTitle, "context.getString(R.string.top_title_back)");
        MainMenuAction backAction = new MainMenuAction(4, this);
        // Mask 120 keeps the attention flag set on the back entry, and all other fields default.
        builder.addItem(1, new SimpleMenuItem(backTitle, backAction, true, false, null, null, null, 120));
        String saveTitle = context.getString(R.string.top_title_save);
        Intrinsics.checkNotNullExpressionValue(saveTitle, "context.getString(R.string.top_title_save)");
        MainMenuAction saveAction = new MainMenuAction(5, this);
        String[] writePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // Mask 92 is 4+8+16+64 and leaves bit 32 clear, so the write-storage permission array is
        // kept. Attention, enabled, disabled name and services take defaults.
        builder.addItem(2, new SimpleMenuItem(saveTitle, saveAction, false, false, null, writePermissions, null, 92));
        String restoreTitle = context.getString(R.string.top_title_restore);
        Intrinsics.checkNotNullExpressionValue(restoreTitle, "context.getString(R.string.top_title_restore)");
        MainMenuAction restoreAction = new MainMenuAction(6, this);
        String[] readPermissions = {"android.permission.READ_EXTERNAL_STORAGE"};
        // Uses the same mask 92, keeping the read-storage permission.
        builder.addItem(2, new SimpleMenuItem(restoreTitle, restoreAction, false, false, null, readPermissions, null, 92));
        String manageTitle = context.getString(R.string.top_title_manage_templates);
        Intrinsics.checkNotNullExpressionValue(manageTitle, "context.getString(R.string.top_title_manage_templates)");
        MainMenuAction manageAction = new MainMenuAction(7, this);
        String[] manageReadPermissions = {"android.permission.READ_EXTERNAL_STORAGE"};
        builder.addItem(2, new SimpleMenuItem(manageTitle, manageAction, false, false, null, manageReadPermissions, null, 92));
        String titleBack = context.getString(R.string.title_back);
        Intrinsics.checkNotNullExpressionValue(titleBack, "context.getString(R.string.title_back)");
        MainMenuAction titleBackAction = new MainMenuAction(8, this);
        // This back entry calls showMenuPage(1), returning from page 2 to page 1. Mask 120 keeps
        // its attention flag.
        builder.addItem(2, new SimpleMenuItem(titleBack, titleBackAction, true, false, null, null, null, 120));
        // Pages 0, 1 and 2 are all filled, which MenuPager.setCurrentPage relies on because it
        // accepts only ids below the page count.
        return builder.menu;
    }

    public final DeviceMenuItem buildUpgradeItem(Device device) {
        SimpleMenuItem item;
        // Devices whose status requires NFC get an entry whose enabled state depends on NFC
        // hardware. All other devices get an entry that is always enabled.
        if (device.getStatus().requiresNfc()) {
            // NfcAdapter.getDefaultAdapter returns null when the phone has no NFC hardware, and
            // the entry is then disabled.
            boolean nfcEnabled = NfcAdapter.getDefaultAdapter(context) != null;
            Context localContext = context;
            NfcService nfcService = new NfcService(localContext);
            // The NFC service is wrapped in a dialog decorator built with the enable-NFC prompt
            // and yes/no labels. It is then listed as a required service of the entry.
            DialogServiceDecorator decorator = new DialogServiceDecorator(nfcService, R.string.enable_nfc, R.string.title_yes, R.string.title_no);
            String title = context.getString(R.string.top_title_upgrade);
            Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.top_title_upgrade)");
            UpgradeAction upgradeAction = new UpgradeAction(0, this);
            String disabledTitle = context.getString(R.string.top_title_upgrade_no_nfc);
            Intrinsics.checkNotNullExpressionValue(disabledTitle, "context.getString(R.string.top_title_upgrade_no_nfc)");
            String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE"};
            Service[] services = {decorator};
            // Mask 4 defaults only the attention flag. The enabled flag, the no-NFC disabled
            // title, the read permission and the NFC service all take the values passed.
            item = new SimpleMenuItem(title, upgradeAction, false, nfcEnabled, disabledTitle, permissions, services, 4);
        } else {
            String title = context.getString(R.string.top_title_upgrade);
            Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.top_title_upgrade)");
            UpgradeAction enableUpgradeAction = new UpgradeAction(1, this);
            String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE"};
            // Mask 92 gives enabled true, a disabled name equal to the title and no services,
            // while keeping the read permission. The actions in both branches call upgrade.
            item = new SimpleMenuItem(title, enableUpgradeAction, false, false, null, permissions, null, 92);
        }
        return item;
    }

    /**
     * The last entry of the DSP/DSR first page: apply while the device holds unsent changes,
     * otherwise "more", which leads to the next page.
     */
    public final DeviceMenuItem buildLicenseItem(Device device) {
        // Builds a new switching item on each call, the same as buildApplyMenu: the apply child
        // while the device is open, otherwise the more child.
        return buildApplyMenu(device);
    }


}
