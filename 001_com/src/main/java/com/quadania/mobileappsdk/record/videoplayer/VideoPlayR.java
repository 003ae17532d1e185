/*
 * Turns symbolic resource names into runtime resource ids, so player code can reach layouts,
 * views, strings, dimensions, styles and drawables without referencing generated R fields. Each
 * nested class holds entry names for one resource type. Each getXxxIdentifier method passes such a
 * name, the matching type string from the top-level constants and the caller's package name to
 * Resources.getIdentifier. A name with no matching resource yields 0, which callers receive
 * unchanged.
 */
package com.quadania.mobileappsdk.record.videoplayer;

import android.content.Context;

public class VideoPlayR {
    /**
     * These type strings must equal Android's resource type names exactly, because getIdentifier
     * matches on them; a misspelling makes every lookup of that kind return 0.
     */
    public static final String LAYOUT = "layout";
    public static final String ID = "id";
    public static final String STRING = "string";
    public static final String DRAWABLE = "drawable";
    public static final String DIMEN = "dimen";
    public static final String STYLE = "style";

    //布局文件
    public static class Layout {
        /**
         * 播放器窗口
         */
        public static final String PLAYER_ACTIVITY = "evvenia_recorcd_layout_jz_player_activity";
        /**
         * Values are layout file names without the .xml extension; renaming a layout file without
         * updating its string here makes getLayoutIdentifier return 0 instead of failing at build
         * time.
         */
        public static final String DIALOG_VOLUME = "evvenia_recorcd_layout_jz_player_dialog_volume";
        public static final String DIALOG_BRIGHTNESS = "evvenia_recorcd_layout_jz_player_dialog_brightness";
        /**
         * 标准播放器
         */
        public static final String JZ_LAYOUT_STANDARD = "evvenia_recorcd_layout_jz_player_std";
        /**
         * 清晰度
         */
        public static final String JZ_LAYOUT_CLARITY = "evvenia_recorcd_layout_jz_player_clarity";
        public static final String JZ_LAYOUT_CLARITY_ITEM = "evvenia_recorcd_layout_jz_player_clarity_item";

        public static final String DIALOG_PROGRESS = "evvenia_recorcd_layout_jz_player_dialog_progress";
    }

    //控件ID
    public static class Id {
        /**
         * This is the only id here carrying the evvenia prefix; MyPlayer resolves it to find the
         * player view, so its value must equal the id name given to that view.
         */
        public static final String JZ_VIDEO = "evvenia_record_id_jz_video";
        /**
         * Ids without the evvenia prefix resolve to whichever view id has the same name in the app's
         * merged resources, so identical names share one id.
         */
        public static final String BACK = "back";
        public static final String TITLE = "title";
        public static final String LAYOUT_BOTTOM = "layout_bottom";
        //播放暂停
        public static final String START = "start";
        public static final String CURRENT = "current";

        public static final String BOTTOM_SEEK_PROGRESS = "bottom_seek_progress";
        public static final String TOTAL = "total";
        public static final String FULL_SCREEN = "fullscreen";
        public static final String CLARITY = "clarity";
        public static final String BACK_TINY = "back_tiny";

        public static final String SURFACE_CONTAINER = "surface_container";

        public static final String THUMB = "thumb";
        public static final String LOADING = "loading";

        public static final String DURATION_IMAGE_TIP = "duration_image_tip";
        public static final String LAYOUT_TOP = "layout_top";

        public static final String RETRY_LAYOUT = "retry_layout";
        public static final String RETRY_TEXT = "retry_text";
        public static final String RETRY_BTN = "retry_btn";

        public static final String BOTTOM_PROGRESS = "bottom_progress";

        public static final String VOLUME_IMAGE_TIP = "volume_image_tip";
        public static final String VOLUME_PROGRESSBAR = "volume_progressbar";
        public static final String DURATION_PROGRESSBAR = "duration_progressbar";

        public static final String TV_BRIGHTNESS = "tv_brightness";
        public static final String BRIGHTNESS_PROGRESSBAR = "brightness_progressbar";
        public static final String TV_CURRENT = "tv_current";
        public static final String TV_DURATION = "tv_duration";
        public static final String TV_VOLUME = "tv_volume";

        public static final String BATTERY_TIME_LAYOUT = "battery_time_layout";
        public static final String BATTERY_LEVEL = "battery_level";
        public static final String VIDEO_CURRENT_TIME = "video_current_time";
        public static final String REPLAY_TEXT = "replay_text";
        public static final String QUALITY = "quality";
        /**
         * 视频清晰度
         */

