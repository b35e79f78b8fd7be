/*
 * Persists one boolean under the key NewPhone in the private LastRole preferences file, and can
 * tell whether that key was ever written.
 */
package mt.cydalin.mobiletrans.core.logic.data;

import android.content.Context;
import android.content.SharedPreferences;

public class LastRole {
  private SharedPreferences mSharedPreferences;

  public LastRole(Context context) {
    mSharedPreferences = context.getSharedPreferences("LastRole", Context.MODE_PRIVATE);
  }

  /**
   * Returns false both when false was saved and when nothing was saved; call hasRole to tell these
   * apart.
   */
  public boolean lastNewPhone() {
    return mSharedPreferences.getBoolean("NewPhone", false);
  }

  public void save(boolean newPhone) {
    // apply writes to disk in the background, but the next read in this process already sees the
    // new value.
    mSharedPreferences.edit().putBoolean("NewPhone", newPhone).apply();
  }

  public boolean hasRole() {
    return mSharedPreferences.contains("NewPhone");
  }
}
