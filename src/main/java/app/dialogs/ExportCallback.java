package app.dialogs;

import android.net.Uri;

import java.io.File;
import java.util.Objects;

import app.device.main.MainViewModelImpl;
import org.fenvinia.acmc.main_screen.view.MainActivity;

/**
 * Restore dialog callback tied to a single activity.
 */
public final class ExportCallback implements RestoreCallback {
    public final MainActivity activity;

    public ExportCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onSelectFileFromStorage() {
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        Objects.requireNonNull(mainActivity);
        // A new TemplateSelect is created on each call.
        k.b.a.c.a.O(j.o.n_2.a(mainActivity), null, 0, new TemplateSelect(mainActivity, null), 3, null);
    }

    @Override
    public void onDeleteFile(File file) {
        n.o.b.g.d(file, "file");
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        MainViewModelImpl viewModel = mainActivity.getViewModel();
        Objects.requireNonNull(viewModel);
        n.o.b.g.d(file, "file");
        // The file's URI is passed to writeStreamToDevice; the local file is kept.
        Uri fromFile = Uri.fromFile(file);
        n.o.b.g.c(fromFile, "fileUri");
        viewModel.writeStreamToDevice(fromFile);
    }
}
