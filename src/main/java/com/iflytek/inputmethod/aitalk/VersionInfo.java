/*
 * Update description filled from the server response and passed between components as a
 * Parcelable. writeToParcel writes the inherited BasicInfo fields first and then this class's
 * fields, and the Parcel constructor reads them back in exactly that order. Adding or reordering a
 * field therefore means changing both methods together.
 */
package com.iflytek.inputmethod.aitalk;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.inputmethod.blc.entity.BasicInfo;

/**
 * 封装从服务器获取的版本信息
 */
public final class VersionInfo extends BasicInfo implements Parcelable
{
  /** 更新方式 */
  public UpdateType updateType;

  /** 更新原因 */
  public String updateInfo;

  /** 更新文件下载地址 */
  public String downloadUrl;

  /** 文件版本 */
  public String updateVersion;

  /** 更新详情 */
  public String updateDetail;

  /** 用途尚不明确 */
  public int thirdAssistant;

  /** 展示标志 */
  public int showId;

  /** 两轮更新新版本的Url **/
  public String assistantUrl;

  /** 两轮更新新版本的版本号 **/
  public float assistantVersion;

  /** 下载控制值 **/
  public int downloadCtrl;

  /** 更新文件的大小，单位byte */
  public long fileSize;

  /** 安全校验使用 */
  public String fileCheck;

  /** 更新提示文案 **/
  public String noticeDesc;

  /** 备用下载地址 */
  public String backupDownloadUrl;

  /**
   * Required by Parcelable; createFromParcel delegates to the Parcel constructor.
   */
  public static final Creator<VersionInfo> CREATOR = new Creator() {
    public VersionInfo createFromParcel(Parcel source)
    {
      return new VersionInfo(source);
    }

    public VersionInfo[] newArray(int size)
    {
      return new VersionInfo[size];
    }
  };

  /**
   * Used when fields are filled one by one, as ImeUpdater does when parsing a response.
   */
  public VersionInfo() {

  }

  public VersionInfo(Parcel in)
  {
    mType = in.readInt();
    mRequestId = in.readLong();
    // The boolean travels as an int: 1 means true and any other value means false.
    mSuccessful = (in.readInt() == 1);
    mDesc = in.readString();

    // Stored by enum name, so a value written as "Force" is read back as Force. A name that
    // matches no constant makes valueOf throw.
    updateType = UpdateType.valueOf(in.readString());
    updateInfo = in.readString();
    downloadUrl = in.readString();
    updateVersion = in.readString();
    updateDetail = in.readString();
    thirdAssistant = in.readInt();
    showId = in.readInt();

    assistantUrl = in.readString();
    assistantVersion = in.readFloat();
    downloadCtrl = in.readInt();
    fileSize = in.readLong();
    fileCheck = in.readString();
    noticeDesc = in.readString();
    backupDownloadUrl = in.readString();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags)
  {
    // The order here must mirror the Parcel constructor field for field, because Parcel data
    // carries no field names.
    out.writeInt(mType);
    out.writeLong(mRequestId);
    out.writeInt(mSuccessful ? 1 : 0);
    out.writeString(mDesc);

    out.writeString(updateType.toString());
    out.writeString(updateInfo);
    out.writeString(downloadUrl);
    out.writeString(updateVersion);
    out.writeString(updateDetail);
    out.writeInt(thirdAssistant);
    out.writeInt(showId);

    out.writeString(assistantUrl);
    out.writeFloat(assistantVersion);
    out.writeInt(downloadCtrl);
    out.writeLong(fileSize);
    out.writeString(fileCheck);
    out.writeString(noticeDesc);
    out.writeString(backupDownloadUrl);
  }
}
