/*
 * Records raw byte chunks into a timestamped .mp4 file under the app directory, using static state
 * shared by every caller. setRecrodPath must run first to set the flag and open the stream;
 * writeData appends chunks and close flushes and closes, and both do nothing while the flag is
 * false.
 */
package com.ixteto.internal.video.core.decoder2;

import com.ixteto.internal.sdk.util.IxtetoDirPathUtils;
import com.ixteto.util.log.IxtetoLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordVideoUtil {
    private static FileOutputStream fos;
    private static String mRecordPath;
    private static Boolean mRecord = false;


    public static void setRecrodPath(boolean isRecord) {
        // Stores the argument as the flag, and a false value returns before any file work.
        if (!(mRecord = isRecord))
            return;
        // The millisecond time is appended directly to the app directory string, e.g. "12345.mp4".
        String mRecordPath = IxtetoDirPathUtils.getAppDir() + System.currentTimeMillis() + ".mp4";
        File recordFile = new File(mRecordPath);
        File recordDir = recordFile.getParentFile();
        if (!recordDir.exists()) {
            boolean ret = recordDir.mkdirs();
            IxtetoLog.d("RecordVideo", "create " + recordDir.getAbsolutePath() + " " + ret);
        }
        if (recordFile.exists()) {
            boolean ret = recordFile.delete();
            IxtetoLog.d("RecordVideo", "delete " + recordDir.getAbsolutePath() + " " + ret);

        }
        try {
            fos = new FileOutputStream(mRecordPath);//记录视频所用的FileOutputStream
        } catch (FileNotFoundException e) {
            IxtetoLog.d("RecordVideo", "FileOutputStream " + e.toString());
            // Clearing the flag makes writeData and close skip the stream that failed to open.
            mRecord = false;
            e.printStackTrace();
        }
    }

    public static void writeData(byte[] data, int dataSize) {
        if (!mRecord)
            return;

        try {
            // Only the first dataSize bytes are written; a failed write is logged, and recording
            // stays on.
            fos.write(data, 0, dataSize);
        } catch (IOException e) {
            IxtetoLog.d("RecordVideo", "writeData " + e.toString());
            e.printStackTrace();
        }
    }

    public static void close() {
        if (!mRecord)
            return;
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            IxtetoLog.d("RecordVideo", "close " + e.toString());
            e.printStackTrace();
        }
    }
}
