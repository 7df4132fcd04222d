// Stand-in for the drone SDK's IxtetoDirPathUtils: the app's own folder for the SDK's files.
package com.ixteto.internal.sdk.util;

import android.content.Context;

import com.ixteto.internal.sdk.IxtetoBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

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

    /** Writes data to the file at path under the app folder; false when it cannot be written. */
    public static boolean writeData(String data, String path) {
        File file = new File(getAppDir(), path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
