/*
 * Detects which payment and channel components are packaged by loading fixed class names, records
 * a type id for each one found, and starts its plugin wrapper. init clears and refills the shared
 * payTypes list, so getPayTypes reflects only the latest init call. Each getter tries
 * Class.forName and turns any failure into a logged error and a null result. The plugin wrapper
 * classes reuse these same getters for their cached class references. Missing configuration or a
 * disallowed set of components is reported by throwing RuntimeException, not by returning false.
 */
package com.nortator.games.sdk.paycore.plugins;

import android.app.Activity;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.paycore.PayLog;
import com.nortator.games.sdk.paycore.base.DLPayType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/********
 ****    支付组件反射处理
 ****
 ********/
public class PayPluginsUtils {
    /**
     * Filled only by init(), in the order of the checks below; each call starts it afresh.
     */
    private static final List<Integer> payTypes = new ArrayList<>();

    /**
     * Returns the live list itself, not a copy, so callers see it change when init runs again and
     * can also modify it.
     */
    public static List<Integer> getPayTypes() {
        return payTypes;
    }

    /**
     * Returns true on every path that completes; configuration problems escape as RuntimeException
     * from checkPay.
     */
    public static boolean init(Activity activity) {
        return checkPay(activity);
    }

    /**
     * Only the Union component receives a destroy call; the other plugins are not torn down here.
     */
    public static void destroy() {
        UnionPlugin.destroy();
    }

    @SuppressWarnings("all")
    private static boolean checkPay(Activity activity) {
        // Set only by the WX, Ali, Union, Anchor and Jd branches. The channel branches below add
        // ids without setting it, and its value decides whether the later cashier check runs.
        boolean payExist = false;
        // Cleared first so that a repeated init does not append duplicate ids from the previous
        // run.
        payTypes.clear();
        // The config check runs before the id is added and before WXPlugin.init, so a missing app
        // id aborts with nothing recorded for this component.
        if (getWX() != null) {
            if (TextUtils.isEmpty(PlatformSdk.config().getConfigStringValue("dl_sdk_wechat_appid"))) {
                throw new RuntimeException("缺少 dl_sdk_wechat_appid 配置信息!");
            }
            payTypes.add(DLPayType.WX.getId());
            payExist = true;
            WXPlugin.init(activity);
        }
        if (getAli() != null) {
            payTypes.add(DLPayType.ALI.getId());
            AliPlugin.init(activity);
            payExist = true;
        }
        // Union also needs the WeChat app id. Both values must be non-empty, or the
        // RuntimeException stops initialization with ids from earlier branches already in
        // payTypes.
        if (getUnion() != null) {
            if (TextUtils.isEmpty(PlatformSdk.config().getConfigStringValue("dl_sdk_wechat_appid"))
                    || TextUtils.isEmpty(PlatformSdk.config().getConfigStringValue("dl_sdk_union_appid"))) {
                throw new RuntimeException("缺少 dl_sdk_wechat_appid or dl_sdk_union_appid 配置信息!");
            }
            payTypes.add(DLPayType.UNION.getId());
            payExist = true;
            UnionPlugin.init(activity);
        }
        if (getAnchor() != null) {
            payTypes.add(DLPayType.ANCHOR.getId());
            payExist = true;
            AnchorPlugin.init(activity);
        }
        if (getJd() != null) {
            payTypes.add(DLPayType.JD.getId());
            payExist = true;
            JdPlugin.init(activity);
        }
        // From here on, the branches register channel components without touching payExist.
        if (getBS() != null) {
            payTypes.add(DLPayType.BILIBILI.getId());
            BSPlugin.init(activity);
        }
        if (getKuaiShou() != null) {
            payTypes.add(DLPayType.KUAISHOU.getId());
            KSPlugin.init(activity);
        }
        if (getDouYin() != null) {
            payTypes.add(DLPayType.DOUYIN.getId());
            DYPlugin.init(activity);
        }
        if (getVivo() != null) {
            payTypes.add(DLPayType.VIVO.getId());
            VivoPlugin.init(activity);
        }
        if (getXiaoMi() != null) {
            payTypes.add(DLPayType.XIAOMI.getId());
            XiaoMiPlugin.init(activity);
        }
        if (getHuawei() != null) {
            payTypes.add(DLPayType.HUAWEI.getId());
            HWPlugin.init(activity);
        }
        if (getOppo() != null) {
            payTypes.add(DLPayType.OPPO.getId());
            OppoPlugin.init(activity);
        }
        if (getHonor() != null) {
            payTypes.add(DLPayType.HONOR.getId());
            HonorPlugin.init(activity);
        }
        if (getYYB() != null) {
            payTypes.add(DLPayType.YYB.getId());
            YYBPlugin.init(activity);
        }
        PayLog.i("支持的支付方式：" + Arrays.toString(payTypes.toArray()));

        // When any of the five direct payment components was found, the count rules below are
        // skipped.
        if (payExist) return true;
        // Without a cashier component, exactly one channel id must be present. For example,
        // finding only Vivo gives size 1 and returns true; Vivo plus Huawei gives size 2 and
        // throws; finding nothing gives size 0 and throws.
        if (getDesk() == null) {
            if (payTypes.size() > 1) {
                throw new RuntimeException("无收银台的场景下，禁止接入2种以上的三方支付方式");
            }
            if (payTypes.size() < 1) {
                throw new RuntimeException("无收银台的场景下，未接入任何一种支付方式");
            }
        }
        // Also reached when the cashier class is present, however many channel ids were recorded,
        // including none.
        return true;
    }

