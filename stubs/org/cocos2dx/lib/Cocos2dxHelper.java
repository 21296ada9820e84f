/*
 * Stand-in for the Cocos2d-x engine's helper (the engine cannot be had here): only the call the
 * project makes.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
