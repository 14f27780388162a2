/*
 * Checks the three JS methods of RNUpgradeModule. getUpgradeInfo resolves has_new false with a
 * message when no upgrade is known. getCurrentInfo reports the manifest's version name and code
 * and an uppercase hex digest of the first signing certificate. startUpgrade resolves "ok".
 */
package com.ralbenia.xnjh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.facebook.react.bridge.ReadableMap;
import com.ralbenia.xnjh.react_native_upgrade.RNUpgradeModule;

import org.junit.Test;

public class RNUpgradeModuleTest extends ReactHost {

    @Test
    public void noKnownUpgradeResolvesHasNewFalse() {
        module(RNUpgradeModule.class).getUpgradeInfo(promise());
        assertEquals("[[resolve, {msg=已经是最新版本, has_new=false}]]", settled.toString());
    }

    @Test
    public void currentInfoCarriesManifestVersionAndCertificateMd5() {
        // Gives the app a known certificate, the bytes 1, 2 and 3, so the digest in the result is
        // fixed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        module(RNUpgradeModule.class).getCurrentInfo(promise());
        ReadableMap info = (ReadableMap) settled.get(0).get(1);
        assertEquals("1.0.0", info.getString("versionName"));
        assertEquals(1, info.getInt("versionCode"));
        assertEquals("5289DF737DF57326FCDD22597AFB1FAC", info.getString("signatures"));
    }

    @Test
    public void startUpgradeResolvesOk() {
        module(RNUpgradeModule.class).startUpgrade(promise());
        assertEquals("[[resolve, ok]]", settled.toString());
    }
}
