/*
 * Identifies one value or action on a device by pairing an IxtetoKeyInfo descriptor with a
 * component index and a sub-component index. The static create overloads take those indexes from
 * the descriptor's componentType and mSubComponentIndex, from numbers the caller passes, or, in
 * the deprecated lens overloads, from the first drone device's lens id. The capability checks read
 * flags from the descriptor and return false when it is null. ActionKey adds a typed action
 * descriptor, and equals and getIxtetoKeyString give each key its identity.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base;

import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager;
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum;

import java.util.Objects;

public class IxtetoKey<T> {

    /**
     * The descriptor that every capability check and the key name in equals read from; the checks
     * below treat a null descriptor as having no capabilities.
     */
    public final IxtetoKeyInfo<T> mKeyInfo;
    public final int mComponentIndex;
    public final int mSubComponentIndex;
    public final int mProductId;
    /**
     * Public and mutable, unlike the index fields, so it can be changed after construction
     * directly or through the setter; it is separate from canRetry, which reads the descriptor.
     */
    public boolean retryWhenFail = false;

    public boolean isRetryWhenFail() {
        return retryWhenFail;
    }

    public void setRetryWhenFail(boolean retryWhenFail) {
        this.retryWhenFail = retryWhenFail;
    }

    /**
     * This is the only constructor, so every key, ActionKey included, has mProductId 0.
     */
    private IxtetoKey(int componentIndex, int subComponentIndex, int cameraGimbalIndex,
                     IxtetoKeyInfo keyInfo) {
        this.mSubComponentIndex = subComponentIndex;
        this.mKeyInfo = keyInfo;
        this.mComponentIndex = componentIndex;
        this.mProductId = 0;
    }

    /**
     * Takes both indexes from the descriptor itself, so the key addresses the descriptor's default
     * component and sub-component.
     */
    public static <T> IxtetoKey<T> create(IxtetoKeyInfo<T> ixtetoKeyInfo) {
        return new IxtetoKey<>(ixtetoKeyInfo.componentType, ixtetoKeyInfo.mSubComponentIndex, 0, ixtetoKeyInfo);
    }

    /**
     * Replaces both indexes; the descriptor supplies only the key name and the capability flags.
     */
    public static <T> IxtetoKey<T> create(IxtetoKeyInfo<T> ixtetoKeyInfo, int componentIndex, int subComponentIndex) {
        return new IxtetoKey<>(componentIndex, subComponentIndex, 0, ixtetoKeyInfo);
    }

    /**
     * Keeps the descriptor's componentType but replaces its default sub-component index.
     */
    public static <T> IxtetoKey<T> create(IxtetoKeyInfo<T> ixtetoKeyInfo, int subComponentIndex) {
        return new IxtetoKey<>(ixtetoKeyInfo.componentType, subComponentIndex, 0, ixtetoKeyInfo);
    }

    @Deprecated(since = "OutDate")
    public static <T> IxtetoKey<T> create(IxtetoKeyInfo<T> ixtetoKeyInfo, LensTypeEnum lensTypeEnum) {
        DeviceManager.Companion companion = DeviceManager.Companion;
        // Lens id of the first drone's camera for the given lens type and gimbal
        int id = companion.getDeviceManager().getFirstDroneDevice().getCameraAbilitySetManger().getLenId
                (lensTypeEnum,
                companion.getDeviceManager().getFirstDroneDevice().getGimbalDeviceType());
        // The resolved lens id becomes the sub-component index, so a key built for one lens type
        // is not equal to the same key built for another. The id is looked up once, when the key
        // is created, and only for the first drone device.
        return new IxtetoKey<>(ixtetoKeyInfo.componentType, id, id, ixtetoKeyInfo);
    }

    /**
     * The action overloads mirror the plain ones above but return ActionKey, so the caller keeps
     * the typed action descriptor.
     */
    public static <T, ResultType> ActionKey<T, ResultType> create(IxtetoActionKeyInfo<T, ResultType> ixtetoKeyInfo) {
        return new ActionKey<>(ixtetoKeyInfo.componentType, ixtetoKeyInfo.mSubComponentIndex, 0, ixtetoKeyInfo);
    }

    public static <T, ResultType> ActionKey<T, ResultType> create(IxtetoActionKeyInfo<T, ResultType> ixtetoKeyInfo, int componentIndex, int subComponentIndex) {
        return new ActionKey<>(componentIndex, subComponentIndex, 0, ixtetoKeyInfo);
    }

    public static <T, ResultType> ActionKey<T, ResultType> create(IxtetoActionKeyInfo<T, ResultType> ixtetoKeyInfo, int subComponentIndex) {
        return new ActionKey<>(ixtetoKeyInfo.componentType, subComponentIndex, 0, ixtetoKeyInfo);
    }

    @Deprecated(since = "OutDate")
    public static <T, ResultType> ActionKey<T, ResultType> create(IxtetoActionKeyInfo<T, ResultType> ixtetoKeyInfo, LensTypeEnum lensTypeEnum) {
        DeviceManager.Companion companion = DeviceManager.Companion;
        // Lens id of the first drone's camera for the given lens type and gimbal
        int id = companion.getDeviceManager().getFirstDroneDevice().getCameraAbilitySetManger().getLenId
                (lensTypeEnum,
                companion.getDeviceManager().getFirstDroneDevice().getGimbalDeviceType());
        // The lens id is resolved the same way as in the plain lens overload and used as the
        // sub-component index.
        return new ActionKey<>(ixtetoKeyInfo.componentType, id, id, ixtetoKeyInfo);
    }

    public IxtetoKeyInfo<T> getKeyInfo() {
        return mKeyInfo;
    }

    public boolean canGet() {
        return mKeyInfo != null && mKeyInfo.canGet;
    }

    public boolean canRetry() {
        return mKeyInfo != null && mKeyInfo.canRetry;
    }

    public boolean isCommon() {
        return mKeyInfo != null && mKeyInfo.isCommon();
    }


    public boolean canSet() {
        return mKeyInfo != null && mKeyInfo.canSet;
    }

    public boolean canListen() {
        return mKeyInfo != null && mKeyInfo.canListen;
    }

    public boolean canPerformAction() {
        return mKeyInfo != null && mKeyInfo.canPerformAction;
    }

    public boolean canReport() {
        return mKeyInfo != null && mKeyInfo.canReport;
    }


    /**
     * Hashes only the key name, which equals also compares, so equal keys always share a hash,
     * while keys that differ only in index share a hash but stay unequal. mKeyInfo must be
     * non-null here.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mKeyInfo.keyName);
    }

    /**
     * Equality uses component index, sub index and key name, so two keys differing only in sub index
     * are not equal. getClass() keeps an ActionKey from equalling a plain IxtetoKey.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass()) return false;
        IxtetoKey ixtetoKey = (IxtetoKey) that;
        return mComponentIndex == ixtetoKey.mComponentIndex && mSubComponentIndex == ixtetoKey.mSubComponentIndex
                && mKeyInfo.keyName.equals(ixtetoKey.mKeyInfo.keyName);
    }


    /**
     * This gives the default object identity string. getIxtetoKeyString() gives the key's
     * identifier.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * For component 1, sub 2 and key name "K", this yields "_1_2_K". Keys with different sub
     * indexes differ here.
     */
    public String getIxtetoKeyString() {
        // When the descriptor is null, every such key yields the same UNKNOWN string.
        return mKeyInfo != null ? "_" + mComponentIndex + "_" + mSubComponentIndex + "_" + mKeyInfo.keyName : "UNKNOWN";
    }

    public static class ActionKey<T, ResultType> extends IxtetoKey<T> {
        /**
         * Holds the same object as mKeyInfo, typed as an action descriptor, so getKeyInfo can
         * return it without a cast.
         */
        public IxtetoActionKeyInfo<T, ResultType> mActionKeyInfo;

        public ActionKey(int componentType, int subComponentIndex, int cameraIndex, IxtetoActionKeyInfo<T, ResultType> keyInfo) {
            super(componentType, subComponentIndex, cameraIndex, keyInfo);
            this.mActionKeyInfo = keyInfo;
        }

        /**
         * Narrows the return type; this method and the inherited mKeyInfo field reach the same
         * descriptor.
         */
        @Override
        public IxtetoActionKeyInfo<T, ResultType> getKeyInfo() {
            return mActionKeyInfo;
        }
    }

}
