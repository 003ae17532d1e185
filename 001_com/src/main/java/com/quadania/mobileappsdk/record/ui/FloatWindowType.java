/*
 * String size codes that FloatingView compares when picking its layout; any other value falls back
 * to medium.
 */
package com.quadania.mobileappsdk.record.ui;

public final class FloatWindowType {

    /**
     * 大悬浮窗
     */
    public final static String FloatWindowTypeLarge = "3";

    /**
     * 中悬浮窗
     */
    public final static String FloatWindowTypeMedium = "2";

    /**
     * 小悬浮窗
     */
    public final static String FloatWindowTypeSmall = "1";
}
