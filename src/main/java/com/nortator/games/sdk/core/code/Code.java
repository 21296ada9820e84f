package com.nortator.games.sdk.core.code;

/**
 * 核心 SDK 防重复调用的 id（与账号模块的 Code 不重叠）
 */
public enum Code {
    /**
     * Ids start at 10001 and must stay distinct from the account module's Code values.
     */
    ID_1(10001),
    ID_2(10002),
    ID_3(10003);

    private final int id;

    Code(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
