// Stand-in for a part of Megvii's licence SDK, which no registry serves: a licence that Manager can ask for.
package com.megvii.licensemanager;

public interface ILicenseManager {

    /**
     * Returns how long the cached licence stays valid, or 0 when there is none.
     */
    long checkCachedLicense();
}
