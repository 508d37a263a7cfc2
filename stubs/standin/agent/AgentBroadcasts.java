// Stand-in for the broadcasts the device-management agent app sends to an SDK app: each is
// an explicit intent to the app's LanriLorSDKBroadcastReceiver with the SDK's broadcast action (app package +
// DEFAULT_INTENT_ACTION_NAME) and the extras LanriLorSDKBaseIntentService reads; the app then asks the agent's
// service for the details (anchor app status, application profile). Icon hide/unhide goes to AppIconHideService.
// context: the app's context.
package standin.agent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.sdk.AppIconHideService;
import com.lanrilor.sdk.LanriLorSDKBroadcastReceiver;
import com.lanrilor.sdk.LanriLorSDKConstants;

public final class AgentBroadcasts {
    private AgentBroadcasts() {
    }

    private static void send(Context context, String messageType, Intent extras) {
        Intent intent = new Intent(context.getPackageName() + LanriLorSDKConstants.DEFAULT_INTENT_ACTION_NAME)
                .putExtras(extras).putExtra(LanriLorSDKConstants.EXTRA_MESSAGE_TYPE, messageType);
        intent.setComponent(new ComponentName(context, LanriLorSDKBroadcastReceiver.class));
        context.sendBroadcast(intent);
    }

    public static void clearAppData(Context context) {
        send(context, LanriLorSDKConstants.SDK_CLEAR_APP_DATA, new Intent().putExtra(LanriLorSDKConstants.SDK_NEED_CLEAR_APPDATA, true));
    }

    /** The app reads the new status (AgentSettings.workspaceExitMode) from the agent's service. */
    public static void anchorAppStatus(Context context) {
        send(context, LanriLorSDKConstants.SDK_ANCHOR_APP_STATUS, new Intent());
    }

    /** logPeriod 0 asks for the logs now, otherwise for timed logging over that period. */
    public static void logRequest(Context context, int logPeriod, int logLevel) {
        send(context, LanriLorSDKConstants.SDK_REQUEST_APP_LOGS,
                new Intent().putExtra("log_period", logPeriod).putExtra("log_level", logLevel));
    }

    public static void hideIcon(Context context, boolean hide) {
        String action = context.getPackageName()
                + (hide ? LanriLorSDKConstants.HIDE_ICON_INTENT_ACTION_NAME : LanriLorSDKConstants.UNHIDE_ICON_INTENT_ACTION_NAME);
        context.startService(new Intent(action).setComponent(new ComponentName(context, AppIconHideService.class)));
    }
}
