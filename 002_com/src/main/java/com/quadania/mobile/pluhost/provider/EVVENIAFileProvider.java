/*
 * Empty subclass of AndroidX FileProvider; all its behavior comes from the library.
 */
package com.quadania.mobile.pluhost.provider;

import androidx.core.content.FileProvider;

public class EVVENIAFileProvider extends FileProvider {
}
