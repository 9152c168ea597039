/*
 * Parcelable record describing one dictionary, with metadata strings, version, size and a flags
 * word whose bit fields decide acceptance. Fields are public and filled in directly by loaders and
 * readers.
 */
package com.iflytek.inputmethod.aitalk;

import android.os.Parcel;
import android.os.Parcelable;

public final class DictInfo implements Parcelable {
	private boolean enabled;
	public String key;
	public int version;
	public String locale;
	public String title;
	public String description;
	public String url;
	public String author;
	public String checksum;
	public int flags;
	public String extra;
	public String md5;
	public int size;
	public boolean writable;

	public DictInfo() {
	}

	public boolean isValid() {
		// Valid needs bits 4 to 7 clear and the low four bits equal to 1: flags 0x01 passes, while
		// 0x11 and 0x02 fail.
		return this.isBasic() && (this.flags & 15) == 1;
	}

	public boolean isBasic() {
		return (this.flags & 240) == 0;
	}

	public String toString() {
		// Lists eight fields separated by commas; description, checksum, flags, extra, writable
		// and enabled are left out, and null fields print as "null".
		StringBuffer builder = new StringBuffer();
		builder.append(this.key).append(",");
		builder.append(this.locale).append(",");
		builder.append(this.title).append(",");
		builder.append(this.author).append(",");
		builder.append(this.url).append(",");
		builder.append(this.md5).append(",");
		builder.append(this.size).append(",");
		builder.append(this.version);
		return builder.toString();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
	 * without the other misaligns every later value.
	 */
	protected DictInfo(Parcel in) {
		this.title = in.readString();
		this.author = in.readString();
		this.url = in.readString();
		this.md5 = in.readString();
		this.key = in.readString();
		this.locale = in.readString();
		this.checksum = in.readString();
		this.size = in.readInt();
		this.description = in.readString();
		this.version = in.readInt();
		this.writable = in.readInt() != 0;
		this.extra = in.readString();
		this.flags = in.readInt();
		this.enabled = in.readInt()!=0;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.author);
		dest.writeString(this.url);
		dest.writeString(this.md5);
		dest.writeString(this.key);
		dest.writeString(this.locale);
		dest.writeString(this.checksum);
		dest.writeInt(this.size);
		dest.writeString(this.description);
		dest.writeInt(this.version);
		dest.writeInt(this.writable ? 1 : 0);
		dest.writeString(this.extra);
		dest.writeInt(this.flags);
		dest.writeInt(this.enabled?1:0);
	}

	public static final Creator<DictInfo> CREATOR = new Creator<DictInfo>() {
		public DictInfo createFromParcel(Parcel source) {
			return new DictInfo(source);
		}

		public DictInfo[] newArray(int size) {
			return new DictInfo[size];
		}
	};

}
