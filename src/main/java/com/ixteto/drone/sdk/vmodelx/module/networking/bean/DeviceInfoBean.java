/*
 * Holds one network device's identity and role: its serial as hex text and as an int, group and
 * node ids, IP, name, network and business node types, product type, and flags for local, active,
 * online, watched and leader. The constructor fills neutral defaults, so every predicate gives a
 * defined answer on an instance that has not been filled in: empty strings, -1 ids, the common,
 * not-control and invalid types, and false flags. The role predicates combine the product type
 * with the node type or the local flag to classify the device, for example as a mesh centre drone
 * or as the main local RC. The class is Serializable so that LanTcpSocket.getInfoListFromBytes can
 * read a list of these back from bytes.
 */
package com.ixteto.drone.sdk.vmodelx.module.networking.bean;

import java.io.Serializable;
import java.math.BigInteger;

public class DeviceInfoBean implements Serializable, Cloneable {
    private String sDeviceID;   // sn
    /**
     * Filled from sDeviceID only when updateIdeviceId runs; setSDeviceID leaves it stale.
     */
    private int iDeviceID;      // integer format sn

    /**
     * The default of -1, and also 0, makes isSingle report that the device is in no group.
     */
    private long groupID;
    /**
     * Stays -1 until setNodeId assigns a node.
     */
    private int nodeId;
    private String ipAddress;
    private String deviceName;
    private int networkNodeType;
    private int bizNodeType;
    private int deviceType;
    private boolean bLocal;
    private boolean bActive;
    private boolean bOnline;        //是否在线
    private boolean bWatched;       //是否当作控制对象
    private boolean bLeader;      // if the device is a leader node or not
    private String realDeviceID;        //真实的ID


    public DeviceInfoBean() {
        sDeviceID = "";
        iDeviceID = 0;
        ipAddress = "";
        deviceName = "";
        groupID = -1;
        nodeId = -1;
        networkNodeType = DeviceNetNodeType.NET_WORK_NODE_COMMON.getType();
        bizNodeType = DeviceAircraftNodeType.AIRCRAFT_NODE_NOT_CONTROL.getType();
        deviceType = DeviceProductType.DEVICE_PRODUCT_INVALID.getType();
        bLocal = false;
        bActive = false;
        bOnline = false;
        bWatched = false;
        bLeader = false;
        realDeviceID = "";
    }

    @Override
    public String toString() {
        return "DeviceInfo id:" + this.iDeviceID + " sID:" + this.sDeviceID +
                " watched:" + this.bWatched + " active:" + this.bActive +
                " ipAddress:" + this.ipAddress + " networkNodeType:" + networkNodeType +
                " bizNodeType:" + this.bizNodeType + "\ndeviceType:" + this.deviceType +
                " local:" + this.bLocal + " nodeId:" + this.nodeId +
                " deviceName:" + this.deviceName + " groupID:" + this.groupID +
                " bOnline:" + this.bOnline +
                " isLeader:" + this.bLeader +
                " realDeviceID= " + this.realDeviceID + "\n" +
                "---------------------------------------------------------" + "\n";
    }

    /**
     * Parses sDeviceID as hex through BigInteger and keeps its low 32 bits, so "1A2B" gives 6699
     * and "100000001" gives 1. Text that is not hex throws NumberFormatException, which is caught
     * and gives 0. sDeviceID must be non-null, because isEmpty is called outside the try block.
     */
    public void updateIdeviceId() {
        if (this.sDeviceID.isEmpty()) {
            this.iDeviceID = 0;
        } else {
            try {
                this.iDeviceID = new BigInteger(this.sDeviceID, 16).intValue();
            } catch (Exception e) {
                this.iDeviceID = 0;
                e.printStackTrace();
            }
        }
    }

    public boolean isLeader() {
        return bLeader;
    }

    public void setLeader(boolean leader) {
        this.bLeader = leader;
    }

