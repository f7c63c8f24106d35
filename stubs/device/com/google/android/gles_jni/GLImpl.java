/*
 * Stand-in for the phone's GL binding (part of the device's GPU stand-in): android-all's GLImpl needs native
 * code; this one does nothing.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
