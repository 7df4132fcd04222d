// Stand-in for the aircraft of the older drone SDK generation (an EVO II with its remote controller), which can't be
// had here. Switched on by the system property ixteto.aircraft=1.5 (optional ixteto.aircraft.home=LAT,LON); without
// it no product connects. It stands at home, motors off, reports its flight state, visual settings, battery, video link, gimbal and camera (its
// XT701, see IxtetoBaseCamera) and its spotlight (an accessory whose heartbeat tells its brightness), and flies plainly
// home and lands when told to go home.
package com.ixteto.sdk;

import com.ixteto.IxtetoNet2.aircraft.megaphone.message.MegaphoneCmdPacket;
import com.ixteto.IxtetoNet2.core.PacketDisPatcher;
import com.ixteto.IxtetoNet2.core.message.MsgHead;
import com.ixteto.common.battery.evo.EvoBatteryInfo;
import com.ixteto.common.flycontroller.FlyControllerStatus;
import com.ixteto.common.flycontroller.FlyMode;
import com.ixteto.common.flycontroller.evo.EvoAttitudeInfo;
import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo;
import com.ixteto.common.flycontroller.evo.EvoGpsInfo;
import com.ixteto.common.flycontroller.evo.LocalCoordinateInfo;
import com.ixteto.sdk.camera.IxtetoXT701;
import com.ixteto.sdk.product.Evo2Aircraft;
import java.nio.charset.StandardCharsets;

public final class StandInAircraft {
    public static final String PROPERTY = "ixteto.aircraft";
    private static final long STEP_MS = 200;
    private static final double SPEED = 10.0; // m/s, horizontal and vertical alike
    private static final double METERS_PER_DEGREE = 111_320.0;

    private static final String[] HOME = System.getProperty(PROPERTY + ".home", "47.0,8.0").split(",");
    private static final double homeLatitude = Double.parseDouble(HOME[0].trim());
    private static final double homeLongitude = Double.parseDouble(HOME[1].trim());
    public static volatile double latitude = homeLatitude;
    public static volatile double longitude = homeLongitude;
    public static volatile double altitude = 0;
    public static volatile FlyMode flyMode = FlyMode.DISARM;
    public static volatile double batteryPercent = 100;
    public static volatile int spotlight = 0; // brightness in percent, 0 off
    private static Evo2Aircraft product;
    private static final IxtetoXT701 camera = new IxtetoXT701();

    private StandInAircraft() {
    }

    public static boolean on() {
        return "1.5".equals(System.getProperty(PROPERTY));
    }

    /** Announces the one aircraft to the listener, then reports its flight state every step. */
    static synchronized void connect(ProductConnectListener listener) {
        if (!on() || listener == null || product != null) return;
        product = new Evo2Aircraft();
        Thread flight = new Thread(() -> {
            listener.productConnected(product);
            while (true) {
                product.getFlyController().report(info());
                product.getFlyController().reportVisualSettings();
                product.getBattery().report(battery());
                product.getGimbal().report();
                product.getCameraManager().report(camera);
                camera.report();
                spotlight();
                product.getDsp().report();
                step();
                try {
                    Thread.sleep(STEP_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "StandInAircraft15");
        flight.setDaemon(true);
        flight.start();
    }

    public static void goHome() {
        flyMode = FlyMode.NORMAL_GO_HOME;
    }

    public static void cancelReturn() {
        if (flyMode == FlyMode.NORMAL_GO_HOME) flyMode = FlyMode.MOTOR_SPINNING;
    }

    /** Flies straight home, then comes down; on the ground the motors stop. */
    private static synchronized void step() {
        double reach = SPEED * STEP_MS / 1000;
        if (flyMode != FlyMode.DISARM) batteryPercent = Math.max(0, batteryPercent - 0.01);
        if (flyMode == FlyMode.NORMAL_GO_HOME) {
            double north = (homeLatitude - latitude) * METERS_PER_DEGREE;
            double east = (homeLongitude - longitude) * METERS_PER_DEGREE * Math.cos(Math.toRadians(latitude));
            double part = Math.min(1.0, reach / Math.max(Math.hypot(north, east), reach));
            latitude += (homeLatitude - latitude) * part;
            longitude += (homeLongitude - longitude) * part;
            if (part == 1.0) flyMode = FlyMode.LANDING;
        } else if (flyMode == FlyMode.LANDING) {
            altitude = Math.max(0, altitude - reach);
            if (altitude == 0) flyMode = FlyMode.DISARM;
        }
    }

    /** The spotlight's heartbeat (megaphone accessory work mode 1), as its link hands it on. */
    private static void spotlight() {
        MsgHead head = new MsgHead();
        head.msg_type = 4352;
        String body = "{\"params\":{\"workMode\":1,\"adjustValue\":" + spotlight + "}}";
        try {
            PacketDisPatcher.getInstance().receive(new MegaphoneCmdPacket(head, body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 4-cell battery of 7100 mAh whose charge goes down while the motors run. */
    private static EvoBatteryInfo battery() {
        EvoBatteryInfo info = new EvoBatteryInfo();
        info.setRemainingPercent((int) Math.round(batteryPercent));
        info.setCellNumber(4);
        info.setVoltageCells(new int[] {3900, 3900, 3900, 3900});
        info.setVoltage(15600);
        info.setFullCapacity(7100);
        info.setTemperature(25);
        info.setResidualTime((int) (batteryPercent * 24));
        return info;
    }

    private static EvoFlyControllerInfo info() {
        FlyControllerStatus status = new FlyControllerStatus();
        status.setFlyMode(flyMode);
        status.setCompassValid(true);
        status.setGpsValid(true);
        status.setTakeOffValid(true);
        EvoGpsInfo gps = new EvoGpsInfo();
        gps.setLatitude(latitude);
        gps.setLongitude(longitude);
        gps.setAltitude(altitude);
        gps.setSatellitesVisible(20);
        gps.setGpsLevel(5);
        LocalCoordinateInfo local = new LocalCoordinateInfo();
        local.setAltitude(-altitude); // the local frame's altitude counts downward
        local.setHomeLatitude(homeLatitude);
        local.setHomeLongitude(homeLongitude);
        EvoFlyControllerInfo info = new EvoFlyControllerInfo();
        info.setFlyControllerStatus(status);
        info.setAttitudeInfo(new EvoAttitudeInfo());
        info.setGpsInfo(gps);
        info.setLocalCoordinateInfo(local);
        return info;
    }
}
