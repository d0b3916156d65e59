/*
 * Receives the master access reset dialog's actions: storage pick or deletion.
 */
package app.dialogs;

import java.io.File;

public interface MasterAccessCallback {
  void onSelectFileFromStorage();
  
  void onDeleteFile(File file);
}
