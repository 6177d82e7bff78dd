/*
 * Checks the server for a newer app release and either reports the parsed reply to a caller or
 * runs the whole update flow itself. The int overload sends the project id and current version,
 * and the shared updateCallBack parses the reply and records today's check date. It then opens a
 * non-cancelable dialog whose buttons download the package, dismiss it or exit the process.
 * Setters for toasts, interval, dialog text and the exit callback must run before the reply
 * arrives, because the callback and dialog read those fields then. forceUpdate is written from the
 * reply and read later by the dialog's listeners.
 */
package cn.welravia.android.usragent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.welravia.android.usragent.util.LocateLogger;
import cn.welravia.android.usragent.util.RequestSender;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateHelper
{
  private String dialogMessage;
  private String dialogTitle;
  private String negativeButtonText;
  private String positiveButtonText;
  /**
   * True makes the positive button download; false gives that role to the negative button. It
   * stays null until setDialogMessageShow or showUpdateDialog sets it.
   */
  Boolean dialogFlag;
  Context context;
  int downloadMethod = AppUpdateHelper.DOWNLOAD_METHOD.BY_ITSELF;
  ForceExitCallBack forceExitCallBack;
  private boolean toastEnabled;
  /**
   * Once setDialogMessageShow sets this to true, showUpdateDialog keeps the caller's texts instead
   * of its defaults.
   */
  private Boolean dialogConfigured;
  boolean forceUpdate;
  private RequestSender.Callback updateCallBack;
  /**
   * When set to DAY, checkReleaseVer(int) skips the request if the stored check date equals today.
   */
  private int updateInterval = AppUpdateHelper.UPDATE_INTERVAL.NONE;

  public AppUpdateHelper(Context context)
  {
    this.toastEnabled = false;
    this.dialogConfigured = false;
    this.forceUpdate = false;
    this.forceExitCallBack = null;
    // Handles replies for checkReleaseVer(int). A null result is treated as a network failure, and
    // every failure path shows a toast only when toasts are enabled.
    this.updateCallBack = new RequestSender.Callback()
    {
      @Override
      public void excute(String result)
      {
        LocateLogger.debug("UpdateHelper", "result:" + result);
        if (result == null)
        {
          if (AppUpdateHelper.this.toastEnabled)
            Toast.makeText(AppUpdateHelper.this.context, "出错了，请检查网络！", Toast.LENGTH_LONG).show();
          return;
        }
        try
        {
          JSONObject json = new JSONObject(result);
          // A replycode that is not a String makes the cast throw, which the catch below turns
          // into the error toast.
          if (((String)json.get("replycode")).equals("00"))
          {
            // Formats today as an eight-digit year-month-day string. It is saved on every "00"
            // reply, whether or not an update is offered, so the DAY interval blocks further
            // checks that day.
            String today = String.format("%1$tY%1$tm%1$td", Calendar.getInstance());
            LocationPrefs.saveCheckDate(AppUpdateHelper.this.context, today);
            // Only an isupdate of "0" leads to the dialog; any other value is treated as already
            // up to date.
            if (json.getString("isupdate").equals("0"))
            {
              String version = json.getString("appver");
              String publishLog = json.getString("publog");
              String downloadUrl = json.getString("apppath");
              String forceText = json.getString("forceupdate");
              // a forceupdate value of "0" marks a forced update
              AppUpdateHelper.this.forceUpdate = (forceText != null) && forceText.equals("0");
              AppUpdateHelper.this.showUpdateDialog(AppUpdateHelper.this.context, version, publishLog, downloadUrl);
            }
            else
            {
              LocateLogger.info("UpdateHelper", "###Current App is the latest!###");
              if (AppUpdateHelper.this.toastEnabled)
                Toast.makeText(AppUpdateHelper.this.context, "当前为最新版本！", Toast.LENGTH_LONG).show();
            }
          }
          else
          {
            LocateLogger.error("UpdateHelper", "We get return code : Communication.MSG_FAIL");
            if (AppUpdateHelper.this.toastEnabled)
              Toast.makeText(AppUpdateHelper.this.context, "更新中止：更新出错！", Toast.LENGTH_LONG).show();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          if (AppUpdateHelper.this.toastEnabled)
            Toast.makeText(AppUpdateHelper.this.context, "更新中止：更新出错！", Toast.LENGTH_LONG).show();
        }
      }
    };
    this.context = context;
  }

  /**
   * Reports the reply through callBack without toasts or a dialog, does not save the check date
   * and ignores updateInterval. A null result, a non-"00" reply or unparsable JSON gives
   * success=false with nulls. A non-"0" isupdate gives success=true and hasUpdate=false. If
   * building the request fails, callBack is never called.
   */
  public void checkReleaseVer(final AppUpdateHelper.CheckUpdateCallBack callBack)
  {
    try
    {
      JSONObject request = new JSONObject();
      request.put("projectid", LocationPrefs.getProjectId(this.context));
      request.put("appver", LocationPrefs.getAppVersion(this.context));
      new RequestSender(this.context).checkUpdate(request.toString(), new RequestSender.Callback()
      {
        @Override
        public void excute(String result)
        {
          LocateLogger.debug("UpdateHelper", "result:" + result);
          if (result == null)
          {
            callBack.onCallBack(Boolean.valueOf(false), null, null, null, null, null);
            return;
          }
          try
          {
            JSONObject json = new JSONObject(result);
            if (((String)json.get("replycode")).equals("00"))
            {
              if (json.getString("isupdate").equals("0"))
              {
                String version = json.getString("appver");
                String publishLog = json.getString("publog");
                String downloadUrl = json.getString("apppath");
                String forceText = json.getString("forceupdate");
                boolean force = (forceText != null) && forceText.equals("0");
                callBack.onCallBack(Boolean.valueOf(true), Boolean.valueOf(true), version, publishLog, downloadUrl, Boolean.valueOf(force));
              }
              else
              {
                callBack.onCallBack(Boolean.valueOf(true), Boolean.valueOf(false), null, null, null, null);
              }
            }
            else
            {
              callBack.onCallBack(Boolean.valueOf(false), null, null, null, null, null);
            }
          }
          catch (JSONException e)
          {
            e.printStackTrace();
            callBack.onCallBack(Boolean.valueOf(false), null, null, null, null, null);
          }
        }
      });
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  public void checkReleaseVer(int downloadMethod)
  {
    // Stored before the interval check, so a later download uses this method even when today's
    // request is skipped.
    this.downloadMethod = downloadMethod;
    if (this.toastEnabled)
      Toast.makeText(this.context, "检测新版本,请稍候...", Toast.LENGTH_LONG).show();
    if ((this.updateInterval == AppUpdateHelper.UPDATE_INTERVAL.DAY) && (LocationPrefs.getCheckDate(this.context).equals(String.format("%1$tY%1$tm%1$td", Calendar.getInstance()))))
    {
      LocateLogger.info("We have confirm app version yet today,so skip this time!");
      return;
    }
    try
    {
      JSONObject request = new JSONObject();
      request.put("projectid", LocationPrefs.getProjectId(this.context));
      request.put("appver", LocationPrefs.getAppVersion(this.context));
      RequestSender sender = new RequestSender(this.context);
      String requestText = request.toString();
      // A false return from checkUpdate is treated as a failed send; the reply callback is then
      // not relied on.
      if (!sender.checkUpdate(requestText, this.updateCallBack))
      {
        LocateLogger.error("UpdateHelper", "checkUpdate NG!");
        if (this.toastEnabled)
          Toast.makeText(this.context, "更新中止：更新出错！", Toast.LENGTH_LONG).show();
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The flag chooses which button downloads, with true meaning the positive one. It must be set
   * before the reply arrives to affect the dialog.
   */
  public void setDialogMessageShow(String title, String message, String positiveText, String negativeText, Boolean flag)
  {
    this.dialogConfigured = Boolean.valueOf(true);
    this.dialogTitle = title;
    this.dialogMessage = message;
    this.positiveButtonText = positiveText;
    this.negativeButtonText = negativeText;
    this.dialogFlag = flag;
  }

  public void setForceExitCallBack(ForceExitCallBack forceExitCallBack)
  {
    this.forceExitCallBack = forceExitCallBack;
  }

  public void setToastEnable(boolean toastEnabled)
  {
    this.toastEnabled = toastEnabled;
  }

  public void setUpdateInterval(int updateInterval)
  {
    this.updateInterval = updateInterval;
  }

  private void showUpdateDialog(final Context context, String version, String publishLog, final String downloadUrl)
  {
    // Default texts are used only when the caller never configured the dialog; they make the
    // positive button download.
    if (!this.dialogConfigured.booleanValue())
    {
      this.dialogTitle = LocationPrefs.getAppName(context);
      this.dialogMessage = ("发现新版本 " + version + "\n");
      this.positiveButtonText = "立即升级";
      this.negativeButtonText = "下次再说";
      this.dialogFlag = Boolean.valueOf(true);
    }
    // on a forced update the button that does not upgrade exits the application
    if (this.forceUpdate)
    {
      // For example, with the default flag true, the negative button's text is replaced while the
      // positive button still downloads.
      if (this.dialogFlag.booleanValue())
        this.negativeButtonText = "退出软件";
      else
        this.positiveButtonText = "退出软件";
    }
    // The shown text is the dialog message followed by the server's publish log and a newline.
    StringBuffer message = new StringBuffer().append(this.dialogMessage).append(publishLog + "\n");
    Dialog dialog = new AlertDialog.Builder(context).setTitle(this.dialogTitle).setMessage(message.toString()).setPositiveButton(this.positiveButtonText, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialogInterface, int which)
      {
        // The downloading role follows dialogFlag. Otherwise the button exits only on a forced
        // update and simply dismisses the dialog when the update is optional.
        if (AppUpdateHelper.this.dialogFlag.booleanValue())
          AppUpdateHelper.this.download(context, downloadUrl);
        else if (AppUpdateHelper.this.forceUpdate)
          AppUpdateHelper.this.forceExit();
      }
    }).setNegativeButton(this.negativeButtonText, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialogInterface, int which)
      {
        if (!AppUpdateHelper.this.dialogFlag.booleanValue())
          AppUpdateHelper.this.download(context, downloadUrl);
        else if (AppUpdateHelper.this.forceUpdate)
          AppUpdateHelper.this.forceExit();
      }
    }).create();
    // Touching outside and the default Back handling both leave the dialog open, so on a forced
    // update the user must download or exit.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      @Override
      public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
      {
        // Back exits only on a forced update; returning false otherwise leaves the key to the
        // dialog, which is not cancelable.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && AppUpdateHelper.this.forceUpdate)
        {
          AppUpdateHelper.this.forceExit();
          return true;
        }
        return false;
      }
    });
  }

  private void download(Context context, String downloadUrl)
  {
    // Without a mounted SD card, neither download path starts; the toast uses the helper's own
    // context rather than the dialog's.
    if (!LocationPrefs.isSdCardMounted())
    {
      Toast.makeText(this.context, "存储卡未插入，下载中止！", Toast.LENGTH_LONG).show();
    }
    else if (this.downloadMethod == AppUpdateHelper.DOWNLOAD_METHOD.BY_BROWSER)
    {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.VIEW");
      intent.setData(Uri.parse(downloadUrl));
      context.startActivity(intent);
    }
    else
    {
      new DownloadTask(context).execute(downloadUrl);
    }
  }

  /**
   * Reports the app end first and then runs the caller's callback, because System.exit(0) ends the
   * process and nothing after it runs.
   */
  private void forceExit()
  {
    UsrActionAgent.onAppEnd(this.context);
    if (this.forceExitCallBack != null)
      this.forceExitCallBack.onCallBack();
    System.exit(0);
  }

  public static interface CheckUpdateCallBack
  {
    public void onCallBack(Boolean success, Boolean hasUpdate, String version, String publishLog, String downloadUrl, Boolean forceUpdate);
  }

  /**
   * Plain, non-final int constants compared with ==; BY_ITSELF (1) is the default download method.
   */
  public static class DOWNLOAD_METHOD
  {
    public static int BY_BROWSER = 2;
    public static int BY_ITSELF = 1;
  }

  public static interface ForceExitCallBack
  {
    public void onCallBack();
  }

  /**
   * NONE (1) is the default and checks on every call; DAY (2) allows one successful check per
   * calendar day.
   */
  public static class UPDATE_INTERVAL
  {
    public static int DAY = 2;
    public static int NONE = 1;
  }
}
