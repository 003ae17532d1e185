/*
 * Holds one int constant, FloatWindowPosition, whose value is zero.
 */
package com.quadania.mobileappsdk.record.ui;

public final class FloatWindowPosition {

    /**
     * 悬浮窗位置
     */
    public final static int FloatWindowPosition = 0;
}
