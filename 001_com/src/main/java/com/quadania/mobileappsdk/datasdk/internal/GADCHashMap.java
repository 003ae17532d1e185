package com.quadania.mobileappsdk.datasdk.internal;

import java.util.HashMap;

/**
 * Map of collected fields, name to value.
 */
public class GADCHashMap extends HashMap<String, Object> {
}
