// Stand-in for the upgrade server's entity AppVerBeanInfo (UpgradeRequest passes it through only).
package com.ixteto.libupdrage.upgrade.entity;

public class AppVerBeanInfo {
}
