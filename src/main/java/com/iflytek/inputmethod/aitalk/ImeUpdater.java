/*
 * Checks a server for a newer build of this app, downloads it to a fixed external-storage path and
 * launches the system installer. checkVersion sends a protobuf request, and requestListener turns
 * the response into a VersionInfo. It then reports to the UpdateCallback either
 * onDownloadProgress(100), when a matching file is already on disk, or onCheckFinished with the
 * info or null. startDownload and installApk both use the same apkPath. Progress values sent to
 * the callback are -1 for no info, 100 for an existing file, or whatever the download helper
 * reports.
 */
package com.iflytek.inputmethod.aitalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.iflytek.inputmethod.blc.net.listener.RequestListener;
import com.iflytek.inputmethod.blc.net.manager.RequestManager;
import com.iflytek.inputmethod.blc.net.request.BlcPbRequest;
import com.iflytek.inputmethod.blc.net.request.SimpleDownloadHelper;
import com.iflytek.inputmethod.blc.update.CheckVersionProtos;

import java.io.File;

/**
 * 用于升级ime.apk
 */
public final class ImeUpdater
{

  /**
   * 下载目录：外部存储下的 iFlyIme/Downloads
   */
  private static final String downloadDir =
    Environment.getExternalStorageDirectory().getAbsolutePath() + "/iFlyIme/Downloads";
  /**
   * 下载文件路径：外部存储下的 iFlyIme/Downloads/ime.apk
   */
  public static final String apkPath = downloadDir + "/ime.apk";
  /**
   * 版本信息
   */
  public VersionInfo versionInfo;
  /**
   * 版本检测及下载进度监听器
   */
  private final UpdateCallback listener;
  /**
   * 检测更新请求监听器
   */
  private RequestListener<CheckVersionProtos.VersionResponse> requestListener =
    new RequestListener<CheckVersionProtos.VersionResponse>()
  {

    // Runs when the server answers. A response with no download URL is treated the same as no
    // update.
    @Override
    public void onSuccess(CheckVersionProtos.VersionResponse data, long requestId)
    {
      versionInfo = parseVersionResponse(data);
      if (versionInfo != null) {
        if (TextUtils.isEmpty(versionInfo.downloadUrl)) {
          versionInfo = null;
        }
      }
      // When a file matching the reported size and checksum already exists, only
      // onDownloadProgress(100) is sent and onCheckFinished is not called, so the callback must
      // handle both paths.
      if (versionInfo != null && isApkValid(ImeUpdater.apkPath, versionInfo.fileSize, versionInfo.fileCheck)) {
        // 文件已下载
        if (listener != null) {
          listener.onDownloadProgress(100);
        }
      } else {
        if (listener != null) {
          listener.onCheckFinished(versionInfo);
        }
      }
    }

    // Request failures are reported as a finished check with null info.
    @Override
    public void onError(RequestError error, long requestId)
    {
      if (listener != null) {
        listener.onCheckFinished(null);
      }
    }

    @Override
    public void onComplete(long requestId)
    {
    }
  };

  public ImeUpdater(UpdateCallback listener)
  {
    this.listener = listener;
  }

  /**
   * 向服务器检测更新，结果由requestListener交给listener
   */
  public void checkVersion()
  {
    // The request's base fields come from the shared CommonRequestProvider. The version "3.1" and
    // command "1003" identify this call to the server.
    CheckVersionProtos.VersionRequest request = new CheckVersionProtos.VersionRequest();
    request.base = CommonRequestProvider.getInstance().getCommonProtos();
    BlcPbRequest.Builder builder = new BlcPbRequest.Builder();
    builder.url(RuntimeConfig.getUrlBase()).listener(requestListener).body(request).version("3.1").cmd("1003");
    RequestManager.addRequest(builder.build());
  }

  /**
   * 获取Ime的当前版本
   *
   * @param context 上下文
   * @return 版本
   */
  public static String getAppVersion(Context context)
  {
    // Reads the version name through the AiTalkInfo singleton, creating the singleton on first
    // use.
    return AiTalkInfo.getInstance(context).getVersionName();
  }

  /**
   * 检查ime.apk是否在sd卡中，在的话文件大小和安全校验码是否相同
   *
   * @param filePath 文件路径
   * @param filesize 期望的文件大小
   * @param check    期望的校验码
   * @return 文件存在且大小和校验码都相同时为true
   */
  public static boolean isApkValid(String filePath, long filesize, String check)
  {
    // Returns false as soon as the file is missing. Size is compared before the checksum, so a
    // file of the wrong size is rejected without hashing.
    File file = new File(filePath);
    return file.exists() && StorageUtil.getFileSize(file) == filesize &&
      TextUtils.equals(FileHashUtil.getMd5(new File(apkPath)), check);
  }

