// Stand-in for the drone SDK's IxtetoDirPathUtils: the app's own folder for the SDK's files.
package com.ixteto.internal.sdk.util;

import android.content.Context;

import com.ixteto.internal.sdk.IxtetoBaseApplication;

import java.io.File;

public class IxtetoDirPathUtils {

    /** The app's external files folder, else its internal one; the temp folder before the SDK has a context. */
    public static String getAppDir() {
        Context context = IxtetoBaseApplication.getAppContext();
        if (context == null) {
            return System.getProperty("java.io.tmpdir");
        }
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
