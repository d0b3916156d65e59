/*
 * Receives the company profile dialog's two actions: storage pick and deletion.
 */
package app.dialogs;

import java.io.File;

public interface CompanyProfileCallback {
  void onSelectFileFromStorage();
  
  void onDeleteFile(File file);
}
