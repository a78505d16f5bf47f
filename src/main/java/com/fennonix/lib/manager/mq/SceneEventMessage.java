package com.fennonix.lib.manager.mq;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A screen-to-screen event; Parcelable, as it also crosses the web process's AIDL
 * (WebviewMessange).
 */
public class SceneEventMessage extends BaseEventMessage implements Parcelable {

    public static SceneEventMessage obtain() {
        return new SceneEventMessage();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventType);
        dest.writeLong(msgId);
        dest.writeValue(actionEnum);
        dest.writeBundle(getData());
        dest.writeBundle(getExtra());
    }

    public static final Creator<SceneEventMessage> CREATOR = new Creator<SceneEventMessage>() {
        @Override
        public SceneEventMessage createFromParcel(Parcel in) {
            SceneEventMessage message = new SceneEventMessage();
            message.eventType = in.readInt();
            message.msgId = in.readLong();
            message.actionEnum = in.readValue(SceneEventMessage.class.getClassLoader());
            message.setData(in.readBundle(SceneEventMessage.class.getClassLoader()));
            message.setExtra(in.readBundle(SceneEventMessage.class.getClassLoader()));
            return message;
        }

        @Override
        public SceneEventMessage[] newArray(int size) {
            return new SceneEventMessage[size];
        }
    };
}
