/*
 * Stand-in for the WeChat OpenSDK's factory. Its API object plays the WeChat app on the device: while the
 * package com.tencent.mm is installed, sendReq asks the request for the app's answer and hands it back to this
 * app's <package>.wxapi.WXPayEntryActivity (pay answers) or <package>.wxapi.WXEntryActivity (all others), as
 * WeChat does; handleIntent rebuilds the answer from the intent and gives it to the handler.
 */
package com.nortator.games.sdk.wechat.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbase.BaseResp;

import java.lang.reflect.Constructor;

public class WXAPIFactory {
    private static final String RESP_CLASS = "_wxapi_resp_class";
    private static final int COMMAND_PAY_BY_WX = 5;

    public static IWXAPI createWXAPI(Context context, String appId) {
        // The app id is ignored here, unlike the real factory, which keeps it.
        return new WXApi(context.getApplicationContext());
    }

    private static class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !isWXAppInstalled()) {
                return false;
            }
            BaseResp resp = req.stubAnswer();
            if (resp != null) {
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                extras.putString(RESP_CLASS, resp.getClass().getName());
                String entry = resp.getType() == COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
                final Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + entry)
                        .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // WeChat answers later, from its own process: the entry activity starts on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(intent);
                    }
                });
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            String name = intent == null ? null : intent.getStringExtra(RESP_CLASS);
            if (name == null || handler == null) {
                return false;
            }
            try {
                Constructor<?> constructor = Class.forName(name).getDeclaredConstructor();
                constructor.setAccessible(true);
                BaseResp resp = (BaseResp) constructor.newInstance();
                resp.fromBundle(intent.getExtras());
                handler.onResp(resp);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
