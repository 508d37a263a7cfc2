package com.lanrilor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrilor.chat.service.ConnectionServiceManager;
import com.lanrilor.chat.ui.activity.ChatActivity;
import com.lanrilor.chat.util.ConnectionState;
import com.lanrilor.sdk.LanriLorSDKConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import standin.agent.AgentService;
import standin.agent.AgentSettings;
import standin.agent.SsoLoginActivity;
import standin.chat.ChatServer;
import standin.deviceservices.DeviceServicesServer;

/**
 * The phone around the app under Robolectric: the stand-in servers on localhost, the agent app installed and
 * enrolled, and what Android's activity and service managers do (start the activities and services the app
 * starts, hand results back; Robolectric binds the app's own service). The app's own code does the rest.
 */
public final class Host {

    /** The users of the device-services stand-in: user name, password, first and last name. */
    public static final String[][] USERS = {
            {"alice", "alice-pw", "Alice", "Archer"}, {"bob", "bob-pw", "Bob", "Baker"}, {"carol", "carol-pw", "Carol", "Cole"}};
    private static final String SSO_ACTION = "com.lanrilor.workspace.sso.ui.SSOLoginActivity.action.DISPLAY_SSO_LOGIN_ACTIVITY";

    public static DeviceServicesServer deviceServices;
    public static ChatServer chatServer;
    public static String deviceServicesUrl;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    private final Map<Class<?>, Service> services = new HashMap<>();
    private final Map<Runnable, Long> answers = new LinkedHashMap<>();
    private int startId;

    /**
     * The phone's other apps (camera, gallery): to an implicit intent the app starts for a result, the app for its
     * action answers the result's data (null: the user cancels) after a while in front. A chooser picks such an app,
     * else the app's own activity that takes the intent.
     */
    public final Map<String, Function<Intent, Intent>> apps = new HashMap<>();
    private NetworkInfo network;

    /**
     * Starts the two stand-in servers on these ports (0: any free port) unless something listens there already
     * (the servers of another start); their state is kept in the given folder.
     */
    public static void startServers(int deviceServicesPort, int chatPort, File state) throws Exception {
        DeviceServicesServer.trustRoot();
        if (deviceServicesPort > 0 && listening(deviceServicesPort)) {
            deviceServicesUrl = "https://localhost:" + deviceServicesPort;
            return;
        }
        chatServer = new ChatServer(chatPort, DeviceServicesServer::chatIdForToken, new File(state, "chat")).start();
        deviceServices = new DeviceServicesServer();
        deviceServices.stateDir = new File(state, "deviceservices");
        deviceServices.chatServerUrl = chatServer.getUrl();
        for (String[] user : USERS) {
            deviceServices.addUser(user[0], user[1], user[2], user[3], null, null);
        }
        deviceServicesUrl = "https://localhost:" + deviceServices.start(deviceServicesPort);
    }

