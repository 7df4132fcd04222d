// Stand-in for com.ixteto.sdk.camera.IxtetoBaseCamera of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.camera;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.camera.CameraProduct;
import com.ixteto.common.camera.base.CameraPattern;
import com.ixteto.common.camera.base.MediaMode;
import com.ixteto.common.camera.base.PhotoFormat;
import com.ixteto.common.camera.media.PhotoAspectRatio;
import com.ixteto.common.camera.media.SaveLocation;
import com.ixteto.common.camera.media.VideoFormat;
import com.ixteto.common.camera.media.VideoResolutionAndFps;
import com.ixteto.common.error.IxtetoError;
import com.ixteto.sdk.base.IxtetoComponent;

/**
 * A camera on the drone. Every request goes over the drone link; with no drone attached each one
 * fails with {@link IxtetoError#NOT_CONNECTED}, and listeners are held but never called.
 */
public abstract class IxtetoBaseCamera extends IxtetoComponent {
    private final CameraProduct product;
    protected volatile CallbackWithOneParam<MediaMode> mediaModeListener;

    protected IxtetoBaseCamera(CameraProduct product) {
        this.product = product;
    }

    public CameraProduct getProduct() {
        return product;
    }

    public void setMediaModeListener(CallbackWithOneParam<MediaMode> listener) {
        mediaModeListener = listener;
    }

    public void getMediaMode(CallbackWithOneParam<MediaMode> callback) {
        notConnected(callback);
    }

    public void setMediaMode(MediaMode mode, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void startRecordVideo(CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void stopRecordVideo(CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void startTakePhoto(CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void setCameraPattern(CameraPattern pattern, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getAspectRatio(CallbackWithOneParam<PhotoAspectRatio> callback) {
        notConnected(callback);
    }

    public void setAspectRatio(PhotoAspectRatio ratio, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getPhotoFormat(CallbackWithOneParam<PhotoFormat> callback) {
        notConnected(callback);
    }

    public void setPhotoFormat(PhotoFormat format, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getVideoFormat(CallbackWithOneParam<VideoFormat> callback) {
        notConnected(callback);
    }

    public void setVideoFormat(VideoFormat format, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getDigitalZoomScale(CallbackWithOneParam<Integer> callback) {
        notConnected(callback);
    }

    public void setDigitalZoomScale(int scale, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getAlbumLocation(CallbackWithOneParam<SaveLocation> callback) {
        notConnected(callback);
    }

    public void setAlbumSaveLocation(SaveLocation location, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void getVideoResolutionAndFrameRate(CallbackWithOneParam<VideoResolutionAndFps> callback) {
        notConnected(callback);
    }

    public void setVideoResolutionAndFrameRate(VideoResolutionAndFps resolution, CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void formatSDCard(CallbackWithNoParam callback) {
        notConnected(callback);
    }

    public void formatFlashMemoryCard(CallbackWithNoParam callback) {
        notConnected(callback);
    }
}
