/*
 * Bottom-anchored dialog with two image buttons that reports through BottomDialogCallBack which
 * one was tapped, or that it closed without a choice. The constructor pins the window to the
 * bottom centre and makes it cancelable by the back key and by outside touches. onCreate inflates
 * the layout by resource name, stretches it to the display width and wires both images to onClick.
 * A click passes a static 800 ms double-click guard, invokes onClickLeft or onClickRight, sets
 * isCheckBtn and dismisses, so the callback's dismiss fires only when the dialog closes some other
 * way.
 */
package com.quadania.mobileappsdk.webview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;

public class DialogBottomMenu extends Dialog implements
        View.OnClickListener {

    /**
     * 按钮回调（接口回调，传递数据）
     *
     */
    public interface BottomDialogCallBack {
        public void onClickLeft();

        /**
         * 右边按钮被点击回调
         */
        public void onClickRight();

        public void dismiss();
    }

    /**
     * 按钮回调监听
     */
    private BottomDialogCallBack tipsDialogCallBack;

    private ImageView evvenia_base_id_image_camera;

    private ImageView evvenia_base_id_image_photo;
    /**
     * 记录上次点击的时间
     */
    private static long lastClickTime;

    /**
     * Set just before a button-driven dismiss and reset by show, so dismiss can tell a choice from
     * a cancel.
     */
    private boolean isCheckBtn = false;
    private Context context;

    private int getResourceId(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * @param context    上下文
     * @param clickInter 按钮点击及关闭时调用的接口
     */
    public DialogBottomMenu(Context context, BottomDialogCallBack clickInter) {
        super(context, ResourceUtil.getStyleId(context,"evvenia_base_main_dialog"));

        this.context = context;
        this.tipsDialogCallBack = clickInter;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.x = 0;
        windowParams.y = 0;
        window.setAttributes(windowParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceUtil.getLayoutId(context,"evvenia_base_layout_dialog_bottommenu"), null);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The minimum width equals the display width in pixels, so the menu spans the screen edge
        // to edge.
        view.setMinimumWidth(point.x);
        setContentView(view);

        evvenia_base_id_image_camera = (ImageView) findViewById(ResourceUtil.getId(context, "evvenia_base_id_image_camera"));
        evvenia_base_id_image_photo = (ImageView) findViewById(ResourceUtil.getId(context, "evvenia_base_id_image_photo"));

        evvenia_base_id_image_photo.setOnClickListener(this);
        evvenia_base_id_image_camera.setOnClickListener(this);
    }

    @Override
    public void show() {
        isCheckBtn = false;
        super.show();
    }

    @Override
    public void dismiss() {
        // The back key and outside touches also end here with isCheckBtn false, which is how the
        // callback learns of a close without a choice.
        if (!isCheckBtn) {
            if (tipsDialogCallBack != null) {
                tipsDialogCallBack.dismiss();
            }
        }
        super.dismiss();
    }

    /**
     * 防两次点击事件
     *
     * @return 距上次点击不足800毫秒时返回true
     */
    public static boolean isFastDoubleClick() {
        // lastClickTime is static, so the guard spans every instance, and a rejected click does
        // not update it. For example, with clicks at 1000, 1500 and 1900 ms, the one at 1500 gives
        // 500 and is dropped, while the one at 1900 gives 900 from 1000 and passes. A difference
        // of 0 or less also passes.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            ZTGiantCommonUtils.ZTLog.d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        /**
         * 防两次点击事件
         */
        if (isFastDoubleClick()) {
            // A rejected click neither calls back nor dismisses, so the dialog stays open.
            return;
        }

        int id = v.getId();
        // Ids are resolved by name each time, matching the lookup in onCreate. The camera image
        // maps to onClickLeft and the photo image to onClickRight.
        if (id == ResourceUtil.getId(context, "evvenia_base_id_image_camera")) {
            if (tipsDialogCallBack != null) {
                tipsDialogCallBack.onClickLeft();
            }
        } else if (id == ResourceUtil.getId(context, "evvenia_base_id_image_photo")) {
            if (tipsDialogCallBack != null) {
                tipsDialogCallBack.onClickRight();
            }
        }
        // Set before dismiss so the override skips the close-without-choice callback.
        isCheckBtn = true;
        dismiss();
    }

}