    @Override
    public DeviceInfoBean clone() throws CloneNotSupportedException {
        return (DeviceInfoBean) super.clone();
    }

    /**
     * Call updateIdeviceId after this if getIDeviceID must match the new serial.
     */
    public void setSDeviceID(String deviceID) {
        this.sDeviceID = deviceID;
    }

    public String getSDeviceID() {
        return this.sDeviceID;
    }

    public void setIDeviceID(int iDeviceID) {
        this.iDeviceID = iDeviceID;
    }

    public int getIDeviceID() {
        return this.iDeviceID;
    }

    public void setIP(String ip) {
        this.ipAddress = ip;
    }

    public String getIP() {
        return this.ipAddress;
    }

    // set network node type
    public void setNetworkNodeType(int type) {
        this.networkNodeType = type;
    }

    // get network node type
    public int getNetworkNodeType() {
        return this.networkNodeType;
    }

    // set biz node type
    public void setBizNodeType(int type) {
        this.bizNodeType = type;
    }

    // get biz node type
    public int getBizNodeType() {
        return this.bizNodeType;
    }

    public void setDeviceType(int type) {
        this.deviceType = type;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setIsLocal(boolean isLocal) {
        this.bLocal = isLocal;
    }

    public boolean getIsLocal() {
        return this.bLocal;
    }

    public void setActive(boolean isActive) {
        this.bActive = isActive;
    }

    public boolean getActive() {
        return this.bActive;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getNodeId() {
        return this.nodeId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public long getGroupID() {
        return this.groupID;
    }

    public void setWatched(boolean isWatched) {
        this.bWatched = isWatched;
    }

    public boolean getWatched() {
        return this.bWatched;
    }

    /**
     * True for any groupID of 0 or below, which includes the constructor default of -1.
     */
    public boolean isSingle() {
        return this.groupID <= 0;
    }

    /**
     * Needs both the centre network node type and the aircraft product type; a centre node of any
     * other product type gives false.
     */
    public boolean isMeshCenterDrone() {
        return this.networkNodeType == DeviceNetNodeType.NET_WORK_NODE_CENTER.getType()
                && isDrone();
    }

    public boolean isOnline() {
        return this.bOnline;
    }

    public void setOnline(boolean online) {
        this.bOnline = online;
    }

    public boolean isWatchedAircraft() {
        return bWatched && isDrone();
    }

    /**
     * The result is autoboxed from a primitive expression, so it is never null.
     */
    public Boolean isActiveAircraft() {
        return bActive && isDrone();
    }

    public boolean isDrone() {
        return this.deviceType == DeviceProductType.DEVICE_PRODUCT_AIRCRAFT.getType();
    }

    public boolean isRc() {
        return this.deviceType == DeviceProductType.DEVICE_PRODUCT_RC.getType();
    }

    /**
     * Needs both the local flag and the RC product type; bizNodeType does not matter here, unlike
     * in isLocalMainRc.
     */
    public boolean isLocalRc() {
        return this.bLocal && deviceType == DeviceProductType.DEVICE_PRODUCT_RC.getType();
    }
    //是否主遥控
    public boolean isMainRc() {
        return this.bizNodeType == DeviceAircraftNodeType.AIRCRAFT_NODE_CONTROL.getType() && deviceType == DeviceProductType.DEVICE_PRODUCT_RC.getType();
    }

    //是否主遥控，并且是否本地
    public boolean isLocalMainRc() {
        // Equivalent to isMainRc() && bLocal.
        return this.bizNodeType == DeviceAircraftNodeType.AIRCRAFT_NODE_CONTROL.getType() && deviceType == DeviceProductType.DEVICE_PRODUCT_RC.getType() && this.bLocal;
    }

    public String getRealDeviceID() {
        return realDeviceID;
    }

    public void setRealDeviceID(String realDeviceID) {
        this.realDeviceID = realDeviceID;
    }
}
