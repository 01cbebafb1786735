/*
 * Corrects the device clock by an offset. updateTimeDelta asks an NTP server for the time, then
 * stores network minus local milliseconds in ConnectConfig and in the persisted settings.
 * getCurrentTime reloads that stored offset on each call and adds it to the local clock. Until a
 * first update succeeds, or after one fails, the offset is 0 and plain local time is returned.
 */
package com.calbelia.timesync;

import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;

import java.net.InetAddress;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TimeSync
{

    /**
     * Returns the server's transmit timestamp in epoch milliseconds, or 0 on any failure, which
     * updateTimeDelta treats as no offset.
     */
    private long fetchNetworkTime() {
        try {
            org.apache.commons.net.ntp.NTPUDPClient ntpClient = new org.apache.commons.net.ntp.NTPUDPClient();
            final InetAddress serverAddress = InetAddress.getByName("time.google.com");
            // Each request waits at most 10 seconds.
            ntpClient.setDefaultTimeout(10000);
            final long networkTime = ntpClient.getTime(serverAddress).getMessage().getTransmitTimeStamp().getTime();
            ntpClient.close();
            return networkTime;
        }
        catch (Exception ex) {
            CoreManager.logException(ex);
            return 0L;
        }
    }
    public synchronized long getCurrentTime() {
        long now = 0L;
        try {
            ConnectConfig.timeDeltaMs = LiveDataStore.getSettingLong("setings_time_delta");
            if (ConnectConfig.timeDeltaMs != 0L) {
                now = new Date().getTime();
                now += ConnectConfig.timeDeltaMs;
            }
            else {
                now = new Date().getTime();
            }
            // A value below this floor means the clock or stored delta is broken; fall back to UTC now
            if (now < 1537431227703L) {
                ConnectConfig.log.info("time error..");
                now = new DateTime().withZone(DateTimeZone.UTC).getMillis();
            }
        }
        catch (Exception ex) {
            CoreManager.logException(ex);
            now = new Date().getTime();
        }
        return now;
    }

    public void updateTimeDelta() {
        try {
            ConnectConfig.serverTimeMs = this.fetchNetworkTime();
            if (ConnectConfig.serverTimeMs == 0L) {
                ConnectConfig.timeDeltaMs = 0L;
            }
            else {
                // For example, NTP time 1000 ms ahead of the local clock stores 1000, so
                // getCurrentTime later adds 1000 ms.
                ConnectConfig.timeDeltaMs = ConnectConfig.serverTimeMs - new Date().getTime();
            }
            LiveDataStore.updateSettingLong("setings_time_delta", ConnectConfig.timeDeltaMs);
        }
        catch (Exception ex) {
            CoreManager.logException(ex);
        }
    }
}
