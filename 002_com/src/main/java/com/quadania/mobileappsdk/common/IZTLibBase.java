/*
 * Holds one lazily created IZTLibBase; getInstance uses double-checked locking on the class, and
 * the volatile field makes the built instance visible to every thread.
 */
package com.quadania.mobileappsdk.common;

import com.quadania.mobile.pluhost.BaseParent;

public class IZTLibBase extends BaseParent {

    public volatile static IZTLibBase instance;

    public static IZTLibBase getInstance() {
        if (instance == null) {
            synchronized (IZTLibBase.class) {
                if (instance == null) {
                    instance = new IZTLibBase();
                }
            }
        }
        return instance;
    }
}
