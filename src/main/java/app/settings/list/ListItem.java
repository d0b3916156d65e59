/*
 * A titled list entry whose Condition decides, when queried, whether it is enabled; the
 * one-argument constructor makes an always-enabled entry.
 */
package app.settings.list;

public class ListItem {
  public interface Condition {
    boolean isEnabled();
  }

  public String title;
  public Condition check;

  public ListItem(String title) {
    this(title, new Condition() {
      @Override
      public boolean isEnabled() {
        return true;
      }
    });
  }

  public ListItem(String title, Condition check) {
    this.title = title;
    this.check = check;
  }
}
