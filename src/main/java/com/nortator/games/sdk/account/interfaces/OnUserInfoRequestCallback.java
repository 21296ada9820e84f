package com.nortator.games.sdk.account.interfaces;

import java.util.Map;

/**
 * 用户信息修改结果: avatar、avatarurl(String)、gender(Integer)等.
 */
public interface OnUserInfoRequestCallback extends OnRequestCallback<Map<String, Object>> {
}
