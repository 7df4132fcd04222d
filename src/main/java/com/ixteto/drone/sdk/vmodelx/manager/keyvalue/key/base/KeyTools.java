/*
 * Static entry points that forward unchanged to the IxtetoKey.create overloads. Java picks the
 * plain or action overload from the descriptor's type and the extra arguments. Each call builds a
 * new key, with no caching or checks.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base;

import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum;

public class KeyTools {



    public static <T> IxtetoKey<T> createKey(IxtetoKeyInfo<T> keyInfo) {
        return IxtetoKey.create(keyInfo);
    }
    /**
     * The two ints go to create as the component index and then the sub-component index, replacing
     * both descriptor defaults.
     */
    public static <T> IxtetoKey<T> createKey(IxtetoKeyInfo<T> keyInfo, int componentType, int cameraIndex) {
        return IxtetoKey.create(keyInfo, componentType, cameraIndex);
    }

    /**
     * The single int replaces only the sub-component index; the component still comes from the
     * descriptor's componentType.
     */
    public static <T> IxtetoKey<T> createKey(IxtetoKeyInfo<T> keyInfo, int cameraIndex) {
        return IxtetoKey.create(keyInfo, cameraIndex);
    }

    /**
     * Makes the same call as the three-argument createKey, with lensId used as the sub-component
     * index.
     */
    public static <T> IxtetoKey<T> createLensKey(IxtetoKeyInfo<T> keyInfo, int componentIndex, int lensId) {
        return IxtetoKey.create(keyInfo, componentIndex, lensId);
    }

    public static <T> IxtetoKey<T> createLensKey(IxtetoKeyInfo<T> keyInfo, LensTypeEnum lensTypeEnum) {
        // Goes through the deprecated lens-type overload, which reads the first drone device's
        // lens id at the time of the call.
        return IxtetoKey.create(keyInfo, lensTypeEnum);
    }



    public static <T, R> IxtetoKey.ActionKey<T, R> createKey(IxtetoActionKeyInfo<T, R> keyInfo) {
        return IxtetoKey.create(keyInfo);
    }
    /**
     * The action counterpart of the two-int overload, taking the component index and then the
     * sub-component index.
     */
    public static <T, R> IxtetoKey.ActionKey<T, R> createKey(IxtetoActionKeyInfo<T, R> keyInfo, int componentType, int cameraIndex) {
        return IxtetoKey.create(keyInfo, componentType, cameraIndex);
    }

    public static <T, R> IxtetoKey.ActionKey<T, R> createKey(IxtetoActionKeyInfo<T, R> keyInfo, int cameraIndex) {
        return IxtetoKey.create(keyInfo, cameraIndex);
    }


    /**
     * Uses the deprecated lens path, where the first drone's lens id becomes the sub-component
     * index.
     */
    public static <T, R> IxtetoKey.ActionKey<T, R> createKey(IxtetoActionKeyInfo<T, R> keyInfo, LensTypeEnum lensTypeEnum) {
        return IxtetoKey.create(keyInfo, lensTypeEnum);
    }


}
