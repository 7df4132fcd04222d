/*
 * Writes each encoded frame to up to three open streams: a current cache file, the previous cache
 * file reopened for appending, and a pre-record file. createCacheFile alternates between two file
 * names on successive calls, so the current and previous files swap roles each time.
 * createPreRecordFile or openPreRecordCacheFile opens the third stream. writeFrameData sends every
 * frame to whichever streams are open. finishCacheVideo and finishVideoPreRecord flush and close
 * them. All streams are instance fields shared by these calls, so a stream opened by one method is
 * written or closed by another.
 */
package com.ixteto.internal.videorecord;

import android.text.TextUtils;

import com.ixteto.util.log.IxtetoLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BufferManager {
    /**
     * Base names of the two rotating cache files; createCacheFile appends the codec suffix to
     * them.
     */
    private final String TMPA = "vl_tmp_a";
    private final String TMPB = "vl_tmp_b";
    private FileOutputStream mPreFos;
    private FileOutputStream mCurFos;
    /**
     * Pre-record stream, separate from the A/B rotation; only finishVideoPreRecord closes it.
     */
    private FileOutputStream mPreRecordFos;
    private String mCurTMPFileName = null;
    private String mPreTMPFileName = null;

    public static final String TMP_PR_NV = "nv_tmp_pr";
    public static final String TMP_PR_IR = "ir_tmp_pr";
    public static final String TMP_PR_VL = "VL_tmp_pr";
    public static final String H265_SUFFIX = ".h265";
    public static final String H264_SUFFIX = ".h264";

    /**
     * On the first createCacheFile call of an instance, a previous-name file on disk is deleted
     * instead of appended to.
     */
    private boolean mFirstCreateCacheFile = true;
    private static final long MByte = 1024 * 1024;
    /**
     * Minimum gap, in milliseconds, between two error logs for the same stream.
     */
    private final int LogPrintInterval = 2000;

    /**
     * Time of the last logged write error for each stream, used to throttle logging in
     * writeFrameData.
     */
    private long mWriteToBuffAErrorLogTime = 0;
    private long mWriteToBuffBErrorLogTime = 0;
    private long mWriteToPreRecordBufErrLogTime = 0;

    public BufferManager() {

    }

    /**
     * 创建AB指定的文件
     */
    public String createCacheFile(String dirPath, int videoType) {
        // A null or empty directory returns null and leaves the names and streams unchanged.
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }

        File file = new File(dirPath);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        // A videoType of 1 selects H.265; any other value falls back to H.264.
        String suffix = ".h264";
        if (1 == videoType) {
            suffix = ".h265";
        }

        // If the current name was A with the same suffix, the current file becomes B; in every
        // other case, including the first call or a changed suffix, it becomes A. Successive calls
        // therefore give A, B, A, and the previous name is always the other file.
        if (mCurTMPFileName != null && mCurTMPFileName.equals(TMPA + suffix)) {
            mCurTMPFileName = TMPB + suffix;
            mPreTMPFileName = TMPA + suffix;
        } else {
            mCurTMPFileName = TMPA + suffix;
            mPreTMPFileName = TMPB + suffix;
        }

        // Both old streams are closed before the files are reopened under their swapped roles.
        closeStream(mCurFos);
        mCurFos = null;
        closeStream(mPreFos);
        mPreFos = null;

        File curFile = new File(dirPath, mCurTMPFileName);
        // The new current file is deleted and recreated, so whatever it held from two calls ago is
        // discarded.
        if (curFile.exists()) {
            curFile.delete();
        }
        try {
            // If createNewFile returns false, mCurFos stays null and the name is still returned,
            // but no frames reach the current file.
            if (curFile.createNewFile()) {
                mCurFos = new FileOutputStream(curFile);
            } else {
                IxtetoLog.e("APLAYER_ERROR", "create cache file error");
            }
        } catch (IOException e) {
            IxtetoLog.e("APLAYER_ERROR", "create file exception happened!!! error:" + e.getMessage());
            // On IOException the method returns null, even though the names have already been
            // rotated.
            return null;
        }

        if (mPreTMPFileName != null) {
            File preFile = new File(dirPath, mPreTMPFileName);
            // After the first call, an existing previous file is opened in append mode, so each
            // new frame is added to the previous segment as well as to the current one.
            if (mFirstCreateCacheFile) {
                mFirstCreateCacheFile = false;
                if (preFile.exists()) {
                    preFile.delete();
                }
            } else {
                if (preFile.exists()) {
                    try {
                        mPreFos = new FileOutputStream(preFile, true);
                    } catch (IOException e) {
                        IxtetoLog.e("APLAYER_ERROR", "open output stream exception happened!!! e:" + e.getMessage());
                    }
                }
            }
        }

        // Returns only the file name, without the directory.
        return mCurTMPFileName;
    }

    /**
     * Close failures are logged and not rethrown, so callers can always clear the field
     * afterwards.
     */
    private static void closeStream(FileOutputStream fos) {
        if (null != fos) {
            try {
                fos.close();
            } catch (IOException e) {
                IxtetoLog.w("APLAYER_WARN", "close buffer stream error, e:" + e.getMessage());
            }
        }
    }

    /**
     * Always uses the TMP_PR_VL name with the codec suffix and replaces any file of that name.
     */
    public void createPreRecordFile(String dirPath, int videoType) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File file = new File(dirPath);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        String suffix = ".h264";
        if (1 == videoType) {
            suffix = ".h265";
        }

        File prFile = new File(dirPath, TMP_PR_VL + suffix);

        if (prFile.exists()) {
            prFile.delete();
        }

        try {
            if (prFile.createNewFile()) {
                mPreRecordFos = new FileOutputStream(prFile);
            } else {
                IxtetoLog.e("APLAYER_ERROR", "create pre record file error");
            }
        } catch (IOException e) {
            IxtetoLog.e("APLAYER_ERROR", "create pre record file exception happened!!! error:" + e.getMessage());
        }
    }

    /**
     * 写数据到AB文件及预录文件
     *
     * @param frame
     */
    public void writeFrameData(byte[] frame) {
        // Each frame goes to the previous, current and pre-record streams in that order. Null
        // streams are skipped, and a failure on one stream does not stop the others.
        if (null != mPreFos) {
            try {
                mPreFos.write(frame);
                mPreFos.flush();
            } catch (IOException e) {
                // With the 2000 ms interval, a stream that fails on every frame logs at most once
                // every two seconds.
                if (System.currentTimeMillis() - mWriteToBuffAErrorLogTime > LogPrintInterval) {
                    IxtetoLog.e("APLAYER_ERROR", "write frame data to prebuffer error : " + e.getMessage());
                    mWriteToBuffAErrorLogTime = System.currentTimeMillis();
                }
            }
        }
        if (null != mCurFos) {
            try {
                mCurFos.write(frame);
                mCurFos.flush();
            } catch (IOException e) {
                if (System.currentTimeMillis() - mWriteToBuffBErrorLogTime > LogPrintInterval) {
                    IxtetoLog.e("APLAYER_ERROR", "write frame data to current buffer error : " + e.getMessage());
                    mWriteToBuffBErrorLogTime = System.currentTimeMillis();
                }
            }
        }
        if (null != mPreRecordFos) {
            try {
                mPreRecordFos.write(frame);
                mPreRecordFos.flush();
            } catch (IOException e) {
                if (System.currentTimeMillis() - mWriteToPreRecordBufErrLogTime > LogPrintInterval) {
                    IxtetoLog.e("APLAYER_ERROR", "failed to write to pre record buf error : " + e.getMessage());
                    mWriteToPreRecordBufErrLogTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * 结束缓存录制，关闭缓存文件流
     *
     * @param isSaveCurCache 为 true 时同时关闭当前缓存流，否则只关闭前一缓存流
     */
    public void finishCacheVideo(boolean isSaveCurCache) {
        IxtetoLog.d("APLAYER", "finish cache video ");
        // True closes both cache streams; false closes only the previous stream, so the current
        // file keeps receiving frames.
        if (isSaveCurCache) {
            if (null != mCurFos) {
                try {
                    mCurFos.flush();
                    mCurFos.close();
                    // The field is cleared only when both flush and close complete without an
                    // exception.
                    mCurFos = null;
                } catch (IOException e) {
                    IxtetoLog.w("APLAYER_WARN", "close cur buffer stream error, savecurbuff, e:" + e.getMessage());
                }
            }

            if (null != mPreFos) {
                try {
                    mPreFos.flush();
                    mPreFos.close();
                    mPreFos = null;
                } catch (IOException e) {
                    IxtetoLog.w("APLAYER_WARN", "close pre buffer stream error, savecurbuff, e:" + e.getMessage());
                }
            }

        } else {
            if (null != mPreFos) {
                try {
                    mPreFos.flush();
                    mPreFos.close();
                    mPreFos = null;
                } catch (IOException e) {
                    IxtetoLog.w("APLAYER_WARN", "close pre buffer stream error, saveprebuff, e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Flushes and closes the pre-record stream; nothing happens if it is not open.
     */
    public void finishVideoPreRecord() {
        if (null != mPreRecordFos) {
            try {
                mPreRecordFos.flush();
                mPreRecordFos.close();
                mPreRecordFos = null;
            } catch (IOException e) {
                IxtetoLog.w("APLAYER_WARN", "finishVideoPreRecord 1111111 close output stream error , " + e.getMessage());
            }
        }
    }

    /**
     * Reopens an existing pre-record file for appending. If the file does not exist, no stream is
     * opened but the method still returns true; false means an empty directory or an open failure.
     */
    public boolean openPreRecordCacheFile(String dirPath, String fileName) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File file = new File(dirPath, fileName);
        if (file.exists()) {
            try {
                IxtetoLog.d("APLAYER", "openPreRecordCacheFile !!!");
                mPreRecordFos = new FileOutputStream(file, true);
            } catch (IOException e) {
                IxtetoLog.e("APLAYER_ERROR", "create pre record file exception happened!!! error:" + e.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * 复制
     *
     * @param src
     * @param target
     * @throws IOException
     */
    public void copyFile(File src, File target) throws IOException {
        // Nested finally blocks close the output stream before the input stream, and each stream
        // is closed even if a read or write throws. The target file is overwritten.
        FileInputStream in = new FileInputStream(src);
        try {
            FileOutputStream out = new FileOutputStream(target);
            try {
                // 8 MiB buffer; each read copies at most that many bytes per loop pass.
                byte[] buf = new byte[8 * 1024 * 1024];
                int len = 0;
                while ((len = in.read(buf) ) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 获取文件大小，单位 MB
     *
     * @param file
     * @return
     * @throws Exception
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            // Integer division by MByte truncates: a 2.5 MiB file gives 2, and any file under 1
            // MiB gives 0, the same as a missing file.
            size = fis.available() / MByte;
            fis.close();
        } else {
            size = 0;
        }
        IxtetoLog.i("APLAYER", "getFileSize:" + size);
        return size;
    }

}
