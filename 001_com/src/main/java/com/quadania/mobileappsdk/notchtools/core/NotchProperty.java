package com.quadania.mobileappsdk.notchtools.core;

/** What ZTNotchTools found out about the screen's cutout (notch). */
public class NotchProperty {
    private int notchHeight;

    /** Height in px of the cutout at the top edge, 0 without one. */
    public int geNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }
}
