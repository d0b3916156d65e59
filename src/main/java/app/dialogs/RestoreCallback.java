/*
 * Receives the device restore dialog's actions: storage pick or deletion.
 */
package app.dialogs;

import java.io.File;

public interface RestoreCallback {
  void onSelectFileFromStorage();
  
  void onDeleteFile(File file);
}
