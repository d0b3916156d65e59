/*
 * Runnable that starts MainActivity from the ActivityAcceptFile screen and then finishes that
 * screen, so the back stack no longer holds it.
 */
package app.access.list;

import android.content.Intent;

import org.fenvinia.acmc.access.ActivityAcceptFile;
import org.fenvinia.acmc.main_screen.view.MainActivity;

public class MainActivityLauncher implements Runnable {

    private final ActivityAcceptFile acceptFile;

    public MainActivityLauncher(ActivityAcceptFile acceptFile) {
        this.acceptFile = acceptFile;
    }

    @Override
    public void run() {
        acceptFile.startActivity(
            new Intent(acceptFile.getBaseContext(), MainActivity.class)
        );
        acceptFile.finish();
    }
}
