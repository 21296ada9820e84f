/*
 * Static bridge that native game code calls for platform services: opening apps, store pages, URLs
 * and settings, clipboard, vibration, screenshot blocking, device info, and handing back launch
 * and push data. init must run first. It stores the activity that nearly every method uses, starts
 * the anti-plugging check whose JSON result getDeviceInfo later reads, and saves the starting
 * configuration. Work that touches windows is posted with runOnUiThread, while onNativeCall goes
 * the other way, building a script call and evaluating it on the GL thread. Scheme and push values
 * sit in static single-value slots until cleared.
 */
package com.nortator;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.nortator.emulatorLib.EasyProtectorLib;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.ui.DLCocosActivity;
import com.nortator.games.sdk.core.utils.Anti.AntiPluggingCallback;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.paodekuai.AppConfigNative;
import com.nortator.util.SysUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

// c++调java非UI代码的接口类，可以被c++在线程内部调用
public class PlatformFunction
{
    static private final String CUSTOM_PLATFORM_FUNC = "cc.CustomPlatformFunc";


    /**
     * Set by init and nulled by destroy. Only copyText, getCopyText and parseLaunchAppParams test
     * it for null, so the rest rely on init having run and destroy not yet.
     */
    private static DLCocosActivity thisActivity;
    /**
     * Captured once in init. getDeviceInfo reads its dp screen size, so calling getDeviceInfo
     * before init fails inside its try and returns an empty object.
     */
    private static Configuration initConfiguration;

    public static void init(DLCocosActivity activity)
    {
        thisActivity = activity;

        //计算防插件
        DLCore.config().antiPlugging(thisActivity, new AntiPluggingCallback() {
            @Override
            public void onResult(String jsonResult) {
                antiPluggingJsonStr = jsonResult;
            }
        });

        initConfiguration = thisActivity.getResources().getConfiguration();

        // Picks up launch parameters that onLaunchAppParamsResult received before the activity was
        // set.
        parseLaunchAppParams();

    }

    public static void exitGame()
    {
        // finish alone does not end the process; System.exit(0) then ends it at once.
        thisActivity.finish();
        System.exit(0);
    }

    public static void destroy()
    {
        thisActivity = null;
    }

    /**
     * Returns false before init or after destroy instead of throwing; otherwise DLLauncher decides
     * the result.
     */
    public static boolean copyText(final String sText,final boolean bPrivacy)
    {
        if(thisActivity == null)
            return false;

        return DLLauncher.copyText(thisActivity,sText,bPrivacy);
    }

    public static void shake()
    {
        Vibrator myVibrator = (Vibrator)thisActivity.getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for a fixed 300 ms.
        myVibrator.vibrate(300);
    }


    //设置窗口安全，禁止截图. enabled为true时，窗口是安全的，就是不可以被截屏；enabled为false，窗口不是安全的
    public static void setScreenSecureEnabled(final boolean enabled)
    {
        thisActivity.runOnUiThread(new Runnable() {

            public void run() {
                // With FLAG_SECURE as the mask, passing 0 clears only that bit and leaves the
                // window's other flags unchanged; the change is posted to the UI thread.
                thisActivity.getWindow().setFlags(enabled ? WindowManager.LayoutParams.FLAG_SECURE : 0, WindowManager.LayoutParams.FLAG_SECURE);
            }

        });
    }

    /**
     * getPackageInfo throws when the package is not installed, and the catch maps that to false,
     * so a misspelled package name returns false rather than failing.
     */
    static public boolean canOpenApplication(final String packageName) {

        boolean bopenOK = false;
        try
        {
            PackageInfo localPackageInfo = thisActivity.getPackageManager().getPackageInfo(packageName, 0);
            if(localPackageInfo !=null)
            {
                bopenOK = true;
            }
        }
        catch (Exception e)
        {
            bopenOK = false;
        }
        return bopenOK;
    }

