/*
 * Returns the radio baseband version from Build, turning a null result into an empty string.
 */
package com.nortator.emulatorLib;

import android.os.Build;

public class EasyProtectorLib {

    /**
     * 基带版本（gsm.version.baseband），模拟器上通常为空
     */
    public static String getBaseBand() {
        String baseBand = Build.getRadioVersion();
        return baseBand == null ? "" : baseBand;
    }
}
