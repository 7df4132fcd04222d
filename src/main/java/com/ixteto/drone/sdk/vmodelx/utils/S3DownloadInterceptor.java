/*
 * Downloads a response body into a local file from inside an OkHttp interceptor, resuming from the
 * file's current length with a Range header. An HTML or XML content type, status 416 or any other
 * unsuccessful status is returned without touching the file. Otherwise the body is copied in 64 KB
 * chunks, appended when the server answers 206 and written from the start otherwise. Progress goes
 * to the listener at most once per second on the thread running intercept. cancel() sets a flag
 * that the copy loop checks after each chunk; the loop then aborts with an IOException and clears
 * the flag.
 */
package com.ixteto.drone.sdk.vmodelx.utils;

import android.os.SystemClock;
import android.util.Log;

import com.ixteto.drone.sdk.log.SDKLog;
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自定义 Interceptor 用于拦截文件下载，实现断点续传
 * <p>
 * 支持断点续传
 * </p>
 *
 */
public class S3DownloadInterceptor implements Interceptor {
    private static final String TAG = "SystemUpgrade";
    private static final int DEFAULT_BUFFER_SIZE=65536;
    private static final String ACCEPT_RANGES_HEADER = "Accept-Ranges";
    private static final String RANGE_HEADER = "Range";
    private static final String BYTES_UNIT = "bytes";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CLASS_NAME = "[S3DownloadInterceptor]";
    private final String filePath;
    /**
     * Written by cancel() from another thread; volatile so the copy loop sees the change.
     */
    private volatile Boolean  hasCancel = false;

    private FileTransmitListener<File> listener;
    /**
     * Minimum milliseconds between progress callbacks.
     */
    private final int timeInterval = 1000;

    /**
     * Timing state for speed; intercept never resets it, so it carries over to a later download on
     * the same instance.
     */
    private long lastTime = 0;
    private long lastBytesRead = 0;

    /**
     * Total size from the caller; when zero or negative, the total is derived from the response
     * instead.
     */
    private long fileSize  = 0;


