/*
 * Buffers incoming video frame bytes into files in a cache directory, alternating each stream
 * channel between an A and a B temporary file so that new frames start a fresh current file while
 * the file written before can keep receiving appended frames. createCacheFile picks and recreates
 * the current file and may reopen the previous one for appending; createPreRecordFile or
 * openPreRecordCacheFile open a third, pre-record stream. writeFrameData copies every frame to
 * whichever of the three streams are open, and finishCacheVideo and finishVideoPreRecord close
 * them. All of this state lives in instance fields and no method synchronizes on it.
 */
package com.ixteto.videorecord;

import android.text.TextUtils;

import com.ixteto.drone.sdk.SDKConstants;
import com.ixteto.drone.sdk.log.SDKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BufferManager {
    private static final String TAG = "VideoCacheManager";
    /**
     * Minimum gap in milliseconds between two logged write errors of the same stream in
     * writeFrameData.
     */
    private final int LogPrintInterval = 2000;
    private final String TMPA_VL = "vl_tmp_a";
    private final String TMPB_VL = "vl_tmp_b";
    private final String TMPA_NV = "nv_tmp_a";
    private final String TMPB_NV = "nv_tmp_b";
    private final String TMPA_IR = "ir_tmp_a";
    private final String TMPB_IR = "ir_tmp_b";
    public static final String TMP_PR_VL = "VL_tmp_pr";
    public static final String TMP_PR_NV = "nv_tmp_pr";
    public static final String TMP_PR_IR = "ir_tmp_pr";
    public static final String H264_SUFFIX = ".h264";
    public static final String H265_SUFFIX = ".h265";
    /**
     * Bytes in one mebibyte (1,048,576), used for the copy buffer size and the unit of
     * getFileSize.
     */
    private static final long MByte = 1024 * 1024L;

    /**
     * Bare file name, kept across calls; createCacheFile compares it with the A name of the chosen
     * channel to decide which file of the pair comes next.
     */
    private String mCurTMPFileName = null;
    private String mPreTMPFileName = null;
    private FileOutputStream mCurFos;
    private FileOutputStream mPreFos;
    private FileOutputStream mPreRecordFos;

    /**
     * Cleared by the first createCacheFile call that reaches the previous-file step, so only that
     * call deletes the leftover previous file instead of appending to it.
     */
    private boolean mFirstCreateCacheFile = true;
    /**
     * Time of the last logged error for each stream, compared against LogPrintInterval.
     */
    private long mWriteToBuffAErrorLogTime = 0;
    private long mWriteToBuffBErrorLogTime = 0;
    private long mWriteToPreRecordBufErrLogTime = 0;



    /**
     * Returns the new current file name, or null for an empty directory, an unrecognised port or
     * an IOException while creating the file. Example: videoFormat 1 on channel 16112 first gives
     * current nv_tmp_a.h265 and previous nv_tmp_b.h265; the next call sees the A name and swaps to
     * nv_tmp_b.h265 with previous nv_tmp_a.h265.
     */
    public String createCacheFile(String cacheDir, int port, int videoFormat) {
        if (TextUtils.isEmpty(cacheDir)) {
            return null;
        }

        File f = new File(cacheDir);
        // If the directory cannot be made, createNewFile below throws and the method returns null.
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }

        String suffix = null;
        // Any format value other than 1 gets the .h264 suffix.
        if (1 == videoFormat) {
            suffix = H265_SUFFIX;
        } else {
            suffix = H264_SUFFIX;
        }

        // Channels 16110 and 16111 share one file pair; a current name that is null, the B name or
        // another channel's name makes A the new current file.
        if (port == SDKConstants.INSTANCE.getSTREAM_CHANNEL_16110()
                || port == SDKConstants.INSTANCE.getSTREAM_CHANNEL_16111()) {
            if (null != mCurTMPFileName && mCurTMPFileName.equals(TMPA_VL + suffix)) {
                mCurTMPFileName = TMPB_VL + suffix;
                mPreTMPFileName = TMPA_VL + suffix;
            } else {
                mCurTMPFileName = TMPA_VL + suffix;
                mPreTMPFileName = TMPB_VL + suffix;
            }
        } else if (port == SDKConstants.INSTANCE.getSTREAM_CHANNEL_16112()) {
            if (null != mCurTMPFileName && mCurTMPFileName.equals(TMPA_NV + suffix)) {
                mCurTMPFileName = TMPB_NV + suffix;
                mPreTMPFileName = TMPA_NV + suffix;
            } else {
                mCurTMPFileName = TMPA_NV + suffix;
                mPreTMPFileName = TMPB_NV + suffix;
            }
        } else if (port == SDKConstants.INSTANCE.getSTREAM_CHANNEL_16115()) {
            if (null != mCurTMPFileName && mCurTMPFileName.equals(TMPA_IR + suffix)) {
                mCurTMPFileName = TMPB_IR + suffix;
                mPreTMPFileName = TMPA_IR + suffix;
            } else {
                mCurTMPFileName = TMPA_IR + suffix;
                mPreTMPFileName = TMPB_IR + suffix;
            }
        } else {
            SDKLog.e(TAG, "invalid port" + port);
            return null;
        }

        // Deleting first makes the new current file start empty, so createNewFile can succeed.
        File curFile = new File(cacheDir, mCurTMPFileName);
        if (curFile.exists()) {
            curFile.delete();
        }

        try {
            boolean created = curFile.createNewFile();
            if (!created) {
                SDKLog.e(TAG, "create cache file error");
            } else {
                // The old current stream is closed before being replaced; its file is now the
                // previous file that may be reopened below.
                if (null != mCurFos) {
                    try {
                        mCurFos.close();
                    } catch (IOException e) {
                        SDKLog.w(TAG, "close cur buffer stream error, e:" + e.getMessage());
                    }
                }
                mCurFos = new FileOutputStream(curFile);
            }
        } catch (IOException e) {
            SDKLog.e(TAG, "create file exception happened!!! error:" + e.getMessage());
            return null;
        }

        if (null != mPreTMPFileName) {
            File preFile = new File(cacheDir, mPreTMPFileName);
            if (mFirstCreateCacheFile) { //第一次创建缓存文件时，需要删除旧的缓存文件
                mFirstCreateCacheFile = false;
                if (preFile.exists()) {
                    preFile.delete();
                }
            } else {
                // On later calls the previous file is opened in append mode, so frames keep going
                // to it as well as to the new current file; if it is missing, no previous stream
                // is opened.
                if (preFile.exists()) {
                    try {
                        mPreFos = new FileOutputStream(preFile, true);
                    } catch (IOException e) {
                        SDKLog.e(TAG, "open output stream exception happened!!! e:" + e.getMessage());
                    }
                }
            }
        }

        return mCurTMPFileName;
    }

    /**
     * Takes videoFormat before port, unlike createCacheFile. An unrecognised port keeps the VL
     * pre-record name. Any existing pre-record file is deleted and a new empty one opened;
     * failures are only logged.
     */
    public void createPreRecordFile(String cacheDir, int videoFormat, int port) {
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }

        File f = new File(cacheDir);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }

        String suffix = null;
        if (1 == videoFormat) {
            suffix = H265_SUFFIX;
        } else {
            suffix = H264_SUFFIX;
        }

        String prefileName = TMP_PR_VL + suffix;
        if (port == SDKConstants.INSTANCE.getSTREAM_CHANNEL_16110()
                || port == SDKConstants.INSTANCE.getSTREAM_CHANNEL_16111()) {
            prefileName = TMP_PR_VL + suffix;
        } else if (port == SDKConstants.INSTANCE.getSTREAM_CHANNEL_16112()) {
            prefileName = TMP_PR_NV + suffix;
        } else if (port == SDKConstants.INSTANCE.getSTREAM_CHANNEL_16115()) {
            prefileName = TMP_PR_IR + suffix;
        }

        File prefile = new File(cacheDir, prefileName);
        if (prefile.exists()) {
            prefile.delete();
        }

        try {
            boolean created = prefile.createNewFile();
            if (!created) {
                SDKLog.e(TAG, "create pre record file error");
            } else {
                mPreRecordFos = new FileOutputStream(prefile);
            }
        } catch (IOException e) {
            SDKLog.e(TAG, "create pre record file exception happened!!! error:" + e.getMessage());
        }
    }

    /**
     * Writes the same bytes to the previous, current and pre-record streams in that order,
     * flushing each, and an error on one stream does not stop the others.
     */
    public void writeFrameData(byte[] data) {
        //write to pre cache buf
        if (mPreFos != null) {
            try {
                mPreFos.write(data);
                mPreFos.flush();
            } catch (IOException e) {
                // Logs only if more than 2000 ms passed since the last logged error; errors at
                // 10000, 11000 and 12500 ms log at 10000 and 12500 only.
                if (System.currentTimeMillis() - mWriteToBuffAErrorLogTime > LogPrintInterval) {
                    SDKLog.e(TAG, "write frame data to prebuffer error : " + e.getMessage());
                    mWriteToBuffAErrorLogTime = System.currentTimeMillis();
                }
            }
        }

        //write to current cache buf
        if (mCurFos != null) {
            try {
                mCurFos.write(data);
                mCurFos.flush();
            } catch (IOException e) {
                if (System.currentTimeMillis() - mWriteToBuffBErrorLogTime > LogPrintInterval) {
                    SDKLog.e(TAG, "write frame data to current buffer error : " + e.getMessage());
                    mWriteToBuffBErrorLogTime = System.currentTimeMillis();
                }
            }
        }

        //write to pre record buf
        if (null != mPreRecordFos) {
            try {
                mPreRecordFos.write(data);
                mPreRecordFos.flush();
            } catch (IOException e) {
                if (System.currentTimeMillis() - mWriteToPreRecordBufErrLogTime > LogPrintInterval) {
                    SDKLog.e(TAG, "failed to write to pre record buf error : " + e.getMessage());
                    mWriteToPreRecordBufErrLogTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * With isSaveCurBuff true both the current and previous streams are closed; with false only
     * the previous one is, and writeFrameData keeps writing the current file.
     */
    public void finishCacheVideo(boolean isSaveCurBuff) {
        SDKLog.d(TAG, "finish cache video ");
        if (isSaveCurBuff) {
            if (null != mCurFos) {
                try {
                    mCurFos.flush();
                    mCurFos.close();
                    // The field is cleared only after flush and close succeed; if either throws,
                    // the old reference stays.
                    mCurFos = null;
                } catch (IOException e) {
                    SDKLog.w(TAG, "close cur buffer stream error, savecurbuff, e:" + e.getMessage());
                }
            }

            if (null != mPreFos) {
                try {
                    mPreFos.flush();
                    mPreFos.close();
                    mPreFos = null;
                } catch (IOException e) {
                    SDKLog.w(TAG, "close pre buffer stream error, savecurbuff, e:" + e.getMessage());
                }
            }

        } else {
            if (null != mPreFos) {
                try {
                    mPreFos.flush();
                    mPreFos.close();
                    mPreFos = null;
                } catch (IOException e) {
                    SDKLog.w(TAG, "close pre buffer stream error, saveprebuff, e:" + e.getMessage());
                }
            }
        }
    }

    public void finishVideoPreRecord() {
        // Stops writeFrameData from writing pre-record data once closed and cleared.
        if (null != mPreRecordFos) {
            try {
                mPreRecordFos.flush();
                mPreRecordFos.close();
                mPreRecordFos = null;
            } catch (IOException e) {
                SDKLog.w(TAG, "finishVideoPreRecord 1111111 close output stream error , " + e.getMessage());
            }
        }
    }

    /**
     * Reopens an existing pre-record file in append mode. Returns true also when the file does not
     * exist and no stream is opened; false only for an empty directory or an open failure. The
     * port is used only in the log.
     */
    public boolean openPreRecordCacheFile(String cacheDir, int port, String preRecordFileName) {
        if (TextUtils.isEmpty(cacheDir)) {
            return false;
        }
        File preFile = null;

        preFile = new File(cacheDir, preRecordFileName);
        if (preFile.exists()) {
            try {
                SDKLog.d(TAG, port + " openPreRecordCacheFile !!!");
                mPreRecordFos = new FileOutputStream(preFile, true);
            } catch (IOException e) {
                SDKLog.e(TAG, "create pre record file exception happened!!! error:" + e.getMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * Copies the whole source into the target, replacing its contents, through an 8 MiB buffer
     * allocated on each call; both streams are closed in finally blocks and any IOException
     * reaches the caller.
     */
    public void copyFile(File src, File target) throws IOException {
        FileInputStream fis = new FileInputStream(src);
        try {
            FileOutputStream fos = new FileOutputStream(target);
            try {
                final long MaxFileBuf = 8 * MByte;
                byte[] buffer = new byte[(int) MaxFileBuf];

                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    /**
     * Returns the size in whole mebibytes rounded down from available(), e.g. 5,500,000 bytes
     * gives 5; a missing file gives 0.
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            size = fis.available() / (MByte);
            fis.close();
        }
        SDKLog.i(TAG, "getFileSize:" + size);
        return size;
    }
}