    public static void stopServers() throws Exception {
        if (deviceServices != null) {
            deviceServices.stop();
            chatServer.stop();
            deviceServices = null;
            chatServer = null;
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The user's index in USERS: its user id on the directory is 1001 + index. */
    public static int userIndex(String userName) {
        for (int i = 0; i < USERS.length; i++) {
            if (USERS[i][0].equals(userName)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No such user: " + userName);
    }

    /**
     * The phone as the app finds it: the agent installed and enrolled as the user (signed in to it when SSO is
     * on), bindService answered for the agent, and for the app's own services by the real service.
     */
    public Host(String userName, boolean sso) {
        String[] user = USERS[userIndex(userName)];
        AgentSettings.userName = user[0];
        AgentSettings.password = user[1];
        AgentSettings.userId = String.valueOf(1001 + userIndex(userName));
        AgentSettings.serverName = deviceServicesUrl;
        AgentSettings.groupId = "lanrilor";
        AgentSettings.ssoEnabled = sso;
        AgentSettings.ssoSessionValid = sso;
        AgentSettings.enrolled = true;

        String agent = LanriLorSDKConstants.ANCHOR_APP_PACKAGES[0];
        PackageInfo info = new PackageInfo();
        info.packageName = agent;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName ssoLogin = new ComponentName(agent, SsoLoginActivity.class.getName());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(ssoLogin);
        IntentFilter filter = new IntentFilter(SSO_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(ssoLogin, filter);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(LanriLorSDKConstants.AIRWATCHSDK_INTERFACE_NAME).setPackage(agent),
                new ComponentName(agent, AgentService.class.getName()), AgentService.binder(app));

        System.setProperty("robolectric.bindRealServices", "true");
        // Each user's phone is a device of its own (the app derives its device id from ANDROID_ID).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-of-" + user[0]);
    }

    /**
     * The user as the jobs find them: the servers up (started here unless a test has set them up), the launcher icon
     * tapped, signed in through the agent's SSO session, past the welcome screen, on the connected chat screen.
     */
    public static Host signedIn(String userName) throws Exception {
        if (deviceServicesUrl == null) {
            startServers(0, 0, Files.createTempDirectory("servers").toFile());
        }
        Host host = new Host(userName, true);
        host.launch();
        if (!host.runUntil(() -> host.tap("Continue to chat"), 30000) || !host.runUntil(() -> host.top() instanceof ChatActivity
                && ConnectionServiceManager.getInstance().getConnectionState() == ConnectionState.CONNECTED, 30000)) {
            throw new AssertionError("Not on the connected chat screen: " + host.texts());
        }
        return host;
    }

    /** A small picture, as the phone's camera makes one: a JPEG of one colour. */
    public static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The picture stored in the given file, as a gallery holds it. */
    public static File jpeg(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), jpeg(color));
        return file;
    }

    /** Taps the app's launcher icon. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent, null);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the phone run for the given time: the main looper, and what the app starts meanwhile. */
    public void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            step();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs until the condition holds, for at most the given time; whether it came to hold. */
    public boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(50);
        }
        return true;
    }

    private void step() {
        for (Map.Entry<Runnable, Long> answer : new ArrayList<>(answers.entrySet())) {
            if (answer.getValue() <= System.currentTimeMillis()) {
                answers.remove(answer.getKey());
                answer.getKey().run();
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Robolectric lists the intents of bindService among the started ones: the app's starts all carry an action.
            if (intent.getAction() == null || intent.getComponent() == null) {
                continue;
            }
            try {
                service(Class.forName(intent.getComponent().getClassName())).onStartCommand(intent, 0, ++startId);
            } catch (NullPointerException | ClassNotFoundException e) {
                System.out.println("Host: no service for " + intent + " " + intent.getExtras());
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            Activity requester = top();
            ShadowActivity.IntentForResult request = requester == null ? null
                    : shadowOf(requester).peekNextStartedActivityForResult();
            if (request != null && request.intent == intent) {
                shadowOf(requester).getNextStartedActivityForResult();
            } else {
                request = null;
            }
            start(intent, request);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                finish(controller);
                if (wasTop && !stack.isEmpty()) {
                    ActivityController<? extends Activity> next = stack.get(stack.size() - 1);
                    ShadowActivity.IntentForResult request = requests.remove(controller.get());
                    if (request != null) {
                        shadowOf(next.get()).receiveResult(request.intent, shadowOf(controller.get()).getResultCode(),
                                shadowOf(controller.get()).getResultIntent());
                    }
                    next.restart().resume().visible().windowFocusChanged(true);
                }
            }
        }
    }

    private void start(Intent intent, ShadowActivity.IntentForResult request) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        Intent target = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        Function<Intent, Intent> other = name == null ? apps.get(target.getAction()) : null;
        if (other != null && request != null) {
            ActivityController<? extends Activity> requester = stack.get(stack.size() - 1);
            requester.pause().stop();
            Intent data = other.apply(target);
            answers.put(() -> {
                shadowOf(requester.get()).receiveResult(request.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                if (top() == requester.get()) {
                    requester.restart().resume().visible().windowFocusChanged(true);
                }
            }, System.currentTimeMillis() + 500);
            return;
        }
        if (name == null) {
            ResolveInfo resolved = app.getPackageManager().resolveActivity(target, 0);
            name = resolved == null ? null : resolved.activityInfo.name;
        }
        // An activity-alias (the app's launcher entry) starts its target activity.
        ResolveInfo alias = app.getPackageManager().resolveActivity(target, 0);
        if (alias != null && alias.activityInfo.targetActivity != null) {
            name = alias.activityInfo.targetActivity;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (Exception e) {
            System.out.println("Host: no activity for " + intent);
            return;
        }
        Activity top = top();
        if (top != null && type == top.getClass() && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
            if (!top.isResumed()) { // in the background (home): brought to the front with the intent
                controller.restart().newIntent(intent).resume().visible().windowFocusChanged(true);
                return;
            }
            controller.newIntent(intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                finish(stack.remove(stack.size() - 1));
            }
        } else if (top != null && !top.isFinishing() && top.isResumed()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, target).setup().windowFocusChanged(true);
        stack.add(controller);
        if (request != null) {
            requests.put(controller.get(), request);
        }
    }

    private static void finish(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        if (!activity.isDestroyed()) {
            if (activity.isResumed()) {
                controller.pause();
            }
            controller.stop().destroy();
        }
    }

    private Service service(Class<?> type) {
        Service service = services.get(type);
        if (service == null) {
            service = Robolectric.buildService(type.asSubclass(Service.class)).create().get();
            services.put(type, service);
        }
        return service;
    }

    /** The network goes down or comes back: the active network, and Android's CONNECTIVITY_ACTION broadcast. */
    public void network(boolean up) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        network = network != null ? network : connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(up ? network : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !up));
    }

