// Stand-in for com.ixteto.common.camera.base.BaseStateInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.base;

/** Reported by the camera; with no drone attached none is made. */
public class BaseStateInfo {
}
