package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbelia.config.ConnectConfig;
import com.calbelia.database.LiveDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeTest {

    @Test
    public void getTimeAddsTheStoredDeltaAndAResyncReplacesIt() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        CSClient client = new CSClient();
        // A delta of 3600000 ms, one hour; getTime must be the clock plus that, within 2 s.
        LiveDataStore.updateSettingLong("setings_time_delta", 3600000L);
        assertEquals(System.currentTimeMillis() + 3600000L, client.getTime(), 2000);
        // time.google.com cannot be reached here: the sync gives up within its own time limit
        // and stores a zero delta (with a network, the server's small offset)
        long start = System.currentTimeMillis();
        ConnectConfig.timeSync.updateTimeDelta();
        // The sync must give up in under 11 s.
        assertTrue(System.currentTimeMillis() - start < 11000);
        // With the zero delta stored, getTime matches the clock again.
        assertEquals(System.currentTimeMillis(), client.getTime(), 2000);
    }
}
