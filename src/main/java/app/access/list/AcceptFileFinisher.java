/*
 * Runnable that closes the ActivityAcceptFile screen it was built with by calling its finish
 * method when run, and does nothing else.
 */
package app.access.list;

import org.fenvinia.acmc.access.ActivityAcceptFile;

public class AcceptFileFinisher implements Runnable {

    private final ActivityAcceptFile acceptFile;

    public AcceptFileFinisher(ActivityAcceptFile acceptFile) {
        this.acceptFile = acceptFile;
    }

    @Override
    public void run() {
        acceptFile.finish();
    }
}
