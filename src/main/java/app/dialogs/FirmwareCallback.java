/*
 * Receives the firmware upgrade dialog's actions: storage pick or deletion.
 */
package app.dialogs;

import java.io.File;

public interface FirmwareCallback {
  void onSelectFileFromStorage();
  
  void onDeleteFile(File file);
}
