// Stand-in for com.ixteto.internal.camera.xbbasic.xt701.RxIxtetoXT701Impl of the older drone SDK generation, which no registry serves.
package com.ixteto.internal.camera.xbbasic.xt701;

import com.ixteto.sdk.camera.rx.RxIxtetoXT701;

/** The Rx form of an XT701 camera over the given one. */
public class RxIxtetoXT701Impl extends RxIxtetoXT701 {
    public RxIxtetoXT701Impl(CameraXT701Service4Initialize camera) {
    }
}
