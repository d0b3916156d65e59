/*
 * Receives the license upgrade dialog's actions: storage pick or deletion.
 */
package app.dialogs;

import java.io.File;

public interface LicenseCallback {
  void onSelectFileFromStorage();
  
  void onDeleteFile(File file);
}
