/*
 * Static helpers that each pass their arguments straight to one Android platform call: a
 * channel-bound notification builder, a notification channel, a thermal-status listener cast, and
 * a typed foreground start for the mission service. They hold no state, so calls need no order.
 */
package org.webrtc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.PowerManager;

import com.selbenex.pilotcore.service.background.MissionForegroundService;

public final /* synthetic */ class MediaCodecUtils$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ Notification.Builder m(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static /* synthetic */ NotificationChannel m(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    public static /* synthetic */ void m() {
    }

    public static /* synthetic */ PowerManager.OnThermalStatusChangedListener m(Object listener) {
        // A listener of any other type throws ClassCastException here rather than returning null.
        return (PowerManager.OnThermalStatusChangedListener) listener;
    }

    public static /* synthetic */ void m(MissionForegroundService missionForegroundService, int id, Notification notification, int foregroundServiceType) {
        // Android requires a nonzero id.
        missionForegroundService.startForeground(id, notification, foregroundServiceType);
    }
}
