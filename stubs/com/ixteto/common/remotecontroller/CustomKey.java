// Stand-in for com.ixteto.common.remotecontroller.CustomKey of the older drone SDK generation, which no registry serves.
package com.ixteto.common.remotecontroller;

public enum CustomKey {
    KEY_A, KEY_B
}
