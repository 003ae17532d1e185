package com.quadania.mobileappsdk.datasdk.internal;

import java.util.HashMap;

/**
 * Map used by the collectors for their raw readings; keys and values may be null.
 */
public class GADCHashMapX<K, V> extends HashMap<K, V> {
}