    /** The screen goes off or on: Android's SCREEN_OFF / SCREEN_ON broadcast. */
    public void screen(boolean on) {
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
    }

    /** The back button, pressed and released on the screen in front. */
    public void back() throws InterruptedException {
        View window = top().getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(500);
    }

    /** The home button: the app's screen goes to the background (stopped), as when the user leaves it. */
    public void home() {
        stack.get(stack.size() - 1).pause().stop();
    }

    /** A finger held on the view showing the text (a list row's long click); false if none shows it. */
    public boolean longPress(String text) throws InterruptedException {
        return drag(text, 0, 1000);
    }

    /** A finger dragged from the view showing the text by dx pixels (negative: to the left); false if none shows it. */
    public boolean swipe(String text, float dx) throws InterruptedException {
        return drag(text, dx, 200);
    }

    private boolean drag(String text, float dx, long millis) throws InterruptedException {
        View window = top() == null ? null : top().getWindow().getDecorView();
        View view = window == null ? null : find(window, text);
        if (view == null) {
            return false;
        }
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888))); // a frame: scrolls under way settle
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            run(millis / 10);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        run(500);
        return true;
    }

    /** Taps the view on screen (the dialog's first) that shows the given text; false if none shows it. */
    public boolean tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        for (View window : popups()) {
            view = view == null ? find(window, text) : view;
        }
        if (view == null && top() != null) {
            view = find(top().getWindow().getDecorView(), text);
        }
        return view != null && (view.performClick() || clickRow(view) || clickParent(view));
    }

    /** The popup windows on screen (menus), latest first. */
    public static List<View> popups() {
        List<View> popups = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class))).getViews()) {
            if (window.getClass().getName().startsWith(PopupWindow.class.getName()) && window.isShown()) {
                popups.add(0, window);
            }
        }
        return popups;
    }

    /** A text inside a clickable view (a tab): that view's click, as a tap on the text gives. */
    private static boolean clickParent(View view) {
        for (View parent = view; parent.getParent() instanceof View; ) {
            parent = (View) parent.getParent();
            if (parent.isClickable()) {
                return parent.performClick();
            }
        }
        return false;
    }

    /** A text in a list row: the list's item click, as a tap on the row gives. */
    private static boolean clickRow(View view) {
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                return list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    /** Types the text into the field that has the focus; false if none has it. */
    public boolean type(String text) {
        View focus = top() == null ? null : top().getWindow().getDecorView().findFocus();
        if (!(focus instanceof EditText)) {
            return false;
        }
        ((EditText) focus).append(text);
        return true;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // A view shows its text, or an icon its label (content description), as an action bar icon or a button.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What is on screen: the top activity with the dialog over it, if one shows. */
    public void screenshot(File png) throws Exception {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts on screen, top to bottom: the top activity's, then the popups' (menus), then the dialog's. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (top() != null) {
            texts(top().getWindow().getDecorView(), texts);
        }
        for (View popup : popups()) {
            texts(popup, texts);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
