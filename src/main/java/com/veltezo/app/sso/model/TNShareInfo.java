package com.veltezo.app.sso.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What to share or which platform to sign in with: shareScene is the platform code (0 QQ, 1 Weibo, 2 WeChat,
 * 3 Moments, 5 WeChat favourites, 7 Qzone, 13 WeCom), type the kind (1 image, 4 page, 5 mini program).
 * Travels to the entry screens as the intent extra "share_info".
 */
public class TNShareInfo implements Parcelable {
    public int shareScene;
    public int type;
    public String title;
    public String desc;
    public String jumpUrl;
    public String imgUrl;
    public String miniProgramPath;
    public String miniProgramUserName;
    public String miniProgramKey;
    public String miniProgramImageUrl;
    public Bitmap imgData;

    public TNShareInfo() {
    }

    protected TNShareInfo(Parcel in) {
        shareScene = in.readInt();
        type = in.readInt();
        title = in.readString();
        desc = in.readString();
        jumpUrl = in.readString();
        imgUrl = in.readString();
        miniProgramPath = in.readString();
        miniProgramUserName = in.readString();
        miniProgramKey = in.readString();
        miniProgramImageUrl = in.readString();
        imgData = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shareScene);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(jumpUrl);
        dest.writeString(imgUrl);
        dest.writeString(miniProgramPath);
        dest.writeString(miniProgramUserName);
        dest.writeString(miniProgramKey);
        dest.writeString(miniProgramImageUrl);
        dest.writeParcelable(imgData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TNShareInfo> CREATOR = new Creator<TNShareInfo>() {
        @Override
        public TNShareInfo createFromParcel(Parcel in) {
            return new TNShareInfo(in);
        }

        @Override
        public TNShareInfo[] newArray(int size) {
            return new TNShareInfo[size];
        }
    };
}
