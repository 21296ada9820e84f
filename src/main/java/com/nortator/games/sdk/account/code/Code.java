/*
 * Each constant carries a fixed id starting at 1001, and the sequence skips 1015. For example,
 * ID_16.getId() returns 1016.
 */
package com.nortator.games.sdk.account.code;

/**
 * 账号接口防重复点击的id, 与core的Code(10001起)不重叠.
 */
public enum Code {
    ID_1(1001), ID_2(1002), ID_3(1003), ID_4(1004), ID_5(1005), ID_6(1006), ID_7(1007), ID_8(1008),
    ID_9(1009), ID_10(1010), ID_11(1011), ID_12(1012), ID_13(1013), ID_14(1014), ID_16(1016);

    private final int id;

    Code(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
