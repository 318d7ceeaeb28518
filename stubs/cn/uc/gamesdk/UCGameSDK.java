// Stand-in for the UC game SDK: its sign-in and billing services can't be had here and are not
// rebuilt. It keeps the session's state and logs each step under the tag "UCGameSDK"; a payment
// always answers unpaid, and a logout without a network fails with -2.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
    private static final String TAG = "UCGameSDK";
    /** The status that pay answers: anything but 0 means that nothing was paid. */
    private static final int NOT_PAID = -500;
    private static final UCGameSDK SDK = new UCGameSDK();

    private UCCallbackListener<String> logoutListener;
    /** The application that called initSDK, asked for the network when logging out. */
    private Context context;
    /** The current session's id, null while nobody is logged in. */
    private String sid;
    private boolean floatButton;

    public static UCGameSDK defaultSDK() {
        return SDK;
    }

    private static void need(Object listener, String method) {
        if (listener == null) {
            throw new UCCallbackListenerNullException(method + ": listener is null");
        }
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) {
        need(listener, "setLogoutNotifyListener");
        logoutListener = listener;
    }

    public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
        UCCallbackListener<String> listener) {
        need(listener, "initSDK");
        this.context = context.getApplicationContext();
        Log.i(TAG, "initSDK level=" + level + " debug=" + debug);
        listener.callback(0, "init success");
    }

    public void login(Context context, UCCallbackListener<String> listener) {
        need(listener, "login");
        sid = UUID.randomUUID().toString();
        Log.i(TAG, "login sid=" + sid);
        listener.callback(0, sid);
    }

    public String getSid() {
        return sid;
    }

    public void logout() {
        need(logoutListener, "logout");
        if (sid == null) {
            Log.i(TAG, "logout: nobody is logged in");
            logoutListener.callback(-11, "not logged in");
            return;
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            Log.i(TAG, "logout failed: offline");
            logoutListener.callback(-2, "logout failed");
            return;
        }
        Log.i(TAG, "logout sid=" + sid);
        sid = null;
        logoutListener.callback(0, "logout success");
    }

    public void submitExtendData(String type, JSONObject data) {
        Log.i(TAG, "submitExtendData " + type + " " + data);
    }

    public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener) {
        need(listener, "pay");
        Log.i(TAG, "pay " + info + ": not paid");
        listener.callback(NOT_PAID, null);
    }

    public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
        need(listener, "exitSDK");
        new AlertDialog.Builder(activity)
            .setMessage("Exit the game?")
            .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    Log.i(TAG, "exitSDK: exit");
                    listener.callback(-702, "exit");
                }
            })
            .setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    Log.i(TAG, "exitSDK: continue");
                    listener.callback(-703, "continue");
                }
            })
            .show();
        Log.i(TAG, "exitSDK: dialog shown");
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
        throws UCFloatButtonCreateException {
        need(listener, "createFloatButton");
        if (sid == null) {
            throw new UCFloatButtonCreateException("nobody is logged in");
        }
        floatButton = true;
        Log.i(TAG, "float button created");
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible) {
        Log.i(TAG, floatButton ? "float button at (" + x + ", " + y + ") visible=" + visible
            : "no float button to show");
    }

    public void destoryFloatButton(Activity activity) {
        Log.i(TAG, floatButton ? "float button destroyed" : "no float button to destroy");
        floatButton = false;
    }
}
