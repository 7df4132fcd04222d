// Stand-in for com.ixteto.sdk.camera.IxtetoXT701 of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.camera;

import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.RangePair;
import com.ixteto.common.camera.CameraProduct;
import com.ixteto.common.camera.base.MMCState;
import com.ixteto.common.camera.base.SDCardState;
import com.ixteto.common.camera.XT701.XT701CameraInfo;
import com.ixteto.common.camera.XT701.XT701ParameterRangeManager;
import com.ixteto.common.camera.media.PhotoAspectRatio;
import com.ixteto.sdk.StandInAircraft;

/**
 * The EVO II's camera. With the stand-in aircraft on, its parameter range manager reports a digital zoom scale of 1x to
 * 8x (in hundredths) and the photo aspect ratios 4:3, 16:9 and 3:2; with no drone attached it has none.
 */
public class IxtetoXT701 extends IxtetoBaseCamera {
    protected volatile CallbackWithOneParam<XT701CameraInfo> infoListener;

    public IxtetoXT701() {
        this(CameraProduct.XT701);
    }

    protected IxtetoXT701(CameraProduct product) {
        super(product);
    }

    /** Null until the camera has reported its ranges, which it never does with no drone attached. */
    public XT701ParameterRangeManager getParameterRangeManager() {
        if (!StandInAircraft.on()) return null;
        return new XT701ParameterRangeManager() {
            @Override
            public PhotoAspectRatio[] getPhotoAspectRatio() {
                return new PhotoAspectRatio[] {PhotoAspectRatio.Aspect_4_3, PhotoAspectRatio.Aspect_16_9, PhotoAspectRatio.Aspect_3_2};
            }

            @Override
            public RangePair<Integer> getDigitalZoomScale() {
                return new RangePair<Integer>() {
                    @Override
                    public Integer getValueFrom() {
                        return 100;
                    }

                    @Override
                    public Integer getValueTo() {
                        return 800;
                    }
                };
            }
        };
    }

    /** Hands the camera's state to the info listener, as the drone link does (with the stand-in aircraft on): both cards ready, partly filled until formatted. */
    public void report() {
        CallbackWithOneParam<XT701CameraInfo> listener = infoListener;
        if (listener == null) return;
        XT701CameraInfo info = new XT701CameraInfo();
        info.setWorkState(workState());
        info.setSdCardState(SDCardState.CARD_READY);
        info.setSDcardFreeSpace((Long) state.getOrDefault("sdCardFreeSpace", 60_000L));
        info.setMmcState(MMCState.CARD_READY);
        info.setMmcFreeSpace((Long) state.getOrDefault("mmcFreeSpace", 6_000L));
        info.setMmcTotalSpace(FLASH_CARD_SPACE);
        listener.onSuccess(info);
    }

    public void setInfoListener(CallbackWithOneParam<XT701CameraInfo> listener) {
        infoListener = listener;
    }
}
