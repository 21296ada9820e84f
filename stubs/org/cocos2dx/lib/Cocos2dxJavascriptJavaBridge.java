/*
 * Stand-in for the Cocos2d-x engine's bridge into the game's script layer (the engine cannot be had
 * here). Each string the SDK sends to the script is printed as "[script] <string>" and kept, so a
 * run or a test can read what the script layer got.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    /** Every string sent to the script layer, oldest first. */
    public static final List<String> EVALUATED = new CopyOnWriteArrayList<>();

    /**
     * Runs no script, unlike the engine.
     */
    public static int evalString(String value) {
        EVALUATED.add(value);
        System.out.println("[script] " + value);
        return 0;
    }
}
