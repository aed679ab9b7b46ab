/*
 * Plays the Dart side of the app under Robolectric. boot builds MainActivity through its whole
 * start and keeps its DartExecutor. play turns one text line into a channel call, a view creation,
 * a file write, a faked app install, an activity result, a new intent or a lifecycle step. After
 * the line, it idles the main looper until a reply or a message to Dart appears, or 2 s pass. It
 * then prints the new replies, the messages to Dart, started activities, new toasts and the
 * created view's tree. Tests hold one instance each and must call boot before play.
 */
package com.jalrovo.wbzufang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays the Dart side: boots MainApplication and MainActivity, then runs the lines of the file
 * named by -Dcalls, as the README describes:
 * {@code mvn -q test -Dtest=AppStart -Dcalls=example/calls.txt}. The tests play it line by line.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * serializeNulls prints null arguments as null, as in "getUmengKeyResult null".
     * disableHtmlEscaping keeps characters such as & and = literal in printed JSON. The number
     * strategy only affects parsing to Object.
     */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(AppStart::readNumber).create();

    /**
     * Set by boot; the lifecycle lines drive it.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    DartExecutor dart;
    /** The platform view that the last view line created. */
    PlatformView view;
    /**
     * Collects every Result callback for the life of the instance. play prints only those added
     * during its own line.
     */
    private final List<String> replies = new ArrayList<>();
    /**
     * The last intent started with a request code. It stays set across lines so a later "result"
     * line can answer it.
     */
    private Intent startedForResult;
    /**
     * Toasts already printed, because ShadowToast's count keeps growing across lines.
     */
    private int toastsSeen;

    @Test
    public void calls() throws Exception {
        // Sends Android log output to standard out, so it appears alongside the played lines.
        ShadowLog.stream = System.out;
        boot();
        // Blank lines and lines starting with # are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                play(line).forEach(System.out::println);
            }
        }
    }

    void boot() throws ReflectiveOperationException {
        // FileProvider keeps each authority's roots for the life of the process, and every test
        // gets new app folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection and read with a null
        // receiver.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // setup drives the activity through create, start, resume and visible, so channels and
        // views are registered before any line plays.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /** Runs one line and answers what it prints after the line itself. */
    List<String> play(String line) throws IOException, InterruptedException {
        // Placeholders are replaced before splitting, so any word may use {files}, {cache} or
        // {external}.
        line = line.replace("{files}", activity.getFilesDir().getPath())
                .replace("{cache}", activity.getCacheDir().getPath())
                .replace("{external}", activity.getExternalFilesDir(null).getPath());
        List<String> out = new ArrayList<>();
        // The limit of 4 keeps the JSON argument whole even when it holds spaces. For example,
        // "call C m {"a": 1}" gives call, C, m and the whole JSON.
        String[] words = line.split(" ", 4);
        ShadowActivity shadow = shadowOf((Activity) activity);
        // Marks where this line's replies begin.
        int replied = replies.size();
        PlatformView created = null;
        switch (words[0]) {
            case "call":
                // A call line without a fourth word sends null arguments.
                dart.callFromDart(words[1], new MethodCall(words[2], words.length > 3 ? GSON.fromJson(words[3], Object.class) : null), reply());
                break;
            case "view":
                // view outlives this line for tests that inspect it; created only decides whether
                // this line prints a tree.
                created = view = activity.getFlutterEngine().getPlatformViewRegistry()
                        .createView(words[1], activity, Integer.parseInt(words[2]), GSON.fromJson(words[3], Object.class));
                break;
            case "file":
                // Splitting into three lets the file content hold spaces. The line returns without
                // waiting or printing anything.
                String[] file = line.split(" ", 3);
                File path = new File(file[1]);
                path.getParentFile().mkdirs();
                Files.write(path.toPath(), file[2].getBytes(StandardCharsets.UTF_8));
                return out;
            case "app":
                install(line.split(" "));
                return out;
            case "result":
                // "ok" and "cancel" send no data, and only "cancel" gives RESULT_CANCELED. Any
                // other word becomes the data Uri of an OK result.
                Intent data = words[1].equals("ok") || words[1].equals("cancel") ? null : new Intent().setData(Uri.parse(words[1]));
                shadow.receiveResult(startedForResult, words[1].equals("cancel") ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                break;
            case "open":
                // Delivers a VIEW intent to the running activity, as when a file is opened with
                // the app.
                controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])));
                break;
            case "pause":
                controller.pause();
                break;
            case "resume":
                controller.resume();
                break;
            case "restart":
                // Takes the activity to the background and back.
                controller.pause().stop().restart().resume();
                break;
            default:
                throw new IllegalArgumentException("unknown line: " + line);
        }
        // Work that other threads post to the main looper is waited for, up to 2 s.
        List<DartExecutor.Message> sent = new ArrayList<>();
        // Polls every 10 ms and stops at the first reply or message to Dart. Output that arrives
        // later is printed under a following line, and a line that produces nothing waits the full
        // 2 s.
        for (long end = System.currentTimeMillis() + 2000; ; Thread.sleep(10)) {
            idle();
            sent.addAll(dart.takeSentToDart());
            if (replies.size() > replied || !sent.isEmpty() || System.currentTimeMillis() > end) {
                break;
            }
        }
        out.addAll(replies.subList(replied, replies.size()));
        // Shows a call that got no reply within the wait, which differs from a success of null.
        if (words[0].equals("call") && replies.size() == replied) {
            out.add("reply: none");
        }
        for (DartExecutor.Message message : sent) {
            // Arguments are printed as JSON, so strings appear quoted and absent ones as null.
            out.add("to-dart " + message.channel + " " + message.call.method + " " + GSON.toJson(message.call.arguments));
        }
        // Drains the queue so each started activity is handled once. Only a non-negative request
        // code marks one that awaits a "result" line.
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            if (started.requestCode >= 0) {
                startedForResult = started.intent;
            }
        }
        for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            // A chooser wraps its target in EXTRA_INTENT. Printing the inner intent shows the
            // action, type and stream the app chose.
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            Intent shown = inner != null ? inner : started;
            out.add("started " + shown.getAction() + " data=" + shown.getData() + " type=" + shown.getType()
                    + " package=" + shown.getPackage() + " stream=" + shown.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Each toast shown since the last line adds a line carrying the newest toast's text.
        for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++) {
            out.add("toast " + ShadowToast.getTextOfLatestToast());
        }
        // Printed last, after replies, messages, intents and toasts.
        if (created != null) {
            out.add("view " + tree(created.getView()));
        }
        return out;
    }

    /**
     * Each callback appends one line. error leaves out errorDetails.
     */
    private MethodChannel.Result reply() {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                replies.add("reply: success " + GSON.toJson(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                replies.add("reply: error " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                replies.add("reply: notImplemented");
            }
        };
    }

    private static void idle() {
        // Runs the tasks due on the main looper now; delayed ones stay queued until a later idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app answering that action (and MIME type) in the app's categories, on content and file data. */
    private void install(String[] words) {
        // Words are: app, package, label, action and an optional MIME type. The activity is named
        // package + ".Main", and the label is what pickers see.
        ComponentName component = new ComponentName(words[1], words[1] + ".Main");
        ActivityInfo info = shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        info.nonLocalizedLabel = words[2];
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(words[3]);
        // All three categories are added, so intents asking for any of them still match.
        for (String category : new String[]{Intent.CATEGORY_DEFAULT, Intent.CATEGORY_OPENABLE, Intent.CATEGORY_BROWSABLE}) {
            filter.addCategory(category);
        }
        filter.addDataScheme("content");
        filter.addDataScheme("file");
        if (words.length > 4) {
            try {
                filter.addDataType(words[4]);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // A malformed MIME type fails the line instead of installing a filter that never
                // matches.
                throw new IllegalArgumentException(e);
            }
        }
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Renders simple class names with children in brackets. A FrameLayout holding one View gives
     * "FrameLayout[View]", and an empty group prints its bare name.
     */
    private static String tree(View view) {
        StringBuilder text = new StringBuilder(view.getClass().getSimpleName());
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) view;
            text.append('[');
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(i > 0 ? ", " : "").append(tree(group.getChildAt(i)));
            }
            text.append(']');
        }
        return text.toString();
    }

    /** JSON whole numbers become integers, as Flutter's codec sends them. */
    private static Number readNumber(JsonReader in) throws IOException {
        // "30" and "1.0" both become Integer values of 30 and 1. "2.5" and 3000000000, which is
        // beyond int range, become doubles.
        BigDecimal number = new BigDecimal(in.nextString());
        try {
            return number.intValueExact();
        } catch (ArithmeticException notAnInt) {
            return number.doubleValue();
        }
    }
}
