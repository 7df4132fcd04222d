// Stand-in for the drone SDK's upload listener OnUploadListener (progress, end, failure, cancel query).
package com.ixteto.internal.upload;

public interface OnUploadListener {
    boolean isCancel();

    void onUpdateProgress(byte[] buffer, int pos, int size, int total, float per);

    void onComplete();

    void onFailed();
}
