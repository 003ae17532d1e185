/*
 * Turns a share image into a branded poster and then shares the poster as a plain image.
 * doInBackground copies the share file into NetHelper's save directory, loads it, and passes it to
 * mergeBitmap. mergeBitmap draws a blurred full-size background, a logo at top-left, a QR code at
 * bottom-right, and a white-framed, unblurred, scaled copy of the picture, with all sizes taken
 * from orientation-specific ratios. onPostExecute runs on the main thread, saves the result as
 * JPEG under the same file name, points the share params at it and calls MShareSDK.doShare with
 * the image type. A failure anywhere in the background step returns null, and then nothing is
 * shared.
 */
package com.evvenia.gup.sharesdk.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MergeBitmapTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Modified in onPostExecute: setObjMedia replaces its media with the merged file before the
     * share starts.
     */
    private GAShareParams shareParams;
    private String platName;

    public MergeBitmapTask(String platName, GAShareParams shareParams) {
        this.platName = platName;
        this.shareParams = shareParams;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        try {

            // Same directory and file-name rule as the FeedBackDialog copy.
            File fileTarget = new File(NetHelper.getSaveDirectory(IZTLibBase.getInstance().getContext()) + "/" + shareParams.getFile().getName());
            //保留一份分享图片
            FileUtils.copyFile(shareParams.getFile(), fileTarget, null);
            //打水印
            Bitmap backGroundBitmap = ImageUtils.getBitmap(fileTarget);
            // The orientation flag chooses between the two layout ratio sets in mergeBitmap.
            return mergeBitmap(backGroundBitmap, IZTLibBase.getInstance().getContext(), IZTLibBase.getInstance().isLandscape());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Reached only when a Throwable was caught; onPostExecute then returns without sharing.
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap newBitmap) {
        if(null == newBitmap){
            return;
        }
        try {
            // Saved under the share file's name in the save directory, so the merged JPEG becomes
            // the media that is shared.
            File newFile = new File(NetHelper.getSaveDirectory(IZTLibBase.getInstance().getActivity()) + "/" + shareParams.getFile().getName());
            ImageUtils.save(newBitmap, newFile, Bitmap.CompressFormat.JPEG, true);
            shareParams.setObjMedia(newFile);
            MShareSDK.getInstance().doShare(IZTLibBase.getInstance().getActivity(), platName, shareParams, GAShareType.GAShareTypeImage);
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().d("MergeBitmapTask", "MergeBitmapTask -- MergeBitmapTask: exception " + throwable.getMessage());
        }
    }

    /**
     * Every size is a fraction of the background height, except ContentWidth, which uses the
     * width. Example for a 1080x1920 portrait image: logo 559x249, top margin 30, QR code 255x288
     * placed 57.6 from the right and 28.8 from the bottom, and content 648x1152.
     */
    private static Bitmap mergeBitmap(Bitmap backGroundBitmap, Context mContext, boolean isLandscape) {
        int blurRadius = 24; //给截屏图高斯模糊的半径
        Bitmap blurBitmap = ImageUtils.renderScriptBlur(backGroundBitmap, blurRadius, false);
        int bg_width = blurBitmap.getWidth();
        int bg_height = blurBitmap.getHeight();
        float iconWidthRate;             // logo图宽占logo图高
        float heightRate;               // logo图高占黑板高
        float ratioTopMargin;          // 白色方框边框宽度占黑板高
        float ratioBottomMargin;         // 二维码图片距离底部的距离占黑板高
        float ratioRightMargin;           // 二维码距离右边的距离占黑板高
        float QRHeightRate;             // 二维码高占黑板高
        float QRwidthRate;              // 二维码宽占二维码高
        float contentWidthRate;        // 分享图的长宽占黑板的长宽
        if (isLandscape) {
            iconWidthRate = 0.833f;
            heightRate = 0.29f;
            ratioTopMargin = 0.03f;
            ratioBottomMargin = 0.016f;
            ratioRightMargin = 0.016f;
            QRHeightRate = 0.29f;
            QRwidthRate = 0.878f;
            contentWidthRate = 0.65f;
        } else {
            iconWidthRate = 2.245f;
            heightRate = 0.13f;
            ratioTopMargin = 0.016f;
            ratioBottomMargin = 0.015f;
            ratioRightMargin = 0.03f;
            QRHeightRate = 0.15f;
            QRwidthRate = 0.888f;
            contentWidthRate = 0.6f;
        }

        // logoMarginTop is also used as the thickness of the white frame around the content, and
        // it feeds into the content position.
        int logoMarginTop = (int) (bg_height * ratioTopMargin);
        int logoHeight = (int) (bg_height * heightRate);
        int logoWidth = (int) (logoHeight * iconWidthRate);
        float QRBottomMargin = bg_height * ratioBottomMargin;     // 二维码图片距离底部的距离
        float QRRightMargin = bg_height * ratioRightMargin;       // 二维码距离右边的距离
        int QRHeight = (int) (bg_height * QRHeightRate);
        int QRWidth = (int) (QRHeight * QRwidthRate);
        // Both content sides use contentWidthRate, so the scaled picture keeps the background's
        // aspect ratio.
        int ContentHeight = (int) (bg_height * contentWidthRate);

        int ContentWidth = (int) (bg_width * contentWidthRate);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The shadow layer gives the white frame a gray halo with a radius of 10 pixels.
        paint.setShadowLayer(10, 0, 0, 0xff888888);
        // The canvas has the same size and pixel config as the blurred image, so the output is the
        // same size as the input.
        Bitmap modelBitmap = Bitmap.createBitmap(bg_width, bg_height, blurBitmap.getConfig());
        Canvas canvas = new Canvas(modelBitmap);
        //模糊背景图
        canvas.drawBitmap(blurBitmap, new Matrix(), null);
        if (isLandscape) {
            //绘制左上角logo
            Bitmap iconBmp = getImageFromAssetsFile(mContext, "giant_shareplugin_screenshot_logo_l.png");
            Bitmap logo = ImageUtils.scale(iconBmp, logoWidth, logoHeight);
            canvas.drawBitmap(logo, 0, 0, null);

            {
                //绘制右下角二维码
                Bitmap qrcodeBmp = getImageFromAssetsFile(mContext, "giant_shareplugin_screenshot_qr_l.png");
                Bitmap qr = ImageUtils.scale(qrcodeBmp, QRWidth, QRHeight);
                // The QR code is anchored to the bottom-right corner, offset by the two margins.
                canvas.drawBitmap(qr, bg_width - QRWidth - QRRightMargin, bg_height - QRHeight - QRBottomMargin, null);
            }
            {
                //计算分享截图目标尺寸/位置
                int ContentX = (int) ((bg_width - logoWidth - QRWidth - ContentWidth - QRRightMargin - logoMarginTop * 2) / 2);
                // Landscape example for 1920x1080: logo 260x313, margin 32, QR width 274, content
                // 1248x702, so ContentX = (1920-260-274-1248-17.28-64)/2 = 28, and ContentY =
                // (1080-702)/2 = 189.
                int ContentY = (bg_height - ContentHeight) / 2;
                // The parse only turns the int into a float, with the same value.
                float left = Float.parseFloat(ContentX + "");
                float top = Float.parseFloat(ContentY + "");
                float right = left + ContentWidth + logoMarginTop * 2;
                float bottom = top + ContentHeight + logoMarginTop;
                //绘制白色方框
                canvas.drawRect(logoWidth + left, top - logoMarginTop, logoWidth + right, bottom, paint);
                // Scales the original unblurred image, not blurBitmap, so the framed content stays
                // sharp over the blurred background.
                Bitmap shareBitmap = ImageUtils.scale(backGroundBitmap, ContentWidth, ContentHeight);
                // Drawn at x = 260 + 32 + 28 = 320 and y = 189 in the landscape example, inside
                // the frame.
                canvas.drawBitmap(shareBitmap, logoWidth + logoMarginTop + left, Float.parseFloat(ContentY + ""), null);
            }

        } else {
            //绘制左上角logo
            Bitmap iconBmp = getImageFromAssetsFile(mContext, "giant_shareplugin_screenshot_logo_p.png");
            Bitmap logo = ImageUtils.scale(iconBmp, logoWidth, logoHeight);
            canvas.drawBitmap(logo, 0, 0, null);
            {
                //绘制右下角二维码
                Bitmap qrcodeBmp = getImageFromAssetsFile(mContext, "giant_shareplugin_screenshot_qr_p.png");
                Bitmap qr = ImageUtils.scale(qrcodeBmp, QRWidth, QRHeight);
                canvas.drawBitmap(qr, bg_width - QRWidth - QRRightMargin, bg_height - QRHeight - QRBottomMargin, null);
            }
            {
                //计算分享截图目标尺寸/位置
                int ContentY = (int) ((bg_height - logoHeight - QRHeight - ContentHeight - QRBottomMargin - logoMarginTop * 2) / 2);
                // Portrait example from above: ContentY = (1920-249-288-1152-28.8-60)/2 = 71, and
                // ContentX = (1080-648)/2 = 216.
                int ContentX = (bg_width - ContentWidth) / 2;
                float left = Float.parseFloat(ContentX + "");
                float top = Float.parseFloat(ContentY + "");
                float right = left + ContentWidth + logoMarginTop;
                // In portrait the block is pushed down by logoHeight rather than right by
                // logoWidth, so the content sits below the logo.
                float bottom = top + ContentHeight + logoMarginTop * 2;
                //绘制白色方框
                canvas.drawRect(left - logoMarginTop, logoHeight + top, right, logoHeight + bottom, paint);
                Bitmap shareBitmap = ImageUtils.scale(backGroundBitmap, ContentWidth, ContentHeight);
                // The picture is drawn at (216, 350) in the portrait example, inside the frame.
                canvas.drawBitmap(shareBitmap, left, logoHeight + logoMarginTop + top, null);
            }
        }
        return modelBitmap;
    }

    /**
     * 根据asset文件名，加载assets资源图片
     */
    private static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        // Returns null when the asset cannot be opened or read; the error is only printed.
        Bitmap image = null;
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }
}
