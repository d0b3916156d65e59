package app.dialogs;

import android.net.Uri;

import java.io.File;
import java.util.Objects;

import app.device.main.MainViewModelImpl;
import org.fenvinia.acmc.main_screen.view.MainActivity;

/**
 * Master access dialog callback tied to a single activity.
 */
public final class FileUriCallback implements MasterAccessCallback {
    public final MainActivity activity;

    public FileUriCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onSelectFileFromStorage() {
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        Objects.requireNonNull(mainActivity);
        // Each call creates a fresh MasterCardFileSelect for the activity.
        k.b.a.c.a.O(j.o.n_2.a(mainActivity), null, 0, new MasterCardFileSelect(mainActivity, null), 3, null);
    }

    @Override
    public void onDeleteFile(File file) {
        n.o.b.g.d(file, "file");
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        MainViewModelImpl viewModel = mainActivity.getViewModel();
        Objects.requireNonNull(viewModel);
        n.o.b.g.d(file, "file");
        // The file goes to sendFirmwareFile as a file URI and is not removed from storage here.
        Uri fromFile = Uri.fromFile(file);
        n.o.b.g.c(fromFile, "fileUri");
        viewModel.sendFirmwareFile(fromFile);
    }
}
