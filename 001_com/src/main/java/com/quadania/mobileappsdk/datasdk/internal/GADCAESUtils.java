package com.quadania.mobileappsdk.datasdk.internal;

import com.quadania.mobileappsdk.sdk.report.AESUtils;

/**
 * The data SDK's payload encryption: the SDK's AESUtils under the name the uploader uses.
 */
public class GADCAESUtils extends AESUtils {
}
