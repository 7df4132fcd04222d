package com.ixteto.internal.sdk.product;

/**
 * 激活状态描述
 */
public enum ActivateState {


    /**
     * 未提供信息
     */
    UNKNOWN,

    /**
     * 未激活
     */
    INACTIVATE,
    /**
     * 已激活
     */
    ACTIVATE

}
