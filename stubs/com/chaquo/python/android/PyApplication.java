// Stand-in for Chaquopy's com.chaquo.python.android.PyApplication: an Application whose onCreate starts
// Python (the stand-in's bridge process itself is launched on first use).
package com.chaquo.python.android;

import android.app.Application;
import com.chaquo.python.Python;

public class PyApplication extends Application {
    @Override public void onCreate() {
        super.onCreate();
        // Chaquopy passes an AndroidPlatform here.
        Python.start();
    }
}
