// Stand-in for the upgrade server's entity HardwareUpgradeResultBean (UpgradeRequest passes it through only).
package com.ixteto.libupdrage.upgrade.entity;

public class HardwareUpgradeResultBean {
}