    static public void openApplication(final String packagename,final String downloadurl)
    {
        thisActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Attempts come in order: launch the installed app, else the configured store's
                // page for it, else the download URL. Any exception while looking up or starting
                // the app counts as not opened.
                boolean appOpened = false;
                try
                {
                    PackageManager pm = thisActivity.getPackageManager();
                    PackageInfo localPackageInfo = pm.getPackageInfo(packagename, 0);
                    if(localPackageInfo !=null)
                    {
                        Intent it= pm.getLaunchIntentForPackage(packagename);
                        thisActivity.startActivity(it);
                        appOpened = true;
                    }

                }
                catch (Exception e)
                {
                    appOpened = false;
                }
                if(!appOpened)
                {
                    //优先从应用市场打开
                    String channelShopId =   AppConfigNative.getAppMarketId();
                    // A non-empty market id opens that store through openAppInAppMarket; an empty
                    // one falls back to openURL, which also ignores an empty URL.
                    if(!channelShopId.equals("") && !channelShopId.isEmpty()){
                        openAppInAppMarket(packagename,channelShopId);
                    }else{
                        openURL(downloadurl);
                    }
                }
            }
        });
    }

    /**
     * Runs on the calling thread rather than the UI thread; a failed start is only printed.
     */
    static public void openDeeplink(final String deepUrl){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deepUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisActivity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //阅读复制隐私字符串
    public static final String getCopyText(final boolean bPrivacy) {
        if(thisActivity != null) {
            return DLLauncher.getCopyText(thisActivity,bPrivacy);
        }else{
            return "";
        }
    }

    public static void openSystemSettings(){
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);

        thisActivity.startActivity(intent);
    }

    public static void openAppInAppMarket(final String appPackage,final String marketPackage)
    {
        if(TextUtils.isEmpty(appPackage))
            return;
        thisActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("market://details?id=" + appPackage);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    // A null package lets any app that handles the market scheme answer; a set one
                    // restricts the intent to that store.
                    intent.setPackage(TextUtils.isEmpty(marketPackage)? null: marketPackage);
                    thisActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the chosen store fails, the call repeats once with no store. That retry
                    // has an empty market package, so a second failure shows the toast instead of
                    // recursing again.
                    if(TextUtils.isEmpty(marketPackage)) {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        openAppInAppMarket(appPackage, null);
                    }
                }

            }
        });
    }

    public static void terminateProcess()
    {
        // Unlike exitGame, termination goes through Cocos2dxHelper after the activity finishes.
        thisActivity.finish();
        Cocos2dxHelper.terminateProcess();
    }

    /**
     * Empty URLs are ignored, and a failed start is swallowed without logging.
     */
    public static void openURL(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        thisActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisActivity.startActivity(intent);
                } catch (Exception e) {
                }

            }
        });
    }

    public static void openCurrentAppInAppMarket(final String marketPackageName) {
        // Opens this app's own store page in the given store, with the same no-store retry as
        // openAppInAppMarket.
        openAppInAppMarket(thisActivity.getPackageName(), marketPackageName);
    }

    public static boolean canOpenAppMarket(String marketPackage)
    {
        if(TextUtils.isEmpty(marketPackage))
            return false;

        // Asks the package manager whether the given store has an activity for this app's details
        // page; an empty store name returns false without querying.
        Uri uri = Uri.parse("market://details?id=" + thisActivity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        intent.setPackage(marketPackage);
        List<ResolveInfo> rs = thisActivity.getPackageManager().queryIntentActivities(intent, 0);
        if(rs.size() > 0){
            return true;
        }
        return false;
    }

    //////////////////////////推送接口
    private static String schemePath = "";
    /**
     * Each slot holds one value. A second saveSchemesData overwrites the first, and the values
     * stay until cleanSchemePathData resets both to empty.
     */
    private static String schemeData = "";
    public static void saveSchemesData(String strpath, String strdata)
    {
        schemePath = strpath;
        schemeData = strdata;
    }
    public static String getSchemePath() { return schemePath;}
    public static String getSchemeData() { return schemeData;}

    public static void cleanSchemePathData()
    {
        schemePath = "";
        schemeData = "";
    }

    /**
     * Same single-slot rule as the scheme values: the latest savePushParams wins until
     * cleanPushParams.
     */
    private static String pushParams = "";
    public static void savePushParams(String strdata){
        pushParams = strdata;
    }

    public static String getPushParams() { return pushParams;	}

    public static void cleanPushParams()
    {
        pushParams = "";
    }

    //////////////////////////// 启动后参数
    private static String launchAppParamsJsonStr = "";
    /**
     * Stores the JSON before parsing, so if init has not run yet the string waits for the parse
     * inside init.
     */
    public static void onLaunchAppParamsResult(final String jsonstr)
    {
        launchAppParamsJsonStr = jsonstr;
        parseLaunchAppParams();
    }

    public static void parseLaunchAppParams(){

        if(thisActivity != null  && !TextUtils.isEmpty(launchAppParamsJsonStr)){
            try {
                JSONObject json = new JSONObject(launchAppParamsJsonStr);

                // getString throws when a key is missing, which lands in the catch; both values
                // must also be non-empty. Example: {"action":"room","data":"12"} saves path room
                // and data 12.
                String strpath = json.getString("action");
                String strdata = json.getString("data");
                if(!TextUtils.isEmpty(strpath) && !TextUtils.isEmpty(strdata)) {
                    PlatformFunction.saveSchemesData(strpath, strdata);
                }

            }catch (Exception e){
                System.out.println("JSON解析错误");
            }
            // Cleared after success or failure, so each received string is parsed at most once.
            launchAppParamsJsonStr = "";
        }
    }

    public static void onNativeCall(final String className, final String funcName, final String[] params) {
        // Evaluation is posted to the GL thread, where the script engine runs, so callers on any
        // thread can use this.
        thisActivity.runOnGLThread(new Runnable() {
            public void run() {
                // Builds script source from the names and quoted parameters. For class cc.A,
                // function f and params a and b"c, the result is cc.A.f("a","b\"c"); because
                // JSONObject.quote escapes the quote, parameter text stays inside its string
                // literal. No params gives cc.A.f();.
                String defineStr = className + "." + funcName + "(";
                int paramCount = params.length;
                for(int i = 0; i < paramCount; i++)
                {
                    defineStr += JSONObject.quote(params[i]);
                    if(i < paramCount-1)
                        defineStr += ",";

                }
                defineStr += ");";
                Cocos2dxJavascriptJavaBridge.evalString(defineStr);
            }
        });
    }


    public static void onNativeCallWithoutParams(final String className, final String funcName) {

       // The empty array makes onNativeCall emit a call with no arguments.
       onNativeCall( className,  funcName, new String[0]);
    }

    public static String getPackageName()
    {
        return SysUtil.getInstance().getPackageName();
    }
    public static String getApkSignatureMd5(){
        return SysUtil.getInstance().getApkSignatureMd5();
    }

    public static void joinQQGroup(final String sUrl) {
        try {
            // Opens the given URL with ACTION_VIEW; on failure the exception message is shown as a
            // toast.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisActivity.startActivity(intent);

        } catch (final Exception e) {
            // Native code calls from its own thread, which has no message loop for a toast.
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(thisActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void openWeChat() {
        try {
            Intent intent = new Intent();
            // Starts a fixed package's launcher activity by explicit component; if that fails, the
            // exception is ignored and nothing happens.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            thisActivity.startActivity(intent);

        } catch (Exception e) {
        }
    }

    public static String getChannelShopPackageName(){
        return AppConfigNative.getAppMarketId();
    }

    public static void doOpenComment(){
        try {

            // Opens this app's details page in the configured store. Unlike openAppInAppMarket,
            // there is no retry without the store, and a failure is only printed.
            String uriStr = "market://details?id=" + SysUtil.getInstance().getPackageName();

            Intent it=new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(uriStr));
            it.setPackage(AppConfigNative.getAppMarketId());
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisActivity.startActivity(it);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceInfo(){

        // Result shape is {"platform":"Android","data":{...}}. Both keys are added only after
        // every field succeeds, so any exception returns "{}".
        JSONObject ret = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("id", Build.ID);
            data.put("product",Build.PRODUCT);
            data.put("device",Build.DEVICE);
            data.put("board",Build.BOARD);
            data.put("manufacturer",Build.MANUFACTURER);
            data.put("brand",Build.BRAND);
            data.put("model",Build.MODEL);
            data.put("hardware",Build.HARDWARE);
            data.put("type",Build.TYPE);
            data.put("tags",Build.TAGS);
            data.put("time",Build.TIME);
            data.put("user",Build.USER);
            data.put("host",Build.HOST);
            data.put("fingerprint",Build.FINGERPRINT);
            data.put("version.incremental",Build.VERSION.INCREMENTAL);
            data.put("version.release",Build.VERSION.RELEASE);
            data.put("version.sdk_int",Build.VERSION.SDK_INT);
            // Uses the dp size captured at init; for example, width 411 and height 891 give
            // "411*891".
            data.put("resolution",String.format("%d*%d",initConfiguration.screenWidthDp,initConfiguration.screenHeightDp));

            data.put("features",getPluginFeatures());
            data.put("gsm.version.baseband",EasyProtectorLib.getBaseBand());
            data.put("supported_abis",getcpuInfo());
            // Developer options, USB and wireless ADB states come from the activity and are
            // written as 1 or 0; the USB mode is stored as returned.
            data.put("developmentenable",thisActivity.getDevelopmentEnable()?1:0);
            data.put("usbenable",thisActivity.getUSBEnable()?1:0);
            data.put("wifiusbenable",thisActivity.getAdbWifiEnable()?1:0);
            data.put("usbmode",thisActivity.getUsbMode());

            ret.put("platform","Android");
            ret.put("data",data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret.toString();
    }

    private static String antiPluggingJsonStr = "";
    /**
     * Expects {"result":"0","data":{"features":[...]}}. Any other result, a missing key, or the
     * empty string before the check finishes gives an empty array.
     */
    public static JSONArray getPluginFeatures(){
        JSONArray features = new JSONArray();

        try{
            JSONObject result = new JSONObject(antiPluggingJsonStr);
            if(result.getString("result").equals("0") ){
                JSONObject data = result.getJSONObject("data");
                if(data != null)
                    features = data.getJSONArray("features");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return features;
    }

    /**
     * Wraps Build.SUPPORTED_ABIS in order, such as ["arm64-v8a","armeabi-v7a"]; a failure leaves
     * an empty array.
     */
    public static JSONArray getcpuInfo(){

        JSONArray data = new JSONArray();
        try{
            data  = new JSONArray(Build.SUPPORTED_ABIS);
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    public static void doImagePickStart(final int x, final int y, final int width, final int height, final boolean allowsEditing) {

    }

    public static void doEditAreaEditStart(final String title, final String placeholder, final String text, final int maxLen, final int height, final int titleFont) {

    }

    public static void doDeleteCacheImage(final String cachePath) {

    }
}
