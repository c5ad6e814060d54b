/*
 * Declares the app's activity as a GameActivity with no added behavior.
 */
package com.dx.sdk;

import com.evtalix.sdk.GameActivity;

public class MainActivity extends GameActivity {
}
