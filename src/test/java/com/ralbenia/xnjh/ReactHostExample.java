package com.ralbenia.xnjh;

import com.ralbenia.xnjh.react_native_upgrade.RNUpgradeModule;

import org.junit.Test;

/**
 * Calls one module method as JS would and prints what JS receives.
 * Run: mvn test -Dtest=ReactHostExample
 */
public class ReactHostExample extends ReactHost {
    @Test
    public void run() {
        module(RNUpgradeModule.class).getUpgradeInfo(promise());
        System.out.println("RNUpgrade.getUpgradeInfo() -> " + settled);
    }
}
