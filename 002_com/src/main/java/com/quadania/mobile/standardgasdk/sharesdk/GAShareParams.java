/*
 * Parcelable form of the share parameters. writeToParcel writes title, text, targetUrl, videoUrl,
 * the extra map and objMediaType, then at most one media value chosen by objMediaType. The Parcel
 * constructor reads these back in the same order, and CREATOR rebuilds instances from it. Only the
 * typed media field selected through setObjMedia is carried.
 */
package com.quadania.mobile.standardgasdk.sharesdk;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GAShareParams extends InnerShareParams {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.targetUrl);
        dest.writeString(this.videoUrl);
        // Parcel serializes the HashMap, so every value in the extra map must be Serializable for
        // the write to succeed.
        dest.writeSerializable(this.more);
        dest.writeInt(this.objMediaType);
        // At most one media value follows, and only when its field is set. For example, type 3
        // with netImgUrl "a.png" appends one string, while type -1 appends nothing.
        if (bitmap != null && objMediaType == MediaType.TYPE_BITMAP) {
            dest.writeParcelable(bitmap, flags);
        } else if (file != null && objMediaType == MediaType.TYPE_FILE) {
            dest.writeSerializable(file);
        } else if (!TextUtils.isEmpty(netImgUrl) && objMediaType == MediaType.TYPE_NET_IMGURL) {
            dest.writeString(netImgUrl);
        } else if (resId != -1 && objMediaType == MediaType.TYPE_RES_ID) {
            dest.writeInt(resId);
        } else if (imgList != null && objMediaType == MediaType.TYPE_IMG_LIST) {
            dest.writeStringList(imgList);
        }
    }

    public GAShareParams() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; the media branch is chosen by objMediaType
     * alone.
     */
    protected GAShareParams(Parcel in) {
        this.title = in.readString();
        this.text = in.readString();
        this.targetUrl = in.readString();
        this.videoUrl = in.readString();
        // readSerializable returns null when more was null on the writing side.
        this.more = (HashMap<String, Object>) in.readSerializable();
        this.objMediaType = in.readInt();
        if (objMediaType == MediaType.TYPE_BITMAP) {
            bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        } else if (objMediaType == MediaType.TYPE_FILE) {
            file = (File) in.readSerializable();
        } else if (objMediaType == MediaType.TYPE_NET_IMGURL) {
            netImgUrl = in.readString();
        } else if (objMediaType == MediaType.TYPE_RES_ID) {
            resId = in.readInt();
        } else if (objMediaType == MediaType.TYPE_IMG_LIST) {
            imgList = in.createStringArrayList();
        }
    }

    public static final Parcelable.Creator<GAShareParams> CREATOR = new Parcelable.Creator<GAShareParams>() {
        @Override
        public GAShareParams createFromParcel(Parcel source) {
            return new GAShareParams(source);
        }

        @Override
        public GAShareParams[] newArray(int size) {
            return new GAShareParams[size];
        }
    };
}
