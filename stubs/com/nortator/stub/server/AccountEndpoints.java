/*
 * Part of the SDK platform server stand-in (see SdkServer).
 */
package com.nortator.stub.server;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register() {
    }
}
