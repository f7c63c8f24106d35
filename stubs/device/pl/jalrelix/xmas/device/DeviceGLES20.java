/*
 * Stand-in for the phone's OpenGL ES 2.0 (part of the device's GPU stand-in), a Robolectric shadow of GLES20
 * registered in robolectric.properties: shaders compile and link, glGetString answers; every other GL call
 * does nothing, so nothing is drawn and read pixels are zeros.
 */
package pl.jalrelix.xmas.device;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class DeviceGLES20 extends ShadowGLES20 {

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_EXTENSIONS ? "" : Device.GL_VERSION;
    }
}
