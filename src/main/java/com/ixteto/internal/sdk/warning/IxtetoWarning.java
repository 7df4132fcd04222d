package com.ixteto.internal.sdk.warning;

/**
 * Warnings are delivered to the listener passed to setWarningListener.
 */
public interface IxtetoWarning {

    /**
     * set warning listener
     * @param warningListener warning listener
     */
    void setWarningListener(IxtetoWarningListener warningListener);
}
