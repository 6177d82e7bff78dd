/*
 * Derives one UUID per installation and caches it both in a static field and in the "device_uuid"
 * preference, so later constructions reuse it. The constructor does all the work: a stored value
 * wins; otherwise the id is a name-based UUID of android_id or of the telephony device id, or a
 * random one. getUuid only reads the cached field.
 */
package cn.welravia.android.data189.social.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

class DeviceIdHelper
{
  /**
   * Null until the first constructor call fills it, so getUuid must not be called before a
   * DeviceIdHelper has been created.
   */
  private static UUID uuid;

  public DeviceIdHelper(Context context)
  {
    SharedPreferences preferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
    if (uuid == null)
    {
      synchronized (DeviceIdHelper.class)
      {
        try
        {
          String storedUuid = preferences.getString("device_uuid", null);
          if (storedUuid != null)
          {
            uuid = UUID.fromString(storedUuid);
          }
          else
          {
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // fall back to the telephony device id when android_id is missing or is 9774d56d682e549c
            if ((androidId == null) || ("9774d56d682e549c".equals(androidId)))
            {
              TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
              String deviceId = telephonyManager.getDeviceId();
              if ((deviceId == null) || (deviceId.equals("")))
                uuid = UUID.randomUUID();
              else
                uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
            }
            else
            {
              // A name-based UUID depends only on the input bytes, so the same id gives the same
              // UUID on every run, even if the preference is cleared.
              uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            }
            preferences.edit().putString("device_uuid", uuid.toString()).commit();
          }
        }
        catch (Exception e)
        {
          FeedbackLog.error("UUID Exception:" + e.toString());
          e.printStackTrace();
          // Any failure, such as an unparsable stored string or a null telephony service, ends
          // with a fresh random UUID that is also stored.
          uuid = UUID.randomUUID();
          preferences.edit().putString("device_uuid", uuid.toString()).commit();
        }
      }
    }
  }

  public static String getUuid()
  {
    return uuid.toString();
  }
}
