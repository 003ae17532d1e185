/*
 * Owns a single FloatingView for the whole process and forwards show, hide, store and
 * recording-state calls to it. Callers should run initConfig before the first show, because the
 * view reads its position and window type from this singleton only while it is being built. Most
 * calls are posted to the current activity's UI thread and check the view again there, since
 * destroy may set it to null before the posted task runs. destroy also drops the singleton, so a
 * later getInstance returns a fresh manager with default settings.
 */
package com.quadania.mobileappsdk.record.ui;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class FloatingManager {

    /**
     * volatile so that the double-checked locking in getInstance never hands a partly built
     * instance to another thread.
     */
    private static volatile FloatingManager mInstance;
    /**
     * Created lazily by the first show and set back to null by destroy; every forwarding method
     * does nothing while it is null.
     */
    private FloatingView mFloatingView;

    /**
     * Set once initConfig runs; a new manager created after destroy starts false again.
     */
    private boolean isInit = false;  // 可以用于标记是否初始化过
    /**
     * Defaults to medium, so a view built without initConfig uses the medium layout at position
     * 0,0.
     */
    private String floatWindowType = FloatWindowType.FloatWindowTypeMedium;
    private int pointX;
    private int pointY;

    private FloatingManager() {
        GiantSDKLog.getInstance().i("giant", "FloatingManager:init-");
    }

    public static FloatingManager getInstance() {
        if(mInstance == null) {
            synchronized(FloatingManager.class) {
                if(mInstance == null) {
                    mInstance = new FloatingManager();
                }
            }
        }
        return mInstance;
    }

    public void show(){
        // The view is built here, on the calling thread, before any activity check. Its
        // constructor reads pointX, pointY and floatWindowType, so a later initConfig neither
        // moves nor resizes an existing view.
        if(mFloatingView == null){
            mFloatingView = new FloatingView(IZTLibBase.getInstance().getContext());
        }

        // With no current activity the view is still created but is never added to the window.
        if(IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null) {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mFloatingView != null) {
                        mFloatingView.show();
                    }
                }
            });
        }
    }

    public void destroy(){
        if(mFloatingView != null){
            // The singleton is cleared only when a view existed; with no view, destroy leaves the
            // manager and its config in place.
            mInstance = null;
            mFloatingView.destroy();
            mFloatingView = null;
        }
    }

    public void startRecord(){
        // Posting needs both a view and a current activity; if either is missing the call is
        // dropped, not queued for later.
        if(mFloatingView != null  && IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null){

            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because destroy may run between posting and this task running.
                    if(mFloatingView != null) {
                        mFloatingView.startRecord();
                    }
                }
            });


        }
    }

    public void endRecord(){
        if(mFloatingView != null  && IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null){

            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mFloatingView != null) {
                        mFloatingView.endRecord();
                    }
                }
            });


        }
    }

    public void store(){
        if(mFloatingView != null  && IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null){

            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(mFloatingView != null) {
                        mFloatingView.store();
                    }
                }
            });


        }
    }

    public void hide(){
        if(mFloatingView != null  && IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null){

            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(mFloatingView != null) {
                        mFloatingView.hide();
                    }
                }
            });



        }
    }

    /**
     * These values are read only when a FloatingView is constructed, so call this before the first
     * show or after destroy.
     */
    public void initConfig(int pointX,int pointY,String floatWindowType){
        this.isInit = true;
        this.pointX = pointX;
        this.pointY = pointY;
        this.floatWindowType = floatWindowType;
    }

    public boolean isInit() {
        return isInit;
    }

    public int getPointX() {
        return pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public String getFloatWindowType() {
        return floatWindowType;
    }

    /**
     * Runs on the caller's thread, unlike the posted methods.
     */
    public void  onResume(){
        if(mFloatingView != null){
            mFloatingView.onResume();
        }
    }

    /**
     * Not posted either; FloatingView.onStop pauses the elapsed-time counter and the blinking dot.
     */
    public void  onStop(){
        if(mFloatingView != null){
            mFloatingView.onStop();
        }
    }

    public void  pauseRecord(){
        if(mFloatingView != null && IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null){

            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(mFloatingView != null) {
                        mFloatingView.pauseRecord();
                    }
                }
            });

        }
    }

    public void  proceedRecord(){
        if(mFloatingView != null  && IZTLibBase.getInstance() != null && IZTLibBase.getInstance().getActivity() != null){

            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(mFloatingView != null) {
                        mFloatingView.proceedRecord();
                    }
                }
            });

        }
    }
}
