/*
 * Receives the two actions offered for a chosen file: share or delete.
 */
package app.dialogs;

import java.io.File;

public interface FileActionCallback {
  void onShareFile(File file);
  
  void onDeleteFile(File file);
}
