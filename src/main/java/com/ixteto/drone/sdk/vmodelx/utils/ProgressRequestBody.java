/*
 * Streams a file from a given byte offset onward as an OkHttp request body and reports upload
 * progress on the main thread. contentLength counts only the bytes after the offset. writeTo skips
 * to that offset and copies the rest in 8 KB chunks. It posts position, total length and speed
 * once more than 500 ms have passed since the last report, and sends a final zero-speed report
 * when the position reaches the file length.
 */
package com.ixteto.drone.sdk.vmodelx.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixteto.drone.sdk.log.SDKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * 自定义 RequestBody 用于上传文件
 * <p>
 * 提供上传文件进度回调
 * </p>
 *
 */

public class ProgressRequestBody extends RequestBody {

    private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;
    private final File file;
    private final ProgressListener listener;
    /**
     * Time (elapsedRealtime ms) and absolute file position of the last posted report; writeTo
     * reads and updates them but never resets them.
     */
    public long lastUpdateTime = 0;
    public long lastBytesWritten = 0;
    private final String contentType;

    /**
     * startByte is the resume offset: bytes before it are neither counted in contentLength nor
     * sent.
     */
    public ProgressRequestBody(File file, String contentType, ProgressListener listener,long startByte) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
        this.startByte=startByte;
    }
    private final long startByte;

    @Override
    public MediaType contentType() {
        return MediaType.parse(this.contentType);
    }

    @Override
    public long
    contentLength() {
        // For example, a 10,000-byte file with startByte 4,000 advertises 6,000 bytes, which is
        // what writeTo sends after skipping.
        return file.length() - startByte;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(file);
        // Absolute position in the file, so reported progress includes the bytes uploaded before
        // the offset.
        long startByteAlter = startByte;
        SDKLog.i("SystemUpgrade", "[ProgressRequestBody]writeTo startByte="+startByte+", fileLength="+fileLength);

        try {
            int read;
            in.skip(startByte);
            // Callbacks go to the main looper, so the listener runs on the UI thread rather than
            // the thread writing the body.
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {
                startByteAlter += read;
                sink.write(buffer, 0, read);

                long currentTime = SystemClock.elapsedRealtime();
                long elapsedTime = currentTime - lastUpdateTime;
                // lastUpdateTime starts at 0 and elapsedRealtime counts from boot, so the first
                // chunk always passes this check; afterwards 600,000 bytes over 600 ms gives
                // 1,000,000 bytes per second.
                if (elapsedTime > 500) {
                    // bytes per second since the last update
                    long speed = ( startByteAlter- lastBytesWritten )* 1000 / elapsedTime;
                    lastUpdateTime = currentTime;
                    lastBytesWritten = startByteAlter;
                    // The lambda needs an effectively final copy of the position.
                    long finalStartByteAlter = startByteAlter;

                    handler.post(() -> listener.onProgress(finalStartByteAlter, fileLength ,speed));
                }

                // The final report can follow a throttled report posted for the same last chunk.
                if (fileLength == startByteAlter) {
                    long finalStartByteAlter = startByteAlter;
                    handler.post(() -> listener.onProgress(finalStartByteAlter, fileLength,0));
                }

            }
        }catch ( Exception e){
            SDKLog.i("SystemUpgrade", "ProgressRequestBody fatal  exception " + e.getMessage());
        } finally {
            in.close();
        }
    }

    /**
     * 上传进度监听器,每 500ms 更新一次上传进度
     */
    public interface ProgressListener {
        /**
         * @param startByteAlter startByteAlter
         * @param fileLength fileLength
         * @param speed speed
         */
        void onProgress(long startByteAlter,long fileLength,long speed);

        /**
         * @param errorMsg errorMsg
         */
        void onFailed(String errorMsg);
    }
}
