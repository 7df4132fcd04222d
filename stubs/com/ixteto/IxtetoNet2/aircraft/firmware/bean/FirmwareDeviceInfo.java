// Stand-in for com.ixteto.IxtetoNet2.aircraft.firmware.bean.FirmwareDeviceInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.IxtetoNet2.aircraft.firmware.bean;

public class FirmwareDeviceInfo {
    /** The firmware and serial number of one component, such as "DEV_RC" for the remote controller. */
    public static class VersionBean {
        private final String componentName;
        private final String serialNumber;

        public VersionBean(String componentName, String serialNumber) {
            this.componentName = componentName;
            this.serialNumber = serialNumber;
        }

        public String getComponentName() {
            return componentName;
        }

        public String getSerialNumber() {
            return serialNumber;
        }
    }
}