        public static final String QUALITY_SUPER = "quality_super";
        public static final String QUALITY_HIGH = "quality_high";
        /**
         * Lookups use the string value, so the constant's spelling does not affect which view id
         * is resolved.
         */
        public static final String QUALITY_MORMAL = "quality_normal";
    }

    //常量
    public static class StringKey {
        /**
         * 地址为空
         */
        public static final String NO_URL = "evvenia_record_no_url";
        /**
         * 是否确定播放
         */
        public static final String NOT_WIFI = "evvenia_record_tips_not_wifi";
        /**
         * 取消播放按钮
         */
        public static final String NOT_WIFI_CANCEL = "evvenia_record_tips_not_wifi_cancel";
        /**
         * 确认播放按钮
         */
        public static final String NOT_WIFI_CONFIRM = "evvenia_record_tips_not_wifi_confirm";
    }

    //尺寸
    public static class Dimen {
        /**
         * 开始暂停按钮尺寸
         */
        public static final String JZ_START_BUTTON_W_H_NORMAL = "evvenia_record_jz_start_button_w_h_normal";
        /**
         * getDimenIdentifier returns only the resource id; the caller still has to read the actual
         * pixel size through Resources.
         */
        public static final String JZ_START_BUTTON_W_H_FULLSCREEN = "evvenia_record_jz_start_button_w_h_fullscreen";
    }

    //主题
    public static class Style {
        /**
         * 对话框
         */
        public static final String STYLE_DIALOG_PROGRESS = "evvenia_record_jz_style_dialog_progress";
    }

    //图片
    public static class Drawable {
        public static final String JZ_CLICK_PLAY_SELECTOR = "evvenia_record_drawable_jz_click_play_selector";
        public static final String JZ_CLICK_PAUSE_SELECTOR = "evvenia_record_drawable_jz_click_pause_selector";
        /**
         * Unlike its neighbours, this name carries an h5sdk_player prefix, and lookups use it
         * exactly, so the drawable must exist under that name.
         */
        public static final String JC_CLICK_ERROR_SELECTOR = "h5sdk_player_jc_click_error_selector";
        public static final String JZ_CLICK_REPLAY_SELECTOR = "evvenia_record_drawable_jz_click_replay_selector";
        public static final String JZ_ENLARGE = "evvenia_record_drawable_jz_enlarge";
        public static final String JZ_SHRINK = "evvenia_record_drawable_jz_shrink";

        //battery level,value from 10 to 100
        public static final String BATTERY_LEVEL_10 = "evvenia_record_drawable_jz_battery_level_10";
        /**
         * Each level name is a separate drawable with no entries between the listed steps, so
         * mapping a battery percentage onto one of them is left to the caller.
         */
        public static final String BATTERY_LEVEL_30 = "evvenia_record_drawable_jz_battery_level_30";
        public static final String BATTERY_LEVEL_50 = "evvenia_record_drawable_jz_battery_level_50";
        public static final String BATTERY_LEVEL_70 = "evvenia_record_drawable_jz_battery_level_70";
        public static final String BATTERY_LEVEL_90 = "evvenia_record_drawable_jz_battery_level_90";
        public static final String BATTERY_LEVEL_100 = "evvenia_record_drawable_jz_battery_level_100";

        public static final String FORWARD_ICON = "evvenia_record_drawable_jz_forward_icon";
        public static final String BACKWARD_ICON = "evvenia_record_drawable_jz_backward_icon";
        public static final String ADD_VOLUME = "evvenia_record_drawable_jz_add_volume";
        public static final String CLOSE_VOLUME = "evvenia_record_drawable_jz_close_volume";
    }

    /**
     * Resolves a layout name in the package returned by context.getPackageName(); library
     * resources merged into the app are found there, and a missing name gives 0, which MyPlayer
     * hands straight to setContentView.
     */
    public static int getLayoutIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, LAYOUT, context.getPackageName());
    }

    /**
     * Ids declared inline with @+id in any merged layout become entries of type id, which is what
     * this lookup searches.
     */
    public static int getIdIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, ID, context.getPackageName());
    }

    /**
     * The returned string resource id still has to be passed to getString or a similar call to
     * obtain the text.
     */
    public static int getStringIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, STRING, context.getPackageName());
    }

    public static int getDrawableIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, DRAWABLE, context.getPackageName());
    }

    public static int getDimenIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, DIMEN, context.getPackageName());
    }

    /**
     * Returns the id of the style entry itself, usable wherever a theme resource id is expected.
     */
    public static int getStyleIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, STYLE, context.getPackageName());
    }
}
