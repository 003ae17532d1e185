/*
 * Holds share content for GAShareParams: text fields, an open extra map and one media value.
 * setObjMedia records media both in image and in a typed field chosen by its runtime class.
 * objMediaType names which typed field writeToParcel should carry, and it stays -1 until a
 * recognized media type is set. The getters return the fields themselves, so lists, maps and
 * bitmaps are shared with the caller.
 */
package com.quadania.mobile.standardgasdk.sharesdk;

import android.graphics.Bitmap;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class InnerShareParams implements Parcelable {

    /**
     * Codes stored in objMediaType; GAShareParams uses them to pick the one media field it
     * parcels.
     */
    public class MediaType {
        public static final int TYPE_BITMAP = 1;
        public static final int TYPE_FILE = 2;
        public static final int TYPE_NET_IMGURL = 3;
        public static final int TYPE_RES_ID = 4;
        public static final int TYPE_IMG_LIST = 5;
    }

    protected String title;
    protected String text;
    protected String targetUrl;
    protected String videoUrl;
    /**
     * -1 means no recognized media has been set.
     */
    protected int objMediaType = -1;
    protected Object image;
    protected Bitmap bitmap;
    protected File file;
    protected String netImgUrl;
    /**
     * -1 means no resource id; GAShareParams writes no TYPE_RES_ID value while it is -1.
     */
    protected int resId = -1;
    protected ArrayList<String> imgList;

    /**
     * Starts empty rather than null, and toString reads it directly.
     */
    protected HashMap<String, Object> more = new HashMap<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }


    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Object getObjMedia() {
        return image;
    }

    /**
     * Keeps media in image and also in the typed field for its runtime class, setting objMediaType.
     * null is ignored. Other classes update image but leave objMediaType unchanged. Earlier typed
     * fields are not cleared: setting a File after a Bitmap keeps bitmap, but only the file is
     * parcelled.
     */
    public void setObjMedia(Object media) {
        if (media != null) {
            image = media;
            if (media instanceof Bitmap) {
                bitmap = (Bitmap) media;
                objMediaType = MediaType.TYPE_BITMAP;
            } else if (media instanceof File) {
                file = (File) media;
                objMediaType = MediaType.TYPE_FILE;
            } else if (media instanceof String) {
                netImgUrl = (String) media;
                objMediaType = MediaType.TYPE_NET_IMGURL;
            } else if (media instanceof Integer) {
                resId = (Integer) media;
                objMediaType = MediaType.TYPE_RES_ID;
            } else if (media instanceof ArrayList) {
                // Only the ArrayList class is tested and the elements are not checked. Other List
                // classes match no branch and change only image.
                imgList = (ArrayList<String>) media;
                objMediaType = MediaType.TYPE_IMG_LIST;
            }
        }
    }

    public HashMap<String, Object> getExtraMap() {
        return more;
    }

    /**
     * Stores the caller's map itself, so later changes to it show up in these params.
     */
    public void setExtraMap(HashMap<String, Object> more) {
        this.more = more;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public File getFile() {
        return file;
    }

    public String getNetImgUrl() {
        return netImgUrl;
    }

    public int getResId() {
        return resId;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public int getObjMediaType() {
        return objMediaType;
    }

    @Override
    public String toString() {
        // videoUrl and the media values themselves are left out.
        return "ShareParams{" +
                "title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", objMediaType='" + objMediaType + '\'' +
                ", extraMap='" + more.toString() + '}';
    }
}
