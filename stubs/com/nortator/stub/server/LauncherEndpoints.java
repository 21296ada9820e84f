/*
 * Part of the SDK platform server stand-in (see SdkServer): the launcher's page of the personal
 * information collected, whose address the server hands out per game.
 */
package com.nortator.stub.server;

import org.json.JSONObject;

final class LauncherEndpoints {
    private LauncherEndpoints() {
    }

    static void register() {
        SdkServer.on("/sdk/privacy/collection/url", (params, headers) -> {
            String gameId = params.get("gameid");
            JSONObject answer = new JSONObject();
            if (gameId == null || gameId.isEmpty()) {
                return answer.put("code", 1).put("message", "缺少游戏id").toString();
            }
            return answer.put("code", 0).put("message", "")
                    .put("url", SdkServer.config("dl_sdk_server_url") + "/page/collection?gameid=" + gameId).toString();
        });
    }
}