  /**
   * 开始下载文件
   *
   * @param versionInfo 要下载的文件
   */
  public void startDownload(VersionInfo versionInfo)
  {
    // A null info reports -1, an existing matching file reports 100 without downloading, and
    // anything else starts a new download.
    if (versionInfo == null) {
      if (listener != null) {
        listener.onDownloadProgress(-1);
      }
    } else if (isApkValid(apkPath, versionInfo.fileSize, versionInfo.fileCheck)) {
      if (listener != null) {
        listener.onDownloadProgress(100);
      }
    } else {
      final SimpleDownloadHelper helper = new SimpleDownloadHelper(versionInfo.downloadUrl);
      // The directory and file name match the ones in apkPath, which isApkValid and installApk
      // read.
      helper.download(downloadDir, "ime.apk", new SimpleDownloadHelper.OnDownloadProgressLisenter()
      {
        @Override
        public void onProgress(int progress)
        {
          // Progress from the helper is forwarded unchanged.
          if (listener != null) {
            listener.onDownloadProgress(progress);
          }
        }
      });
    }
  }


  /**
   * 安装ime.apk
   *
   * @param context      调用apk安装程序所用
   * @param showSettings 没有安装权限时是否打开授权设置页
   */
  public static void installApk(Activity context, boolean showSettings)
  {
    // From Android 8.0 the app needs the install-unknown-apps permission. Without it nothing is
    // installed; if showSettings is true, the settings page for this package opens instead, and
    // request code 4097 comes back to the Activity's onActivityResult.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
      if (showSettings) {
        Uri packageUri = Uri.parse("package:com.iflytek.inputmethod.wear.oppo");
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        context.startActivityForResult(intent, 4097);
      }
    } else {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      File file = new File(apkPath);
      // From Android 7.0 a file URI cannot be handed to another app, so a FileProvider content URI
      // with a read grant is used. Older versions pass the file URI and start a new task.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Uri apkUri = FileProvider.getUriForFile(context, "com.iflytek.inputmethod.wear.oppo.fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
      } else {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
      }
      context.startActivity(intent);
    }
  }

  /**
   * Any exception, including a null updateInfo or a numeric field that does not parse, makes the
   * whole result null, which onSuccess treats as no update.
   */
  private static VersionInfo parseVersionResponse(CheckVersionProtos.VersionResponse response)
  {
    try {
      CheckVersionProtos.UpdateInfo pbinfo = response.updateInfo;
      VersionInfo info = new VersionInfo();
      info.mSuccessful = true;
      info.fileCheck = pbinfo.fileCheck;
      info.assistantUrl = pbinfo.assistantUrl;
      // Empty numeric strings become 0. For example, a fileSize of "" gives 0, while "1048576"
      // gives 1048576 bytes; text such as "abc" throws and falls through to the catch.
      info.assistantVersion = TextUtils.isEmpty(pbinfo.assistantVersion) ? 0F : Float.valueOf(pbinfo.assistantVersion);
      info.downloadCtrl = TextUtils.isEmpty(pbinfo.downloadCtrl) ? 0 : Integer.valueOf(pbinfo.downloadCtrl);

      info.downloadUrl = pbinfo.downloadUrl;
      info.backupDownloadUrl = pbinfo.backupDownloadUrl;
      if (DebugLog.isEnabled()) {
        DebugLog.d("VersionUpdate", "pbinfo.backupDownloadUrl = " + pbinfo.backupDownloadUrl);
      }
      info.fileSize = TextUtils.isEmpty(pbinfo.fileSize) ? 0 : Long.valueOf(pbinfo.fileSize);
      info.showId = TextUtils.isEmpty(pbinfo.showId) ? 0 : Integer.valueOf(pbinfo.showId);
      info.thirdAssistant = TextUtils.isEmpty(pbinfo.thirdAssistant) ? 0 : Integer.valueOf(pbinfo.thirdAssistant);

      info.updateDetail = pbinfo.updateDetail;
      info.updateInfo = pbinfo.updateInfo;
      // Server codes are mapped through UpdateType.fromCode, so an unknown code means NoNeed.
      info.updateType = UpdateType.fromCode(pbinfo.needUpdate);
      info.updateVersion = pbinfo.updateVersion;
      info.noticeDesc = pbinfo.noticeDesc;
      if (DebugLog.isEnabled()) {
        DebugLog.i("VersionUpdate", "pbinfo.fileCheck = " + pbinfo.fileCheck + ", pbinfo.downloadUrl = " + pbinfo.downloadUrl
                + ", pbinfo.fileSize = " + pbinfo.fileSize + ", pbinfo.needUpdate = " + pbinfo.needUpdate
                + ", pbinfo.updateVersion = " + pbinfo.updateVersion);
      }
      return info;
    } catch (Exception e) {
      if (DebugLog.isEnabled()) {
        e.printStackTrace();
      }
      return null;
    }
  }
}
