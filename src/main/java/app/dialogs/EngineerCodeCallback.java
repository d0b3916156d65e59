/*
 * Receives the engineer code dialog's result: the entered code, or a cancel.
 */
package app.dialogs;

public interface EngineerCodeCallback {
  void onAuthorizeRequest(String string);
  
  void onCancel();
}
