// Stand-in for com.ixteto.sdk.camera.rx.RxIxtetoXT705 of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.camera.rx;

/** The Rx form of an XT705 camera; no caller builds one. */
public class RxIxtetoXT705 {
}
