package roid.spikesroid.roku_tv_remote;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsFindsTheTvAndOpensTheSession() throws Exception {
        try (TvApp phone = new TvApp()) {
            phone.startConnected();
            assertEquals(phone.tv.address, MainActivity.AppConfig.serverIp);
        }
    }
}
