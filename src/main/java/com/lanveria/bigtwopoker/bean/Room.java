/*
 * Describes one game room by id, type, server, base chip, player count, password flag and name,
 * and can be passed between components as a Parcelable.
 */
package com.lanveria.bigtwopoker.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Room implements Parcelable{
	public int roomId;
	public int roomType;
	public int serverId;
	public int baseChip;
	public int userCount;
	public int hasPassWord;// 房间是否有密码
	public String roomName;

	@Override
	public String toString() {
		return roomId + "," + roomType + "," + serverId + "," + baseChip + ","
				+ userCount + "," + hasPassWord + "," + roomName;
	}

	/**
	 * Reads the seven fields in the same order writeToParcel writes them; the int and string
	 * sequence must stay aligned on both sides, or every later field is misread.
	 */
	public static Creator<Room> CREATOR = new Creator<Room>() {

		@Override
		public Room[] newArray(int size) {
			return new Room[size];
		}

		@Override
		public Room createFromParcel(Parcel source) {
			Room room = new Room();
			room.roomId = source.readInt();
			room.roomType = source.readInt();
			room.serverId = source.readInt();
			room.baseChip = source.readInt();
			room.userCount = source.readInt();
			room.hasPassWord = source.readInt();
			room.roomName = source.readString();
			return room;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(roomId);
		dest.writeInt(roomType);
		dest.writeInt(serverId);
		dest.writeInt(baseChip);
		dest.writeInt(userCount);
		dest.writeInt(hasPassWord);
		dest.writeString(roomName);
	}

}
