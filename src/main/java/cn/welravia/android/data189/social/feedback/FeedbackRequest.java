/*
 * Builds the named fields of one feedback submission as name/value pairs, each held in a Param and
 * read back through getters. The five-argument constructor fills every field at once and makes a
 * serial when none is given. It takes the client type and user name from FFFeedbackManager's
 * static fields, so those must be set before construction.
 */
package cn.welravia.android.data189.social.feedback;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({"SimpleDateFormat"})
final class FeedbackRequest
{
  private Param contentParam;
  private Param clientTypeParam;
  private Param extParam;
  private Param serialParam;
  private Param submitTimeParam;
  private Param titleParam;
  private Param userNameParam;


  // Leaves every Param null, so every getter then returns null.
  public FeedbackRequest()
  {
  }

  @SuppressLint({"SimpleDateFormat"})
  public FeedbackRequest(String serial, String title, String content, Date submitDate, String ext)
  {
    if (serial == null)
    {
      // generated serial: client type, submit time and a four-digit random number
      String time = new SimpleDateFormat("yyyyMMddHHmmss").format(submitDate);
      // Math.random() lies in [0,1), so this yields 1000 to 9999; for example, 0.5 gives
      // 9000*0.5+1000 = 5500.
      int random = (int)(9000.0D * Math.random() + 1000.0D);
      // The result is the app key, then 14 time digits, then the 4 random digits, so two requests
      // made in the same second differ only by the random part.
      String generatedSerial = FFFeedbackManager.appKey + time + random;
      this.serialParam = new Param("req_serial", generatedSerial);
    }
    else
    {
      this.serialParam = new Param("req_serial", serial);
    }
    if (submitDate != null)
    {
      String submitTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(submitDate);
      this.submitTimeParam = new Param("submit_time", submitTime);
    }
    else
    {
      // With no date, submit_time is still sent as a Param, only with a null value.
      this.submitTimeParam = new Param("submit_time", null);
    }
    this.titleParam = new Param("opinion_title", title);
    this.contentParam = new Param("opinion_content", content);
    this.clientTypeParam = new Param("client_type", FFFeedbackManager.appKey);
    this.extParam = new Param("ext_field", ext);
    this.userNameParam = new Param("user_name", FFFeedbackManager.userName);
  }

  public final Param getClientTypeParam()
  {
    return this.clientTypeParam;
  }

  public final Param getContentParam()
  {
    return this.contentParam;
  }

  public final Param getExtParam()
  {
    return this.extParam;
  }

  public final Param getSerialParam()
  {
    return this.serialParam;
  }

  @SuppressLint({"SimpleDateFormat"})
  public final Param getSubmitTimeParam()
  {
    return this.submitTimeParam;
  }

  public final Param getTitleParam()
  {
    return this.titleParam;
  }

  public final Param getUserNameParam()
  {
    return this.userNameParam;
  }

  // Non-static inner class, so each Param is created through an enclosing FeedbackRequest
  // instance.
  public final class Param
  {
    private String name;
    private String value;

    public Param(String name, String value)
    {
      this.name = name;
      this.value = value;
    }

    public final String getName()
    {
      return this.name;
    }

    public final String getValue()
    {
      return this.value;
    }
  }
}
