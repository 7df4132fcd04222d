/*
 * Reports the version strings of a remote controller's separate parts, one getter each.
 */
package com.ixteto.internal.sdk.remotecontroller;

public interface RemoteControllerVersionPartInfo {
    String getRemoteControlVersion();
    String getRepeaterVersion();
    String getRootFileSystemVersion();
    String getRFTXVersion();
}
