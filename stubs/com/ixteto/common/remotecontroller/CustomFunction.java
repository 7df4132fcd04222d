// Stand-in for com.ixteto.common.remotecontroller.CustomFunction of the older drone SDK generation, which no registry serves.
package com.ixteto.common.remotecontroller;

public enum CustomFunction {
    NONE
}