    public S3DownloadInterceptor(String filePath,  Long fileSize,FileTransmitListener<File> listener) {
        this.filePath = filePath;
        this.listener = listener;
        this.fileSize = fileSize;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        File file = new File(filePath);
        // The existing length is the resume offset; 5,000 bytes on disk produce "Range:
        // bytes=5000-".
        long downloadedBytes = file.exists() ? file.length() : 0;
        SDKLog.i(TAG, CLASS_NAME + "Already download size " + downloadedBytes);
        Request.Builder builder = request.newBuilder();
        if (downloadedBytes > 0) {
            // 设置断点续传
            builder.addHeader(RANGE_HEADER, BYTES_UNIT + "=" + downloadedBytes + "-");
        }
        Request rangeRequest = builder.build();
        // 发起请求
        Response response = chain.proceed(rangeRequest);
        SDKLog.i(TAG, CLASS_NAME + "response: " + response);
        //判断是否已经下载完成 Range: bytes=81812583-
        if (isContextHtml(response)) {
            // s3 文件已经下次完成
            SDKLog.i(TAG, CLASS_NAME + "has download finish,response=" + response.code());
            // An HTML or XML content type is taken to mean completion, and the response is
            // returned with no bytes written.
            return response;
        }
        // A 416 (range not satisfiable) is taken as the local file already holding every byte, as
        // when the Range starts at the file's end.
        if (isDownloadFileComplete(response)) {
            // 文件已经下次完成
            SDKLog.i(TAG, CLASS_NAME + "local file exist,response=" + response.code());
            return response;
        }
        // Other failures are returned as is, leaving any partial file in place for a later resume.
        if (!response.isSuccessful()) {
            SDKLog.i(TAG, CLASS_NAME + "download failed,response=" + response.code());
            return response;
        }
        // A server that ignores the range returns the whole body, which replaces the local bytes.
        if (response.code() != 206) {
            downloadedBytes = 0;
        }
        // 获取文件大小
        long contentLength = getContentLength(response);
        SDKLog.i(TAG, CLASS_NAME + "response " + response.headers());
        SDKLog.i(TAG, CLASS_NAME + "response contentLength size=" + contentLength);
        // 获取文件总大小
        long totalBytesRead = contentLength + downloadedBytes;
        // Append mode writes after the existing bytes, matching the offset requested in the Range
        // header; a full body starts the file again.
        FileOutputStream fileOutputStream = new FileOutputStream(file, downloadedBytes > 0);

        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
        randomAccessFile.seek(downloadedBytes);

        SDKLog.i(TAG, CLASS_NAME + "totalBytesRead is " + totalBytesRead + ", fileSize=" + fileSize);
        InputStream inputStream = response.body().byteStream();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        int bytesRead;
        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
                // The flag is checked only after a chunk is written, so a cancelled download keeps
                // that chunk and the partial file becomes the next resume point.
                if (!hasCancel) {
                    downloadedBytes += (bytesRead != -1) ? bytesRead : 0;
                    // 更新进度
                    long currentTime = SystemClock.elapsedRealtime();
                    long elapsedTime = currentTime - lastTime;
                    // Chunks inside the interval only advance the byte count.
                    if (elapsedTime < timeInterval && bytesRead != -1) {
                        // 一秒迭代一次
                        continue;
                    }
                    // elapsedTime is at least one second here, so the division cannot be by zero;
                    // 2,000,000 bytes over 1,250 ms gives 1,600,000 bytes per second.
                    long speed = ( downloadedBytes- lastBytesRead )* 1000 / elapsedTime;
                    long finalStartByteAlter = downloadedBytes;
                    // The caller's size wins when positive, since it stays right even when the
                    // response covers only part of the file.
                    long finalTotalLen = (fileSize <= 0) ? totalBytesRead : fileSize;
                    // Called directly on the intercepting thread, not posted to the main thread.
                    listener.onProgress(finalStartByteAlter, finalTotalLen,speed);
                    lastTime = currentTime;
                    lastBytesRead = downloadedBytes;
                    totalBytesRead = finalTotalLen;
                } else {
                    inputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Clearing the flag lets the same instance run another download after the
                    // cancel.
                    hasCancel = false;
                    // The exception leaves intercept, so the caller sees the call fail; the
                    // finally block still runs.
                    throw new IOException("Download canceled");
                }
            }
        } finally {
            // Runs after a normal end, a cancel or a read or write error.
            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();
            randomAccessFile.close();
        }
        Log.e(TAG, "response  =  xxxx"+response.code());
        return response;
    }

    /**
     * Only exact matches, ignoring case, count; a value with parameters such as "text/html;
     * charset=utf-8" does not.
     */
    private boolean isContextHtml(Response response) {
        String contextType = response.header(CONTENT_TYPE);
        SDKLog.i(TAG, CLASS_NAME + "contextType=" + contextType);
        return "text/html".equalsIgnoreCase(contextType) || "application/xml".equalsIgnoreCase(contextType);
    }

    private boolean isDownloadFileComplete(Response response) {
        return response.code() == 416;
    }

    /**
     * True only when Accept-Ranges is exactly "bytes".
     */
    private boolean isRangeSupported(Response response) {
        return BYTES_UNIT.equals(response.header(ACCEPT_RANGES_HEADER));
    }

    /**
     * Returns -1 when the header is absent; a non-numeric value throws NumberFormatException out
     * of intercept.
     */
    private long getContentLength(Response response) {
        String contentLength = response.header("Content-Length");
        if (contentLength == null) {
            return -1;
        }
        return Long.parseLong(contentLength);
    }

    /**
     * Takes effect when the copy loop finishes its current chunk.
     */
    public void cancel() {
        synchronized (this) {
            hasCancel = true;
            SDKLog.d(TAG, "cancel called");
        }
    }
}
