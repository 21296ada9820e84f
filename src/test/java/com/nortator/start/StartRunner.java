/*
 * Drives the app as a scripted session: run starts the stub SDK server and launches the app's
 * entry activity. It then reads the calls file line by line, splits each line into words, replaces
 * $order, dispatches through command and settles the main looper. The runner keeps its own
 * activity stack in activities, controllers and stopped: bringUp pushes onto it and report pops
 * finished activities, restarting the one beneath and passing results back to callers recorded in
 * resultTargets. Intents that no activity of this app answers are printed, and one started for a
 * result waits in outsideCaller and outsideRequest until a result command answers it. report also
 * prints toasts and page answers and counts server requests and bridge scripts, so settle can tell
 * when the app has gone quiet.
 */
package com.nortator.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.stub.server.CoreEndpoints;
import com.nortator.stub.server.PayEndpoints;
import com.nortator.stub.server.SdkServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: brings the app up under Robolectric through the manifest's launcher activity, then plays the
 * script layer's part from the calls file named by -Dcalls (one command a line, see README.md).
 * Not run by the plain test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    /**
     * call matches a target's class part against the end of these names, so
     * "AdUtil.showRewardVideoAd" reaches the last entry; only static methods of these classes can
     * be called, and the first name that matches is the only one searched.
     */
    private static final String[] SCRIPT_CLASSES = {"com.nortator.sdk.nortator.NortatorSdkUtil", "com.nortator.PlatformFunction",
            "com.nortator.paodekuai.AppConfigNative", "com.nortator.sdk.ad.AdUtil"};

    /**
     * The runner's activity stack, front last: bringUp appends and report removes activities that
     * are finishing or destroyed.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * The Robolectric controller that drives each activity in activities through its lifecycle; an
     * entry leaves this map together with its activity.
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    /**
     * Activities that bringUp paused and stopped under a new one; report restarts the new front
     * only if it is in this list, so none is restarted twice.
     */
    private final List<Activity> stopped = new ArrayList<>();
    /** A child activity started for a result: its caller and the request. */
    private final Map<Activity, Object[]> resultTargets = new HashMap<>();
    /**
     * The activity that was in front when an intent left the app for a result; with outsideRequest
     * it holds at most one waiting request, and a later one replaces it.
     */
    private Activity outsideCaller;
    private ShadowActivity.IntentForResult outsideRequest;
    /**
     * The last evaluated page script already printed, so each new answer prints once and a repeat
     * of the same text does not print again.
     */
    private String pageAnswer;
    /** The last pay token that `order` had the server issue; `$order` in a command stands for it. */
    private String order;
    /**
     * Counts seen at the previous report; growth in any of these three counts marks the app as
     * busy.
     */
    private int toasts;
    private int requests;
    private int scripts;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls", "");
        // A value that still starts with ${ counts as unset, the same as no property.
        if (calls.isEmpty() || calls.startsWith("${")) {
            throw new IllegalArgumentException("name a calls file: -Dcalls=examples/<file>.calls");
        }
        // Uncaught exceptions on any thread print to standard output, where the rest of the
        // session log goes.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        SdkServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Without a launch intent from the manifest, the first activity of this package answering
        // MAIN with LAUNCHER is used; get(0) throws if there is none.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            launch.setComponent(app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.getComponentName());
        }
        bringUp(launch);
        settle();
        // Blank lines and # lines are skipped; every other line is echoed with "> " first. A
        // failing command prints its stack trace and the run goes on with the next line, and an
        // InvocationTargetException is unwrapped to show what the invoked method threw.
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                List<String> w = words(line);
                // Only a whole word $order is replaced; before any order command it becomes null,
                // which passes through as a null String argument but makes an int argument fail to
                // parse.
                w.replaceAll(word -> "$order".equals(word) ? order : word);
                command(w);
                // Settling after each command prints everything the command set off before the
                // next line is echoed.
                settle();
            } catch (Throwable e) {
                (e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e).printStackTrace(System.out);
            }
        }
    }

    private void command(List<String> w) throws Exception {
        // Too few words make w.get throw, and run then prints that error.
        String verb = w.get(0);
        switch (verb) {
            case "call":
                call(w.get(1), w.subList(2, w.size()));
                break;
            case "page":
                // The page command calls a method on the object the web view registered as DLPage,
                // chosen by name and argument count, with each word converted to its parameter's
                // type; the first match in getMethods order wins.
                Object bridge = shadowOf((WebView) find("dl_sdk_core_webview")).getJavascriptInterface("DLPage");
                for (Method m : bridge.getClass().getMethods()) {
                    if (m.getName().equals(w.get(1)) && m.getParameterCount() == w.size() - 2) {
                        Object[] values = new Object[m.getParameterCount()];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = convert(w.get(i + 2), m.getParameterTypes()[i]);
                        }
                        // Without this, invoke fails with IllegalAccessException when the bridge's
                        // class is not public, even for public methods.
                        m.setAccessible(true);
                        m.invoke(bridge, values);
                        return;
                    }
                }
                throw new NoSuchMethodException("page " + w.get(1) + " with " + (w.size() - 2) + " arguments");
            case "click":
                // a touch there: the view or its nearest clickable parent, and none on a disabled one
                View target = find(w.get(1));
                // A click on a label inside a clickable row climbs to the row. With no clickable
                // ancestor, the loop stops at the root and the root gets the click.
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                if (target.isEnabled()) {
                    target.performClick();
                } else {
                    System.out.println("[disabled] " + w.get(1));
                }
                break;
            case "type":
                ((EditText) find(w.get(1))).setText(w.size() > 2 ? w.get(2) : "");
                break;
            case "back":
                // The key goes to the topmost window, so an open dialog receives back before the
                // activity beneath it; down and up carry the same time.
                View top = windows().get(0);
                long now = SystemClock.uptimeMillis();
                top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                break;
            case "shot":
                shot(w.get(1));
                break;
            case "result":
                if (outsideRequest == null) {
                    throw new IllegalStateException("no intent to another app waits for a result");
                }
                // Any word but ok counts as a cancel, and only ok followed by a third word returns
                // an intent with that URI as its data.
                Intent data = "ok".equals(w.get(1)) && w.size() > 2 ? new Intent().setData(Uri.parse(w.get(2))) : null;
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(outsideRequest.intent.getAction())) {
                    // the system's permission dialog: ok grants each asked permission, cancel denies them
                    String[] names = outsideRequest.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    // A new int array is all PERMISSION_GRANTED, so ok keeps these answers and
                    // also grants the permissions app-wide, so later checks pass; cancel marks
                    // each one denied.
                    int[] answers = new int[names.length];
                    if ("ok".equals(w.get(1))) {
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                    } else {
                        Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
                    }
                    data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answers);
                }
                shadowOf(outsideCaller).receiveResult(outsideRequest.intent,
                        "ok".equals(w.get(1)) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                // Clearing the request makes a second result command without a new request throw.
                outsideRequest = null;
                break;
            case "install":
                PackageInfo info = new PackageInfo();
                info.packageName = w.get(1);
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = w.get(1);
                ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
                packages.installPackage(info);
                // an activity of that app answers each named action, with or without a data type
                ComponentName main = new ComponentName(w.get(1), w.get(1) + ".Main");
                for (String action : w.subList(2, w.size())) {
                    packages.addActivityIfNotPresent(main);
                    IntentFilter plain = new IntentFilter(action);
                    plain.addCategory(Intent.CATEGORY_DEFAULT);
                    packages.addIntentFilterForActivity(main, plain);
                    IntentFilter typed = new IntentFilter(action, "*/*");
                    typed.addCategory(Intent.CATEGORY_DEFAULT);
                    packages.addIntentFilterForActivity(main, typed);
                }
                break;
            case "order":
                // what the game's server does when the player picks a product
                order = PayEndpoints.issuePayToken(AccSharedUtils.getSdkToken(RuntimeEnvironment.getApplication()), w.get(1), w.get(2));
                // Printing the token shows in the log the value that later $order words stand for.
                System.out.println("= " + order);
                break;
            case "release":
                // A bad number throws before any field changes; the note is optional and becomes
                // empty when left out.
                CoreEndpoints.releasedVersionCode = Integer.parseInt(w.get(1));
                CoreEndpoints.releasedVersionName = w.get(2);
                CoreEndpoints.releaseNote = w.size() > 3 ? w.get(3) : "";
                break;
            case "facecheck":
                // Only the word on turns the check on; any other word turns it off.
                PayEndpoints.setFaceCheck("on".equals(w.get(1)));
                break;
            case "wait":
                // Runs for the given wall-clock milliseconds even when the app is quiet, unlike
                // settle: each round idles the looper 50 ms, sleeps 50 ms and reports, so wait
                // 1000 makes roughly ten rounds.
                long end = System.currentTimeMillis() + Long.parseLong(w.get(1));
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(50);
                    report();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + verb);
        }
    }

    private void call(String target, List<String> args) throws Exception {
        // Splits at the last dot: "AdUtil.showRewardVideoAd" gives class AdUtil and method
        // showRewardVideoAd. With no dot, dot is -1 and substring throws.
        int dot = target.lastIndexOf('.');
        String className = target.substring(0, dot);
        String methodName = target.substring(dot + 1);
        for (String name : SCRIPT_CLASSES) {
            // The leading dot keeps "Util" from matching "AdUtil"; once a class matches, a missing
            // method throws without trying the other classes.
            if (name.endsWith("." + className)) {
                for (Method m : Class.forName(name).getMethods()) {
                    // Overloads are told apart only by argument count; the first static one with
                    // the right name and count in getMethods order is used.
                    if (m.getName().equals(methodName) && Modifier.isStatic(m.getModifiers())
                            && m.getParameterCount() == args.size()) {
                        Object[] values = new Object[args.size()];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = convert(args.get(i), m.getParameterTypes()[i]);
                        }
                        Object result = m.invoke(null, values);
                        // Void methods print nothing; a method that returns null prints "= null".
                        if (m.getReturnType() != void.class) {
                            System.out.println("= " + show(result));
                        }
                        return;
                    }
                }
                throw new NoSuchMethodException(target + " with " + args.size() + " arguments");
            }
        }
        throw new ClassNotFoundException(className);
    }

    private static Object convert(String value, Class<?> type) throws Exception {
        // Booleans are true only for "true" in any case; only primitive float and double are
        // parsed; every other type, String included, gets the word unchanged.
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(value);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        } else if (type == String[].class) {
            // A String[] parameter takes JSON array text, such as ["a","b"] for a two-element
            // array.
            JSONArray array = new JSONArray(value);
            String[] strings = new String[array.length()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = array.getString(i);
            }
            return strings;
        }
        return value;
    }

    private static String show(Object value) {
        // Arrays print recursively: an int[] of 1 and 2 shows as [1, 2], and nested arrays get
        // nested brackets.
        if (value == null || !value.getClass().isArray()) {
            return String.valueOf(value);
        }
        List<String> items = new ArrayList<>();
        for (int i = 0; i < Array.getLength(value); i++) {
            items.add(show(Array.get(value, i)));
        }
        return "[" + String.join(", ", items) + "]";
    }

    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        // A word is either a double-quoted run, where a backslash escapes the next character, or a
        // run of non-space. For example, type box "a \"b\" c" gives type, box and a "b" c. Quotes
        // are unescaped before backslashes, and "" gives an empty word.
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)").matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : m.group(2));
        }
        return words;
    }

    /** The root views of the windows on screen, topmost first. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        // Reads WindowManagerGlobal's private mViews list and copies it, so the filtering and
        // sorting below leave the live list alone.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> added = new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        added.removeIf(v -> v.getVisibility() != View.VISIBLE || !v.isAttachedToWindow());
        // as on a device: an activity's dialogs lie just above its own window, whenever they were added
        Map<IBinder, Integer> activityWindow = new HashMap<>();
        // Maps each activity's token to the index of that activity's base window.
        for (int i = 0; i < added.size(); i++) {
            if (params(added.get(i)).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                activityWindow.put(params(added.get(i)).token, i);
            }
        }
        List<View> roots = new ArrayList<>(added);
        // Sort key: the index of the owning activity's window (or the view's own index if it has
        // none), then window type, then own index; reversed, this puts the topmost first. For
        // example, activity A at 0, activity B at 1 and a dialog of A at 2 sort to A, the dialog,
        // B, and reverse to B, the dialog, A.
        roots.sort(Comparator.comparingInt((View v) -> activityWindow.getOrDefault(params(v).token, added.indexOf(v)))
                .thenComparingInt(v -> params(v).type).thenComparingInt(added::indexOf));
        Collections.reverse(roots);
        return roots;
    }

    private static WindowManager.LayoutParams params(View root) {
        // Assumes every window root carries WindowManager.LayoutParams.
        return (WindowManager.LayoutParams) root.getLayoutParams();
    }

    /** The shown view with that resource id name, or where no id has that name, the one with that text, hint or description. */
    private static View find(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The name is tried as an id of this app, then as a framework id; getIdentifier returns 0
        // for no match, and only when both lookups fail is the text search used.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        // Windows are searched topmost first; a match that is not shown lets the windows below be
        // tried.
        for (View root : windows()) {
            View view = id != 0 ? root.findViewById(id) : labelled(root, name);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new IllegalStateException("no view on screen with id, text, hint or description " + name);
    }

    private static View labelled(View view, String label) {
        // A depth-first search that skips hidden subtrees and checks a view before its children;
        // the content description is checked before text and hint.
        if (!view.isShown()) {
            return null;
        }
        if (label.equals(String.valueOf(view.getContentDescription())) || view instanceof TextView
                && (label.equals(String.valueOf(((TextView) view).getText())) || label.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void shot(String name) throws Exception {
        File dir = new File("shots");
        dir.mkdirs();
        List<View> roots = windows();
        // Windows are drawn bottom first, so name-0 is the bottommost file. A window with no size
        // is skipped but still uses up its number, leaving a gap.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root.getWidth() <= 0 || root.getHeight() <= 0) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(dir, name + "-" + (roots.size() - 1 - i) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[shot] " + file.getAbsolutePath());
        }
    }

    /** Runs the main looper until the app is quiet (background HTTP work included), at most a few seconds. */
    private void settle() throws Exception {
        // Stops after 5 s at most, or once 400 ms pass with nothing new from report. Each round
        // idles the looper 50 ms and sleeps 20 ms so background threads can progress, so a quiet
        // app settles in about 400 ms.
        long end = System.currentTimeMillis() + 5000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (report()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** Prints what happened since the last look, brings up activities of this app; true when anything did. */
    private boolean report() throws Exception {
        boolean busy = false;
        // Only the latest toast's text is printed, so two toasts between looks print one line.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            busy = true;
        }
        for (View root : windows()) {
            View page = root.findViewById(RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier("dl_sdk_core_webview", "id", RuntimeEnvironment.getApplication().getPackageName()));
            if (page instanceof WebView) {
                String js = shadowOf((WebView) page).getLastEvaluatedJavascript();
                if (js != null && !js.equals(pageAnswer)) {
                    pageAnswer = js;
                    System.out.println("[page] " + js);
                    busy = true;
                }
            }
        }
        // Requests and scripts are only counted here, not printed; their growth keeps settle
        // waiting.
        if (SdkServer.REQUESTS.size() > requests || Cocos2dxJavascriptJavaBridge.EVALUATED.size() > scripts) {
            requests = SdkServer.REQUESTS.size();
            scripts = Cocos2dxJavascriptJavaBridge.EVALUATED.size();
            busy = true;
        }
        ShadowActivity.IntentForResult started;
        // Plain starts appear in this queue too, with a negative request code. Popping the
        // matching entry from the plain started-activity queue keeps the two queues in step.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            busy = true;
            // the caller is the activity in front, as on a device
            Activity caller = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            // Only activities of this app are brought up; any other intent is printed with its
            // action, data and target package, and kept for result if it was started for one.
            ActivityInfo target = resolve(started.intent);
            if (target == null) {
                Intent i = started.intent;
                System.out.println("[intent] " + i.getAction() + " " + i.getData() + " "
                        + (i.getPackage() != null ? i.getPackage() : i.getComponent() != null ? i.getComponent().getPackageName() : null));
                if (started.requestCode >= 0) {
                    outsideCaller = caller;
                    outsideRequest = started;
                }
            } else {
                // Setting the component explicitly gives bringUp a class name to load.
                Activity child = bringUp(started.intent.setComponent(new ComponentName(target.packageName, target.name)));
                if (started.requestCode >= 0 && caller != null) {
                    resultTargets.put(child, new Object[]{caller, started});
                }
            }
        }
        // Loops over a copy because finished activities are removed during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                activities.remove(activity);
                if (!activity.isDestroyed()) {
                    // An activity that is finishing but not yet destroyed is driven through pause,
                    // stop and destroy before it is dropped.
                    controllers.get(activity).pause().stop().destroy();
                }
                controllers.remove(activity);
                // After the removal, the new front is the last activity; it is restarted only if
                // bringUp had stopped it.
                if (!activities.isEmpty() && stopped.remove(activities.get(activities.size() - 1))) {
                    controllers.get(activities.get(activities.size() - 1)).restart().start().resume();
                }
                Object[] target = resultTargets.remove(activity);
                if (target != null) {
                    ShadowActivity child = shadowOf(activity);
                    // The recorded caller receives the child's result code and intent, answering
                    // its original request.
                    shadowOf((Activity) target[0]).receiveResult(((ShadowActivity.IntentForResult) target[1]).intent,
                            child.getResultCode(), child.getResultIntent());
                }
                busy = true;
            }
        }
        return busy;
    }

    private static ActivityInfo resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // MATCH_ALL lists every matching activity; the first one in this app's package is used,
        // and null sends the intent down the outside route.
        List<android.content.pm.ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
        for (android.content.pm.ResolveInfo info : found) {
            if (app.getPackageName().equals(info.activityInfo.packageName)) {
                return info.activityInfo;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Activity bringUp(Intent intent) throws Exception {
        // The intent must name a component, since the class is loaded by that name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("[activity] " + type.getName());
        if (!activities.isEmpty()) {
            Activity front = activities.get(activities.size() - 1);
            // The current front is paused and stopped once before the new activity appears; an
            // activity that is finishing or already stopped is left alone.
            if (!front.isFinishing() && !stopped.contains(front)) {
                controllers.get(front).pause().stop();
                stopped.add(front);
            }
        }
        // setup drives the new activity through create, start and resume and makes it visible
        // before it becomes the front.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        controllers.put(activity, controller);
        activities.add(activity);
        return activity;
    }
}
