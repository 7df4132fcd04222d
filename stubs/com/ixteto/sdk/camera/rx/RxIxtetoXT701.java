// Stand-in for com.ixteto.sdk.camera.rx.RxIxtetoXT701 of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.camera.rx;

/** The Rx form of an XT701 camera. */
public class RxIxtetoXT701 {
}