    /**
     * Class.forName initializes the class on its first successful load. Any failure, not just a
     * missing class, is caught, logged and turned into null.
     */
    public static Class<?> getWX() {
        try {
            return Class.forName("com.nortator.games.sdk.paywx.DLWX");
        } catch (Exception e) {
            PayLog.e("DLWX组件不存在");
        }
        return null;
    }

    public static Class<?> getAnchor() {
        try {
            return Class.forName("com.nortator.games.sdk.payanchor.DLAnchor");
        } catch (Exception e) {
            PayLog.e("DLAnchor组件不存在");
        }
        return null;
    }

    public static Class<?> getAli() {
        try {
            return Class.forName("com.nortator.games.sdk.payali.DLAli");
        } catch (Exception e) {
            PayLog.e("DLAli组件不存在");
        }
        return null;
    }

    public static Class<?> getAccount() {
        try {
            return Class.forName("com.nortator.games.sdk.account.plugins.AccountPluginsUtils");
        } catch (Exception e) {
            PayLog.e("Page组件不存在");
        }
        return null;
    }

    public static Class<?> getUnion() {
        try {
            return Class.forName("com.nortator.games.sdk.payunion.DLUnion");
        } catch (Exception e) {
            PayLog.e("DLUnion 组件不存在");
        }
        return null;
    }

    public static Class<?> getJd() {
        try {
            return Class.forName("com.nortator.games.sdk.payjd.DLJd");
        } catch (Exception e) {
            PayLog.e("DLJd 组件不存在");
        }
        return null;
    }

    public static Class<?> getDesk() {
        try {
            return Class.forName("com.nortator.games.sdk.paycashier.DLDesk");
        } catch (Exception e) {
            PayLog.e("DLDesk 组件不存在");
        }
        return null;
    }

    public static Class<?> getBS() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLBSSdk");
        } catch (Exception e) {
            PayLog.e("Bilibili 组件不存在");
        }
        return null;
    }

    public static Class<?> getDouYin() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLDYSdk");
        } catch (Exception e) {
            PayLog.e("DouYin 组件不存在");
        }
        return null;
    }

    public static Class<?> getHonor() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLHonorSdk");
        } catch (Exception e) {
            PayLog.e("Honor 组件不存在");
        }
        return null;
    }

    public static Class<?> getYYB() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLYYBSdk");
        } catch (Exception e) {
            PayLog.e("应用宝 组件不存在");
        }
        return null;
    }

    public static Class<?> getHuawei() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLHwSdk");
        } catch (Exception e) {
            PayLog.e("华为 组件不存在");
        }
        return null;
    }

    public static Class<?> getKuaiShou() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLKuaiShouSdk");
        } catch (Exception e) {
            PayLog.e("快手 组件不存在");
        }
        return null;
    }

    public static Class<?> getOppo() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLOppoSdk");
        } catch (Exception e) {
            PayLog.e("Oppo 组件不存在");
        }
        return null;
    }

    public static Class<?> getVivo() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLVivoSdk");
        } catch (Exception e) {
            PayLog.e("Vivo 组件不存在");
        }
        return null;
    }

    public static Class<?> getXiaoMi() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.DLXiaoMiSdk");
        } catch (Exception e) {
            PayLog.e("小米 组件不存在");
        }
        return null;
    }

    /**
     * Uses the same lookup pattern for the channel implementation class, which checkPay does not
     * consult.
     */
    public static Class<?> getChannel() {
        try {
            return Class.forName("com.nortator.games.sdk.channel.ChannelImpl");
        } catch (Exception e) {
            PayLog.e("渠道 组件不存在");
        }
        return null;
    }
}
