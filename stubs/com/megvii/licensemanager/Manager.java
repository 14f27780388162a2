// Stand-in for Megvii's licence manager, which no registry serves. Its licence server always
// refuses: no licence is ever granted, so every registered licence stays at 0.
package com.megvii.licensemanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Manager {

    private final List<ILicenseManager> mLicenseManagers = new ArrayList<>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager licenseManager) {
        mLicenseManagers.add(licenseManager);
    }

    /**
     * Asks the licence server for each registered licence. It refuses, so each entry is the
     * licence's unchanged cached value.
     */
    public Map<String, Long> takeLicenseFromNetwork(String uuid) {
        Map<String, Long> result = new HashMap<>();
        for (ILicenseManager licenseManager : mLicenseManagers) {
            result.put(licenseManager.getClass().getSimpleName(), licenseManager.checkCachedLicense());
        }
        return result;
    }
}
