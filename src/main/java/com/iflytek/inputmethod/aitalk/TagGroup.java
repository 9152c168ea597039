/*
 * Parcelable pair of one tag name and its list of values, so a name and its values are stored and
 * passed together.
 */
package com.iflytek.inputmethod.aitalk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 由于设置标签的接口中标签名参数和标签值参数必须是一一对应关系，故使用此类封装添加标签接口的参数，统一进行标签设置
 */
public final class TagGroup implements Parcelable {
  /** 标签名 */
  public String name;
  /** 标签值 */
  public List<String> values;

  /**
   * Required by Parcelable; createFromParcel delegates to the Parcel constructor.
   */
  public static final Creator<TagGroup> CREATOR = new Creator() {
    public TagGroup createFromParcel(Parcel source) {
      return new TagGroup(source);
    }

    public TagGroup[] newArray(int size)
    {
      return new TagGroup[size];
    }
  };

  public TagGroup(String name, List<String> values)
  {
    this.name = name;
    this.values = values;
  }

  /**
   * Reads fields in the order writeToParcel writes them, name first and then values. The list is
   * always created here, so values is never null after unparceling.
   */
  public TagGroup(Parcel in)
  {
    name = in.readString();
    values = new ArrayList<String>();
    in.readStringList(values);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags)
  {
    out.writeString(name);
    out.writeStringList(values);
  }
}
