/*
 * Static logging entry points for the feedback package, each taking a message or a level and
 * message; DeviceIdHelper reports UUID failures through error.
 */
package cn.welravia.android.data189.social.feedback;

// logging is switched off: every method does nothing
final class FeedbackLog
{
  private static boolean enabled = false;
  private static String tag = "FFFeedBack";

  public static void log(String level, String message)
  {
  }

  public static void debug(String message)
  {
  }

  public static void info(String message)
  {
  }

  public static void error(String message)
  {
  }
}
