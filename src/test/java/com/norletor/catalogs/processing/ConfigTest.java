/*
 * Checks what Settings.parseConfig writes into its static flags, version and ad codes, read back
 * via state(); tearDown restores them for later tests.
 */
package com.norletor.catalogs.processing;

import static com.norletor.catalogs.processing.Settings.*;
import static org.junit.Assert.*;

import org.junit.*;

public class ConfigTest {
    @After
    public void tearDown() {
        enableAdMob = enableAdmobExit = enableAdMob_banner = isValidVersion = enableBanners = true;
        latestVersion = "1";
        admobBanner1 = admobBackCode = admobExitCode = "";
    }

    /** Flags as 0/1, latestVersion, ad codes. */
    private static String state() {
        String s = "";
        for (boolean b : new boolean[]{enableAdMob, enableAdmobExit, enableAdMob_banner, isValidVersion, enableBanners}) s += b ? 1 : 0;
        return s + " " + latestVersion + " " + admobBanner1 + " " + admobBackCode + " " + admobExitCode;
    }

    @Test
    public void parseConfigRules() {
        Settings s = new Settings();
        assertTrue(s.parseConfig("0,0,0,0,0,3,0,b,k,e"));
        assertEquals("00000 3 b k e", state());
        // Only four fields: just the first two flags change, and the rest keep their earlier
        // values.
        s.parseConfig("1, 1 ,2,x");
        assertEquals("11000 3 b k e", state());
        // The spaced version is expected trimmed to 4, and the ad codes with a ca-app-pub- prefix
        // that the all-zero line above did not get.
        new Settings().parseConfig("1,1,1,1,1, 4 ,1,b,k,e");
        assertEquals("11111 4 ca-app-pub-b ca-app-pub-k ca-app-pub-e", state());
    }
}
