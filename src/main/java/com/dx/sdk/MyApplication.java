/*
 * Declares the app's Application as a BaseApplication with no added behavior.
 */
package com.dx.sdk;

import com.evtalix.sdk.BaseApplication;

public class MyApplication extends BaseApplication {
}
