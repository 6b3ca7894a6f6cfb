// Stand-in for cocos2d-x's plugin bridge: it keeps the context and GL view it is given and does
// nothing else.
package org.cocos2dx.plugin;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class PluginWrapper {
    public static Context context;
    public static GLSurfaceView glSurfaceView;

    public static void init(Context c) {
        context = c;
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
        glSurfaceView = view;
    }
}
