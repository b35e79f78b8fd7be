/*
 * Derives a device UUID from two hashes: the Secure ANDROID_ID setting supplies the high 64 bits
 * and the Wi-Fi MAC string from getMac supplies the low 64 bits. getMac returns a fixed constant
 * when there is no context or Wi-Fi service, and null when connection info cannot be read.
 */
package cydalin.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public class DeviceUuidFactory {

  public static UUID getDeviceUuid(Context context) {
    String macAddress = getMac(context);
    // Prefixing with an empty string turns a null setting into the text "null" instead of
    // throwing.
    String m_szDevIDShort = "" + Settings.Secure.getString(
        context.getContentResolver(), Settings.Secure.ANDROID_ID);

    // Each String.hashCode is an int widened to long, so each half holds a sign-extended 32-bit
    // value; a null MAC becomes the text "null" through String.valueOf before hashing.
    return new UUID(m_szDevIDShort.hashCode(), String.valueOf(macAddress).hashCode());
  }

  /**
   * 通过wifimanager获取mac地址
   */
  static String getMac(Context mContext) {
    if (mContext == null) {
      return "02:00:00:00:00:00";
    }
    WifiManager wifi = (WifiManager) mContext.getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
    if (wifi == null) {
      return "02:00:00:00:00:00";
    }
    WifiInfo info = null;
    try {
      info = wifi.getConnectionInfo();
    } catch (Exception ignored) {
    }
    if (info == null) {
      return null;
    }
    String mac = info.getMacAddress();
    if (!TextUtils.isEmpty(mac)) {
      // Locale.ENGLISH keeps the upper-casing independent of the device language.
      mac = mac.toUpperCase(Locale.ENGLISH);
    }
    return mac;
  }
}
