/*
 * Carries one feedback entry between Android components as a Parcelable. writeToParcel and CREATOR
 * must handle the fields in the same order: id, content, reply, time.
 */
package com.lanveria.bigtwopoker.net.php.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条反馈：内容、客服回复、时间（毫秒）
 */
public class Feedback implements Parcelable {
	public int id;
	public String content;
	public String reply;
	public long time;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(content);
		dest.writeString(reply);
		dest.writeLong(time);
	}

	public static final Parcelable.Creator<Feedback> CREATOR = new Parcelable.Creator<Feedback>() {
		@Override
		public Feedback createFromParcel(Parcel in) {
			// Reads back in exactly the order writeToParcel wrote. Reordering either side would
			// shift every later field into the wrong member.
			Feedback fb = new Feedback();
			fb.id = in.readInt();
			fb.content = in.readString();
			fb.reply = in.readString();
			fb.time = in.readLong();
			return fb;
		}

		@Override
		public Feedback[] newArray(int size) {
			return new Feedback[size];
		}
	};
}
