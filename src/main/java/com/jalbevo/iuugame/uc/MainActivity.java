/*
 * Connects a Unity game to UCGameSDK for login, logout, payment, role reporting and exit, and
 * sends results back to Unity through UnityPlayer.UnitySendMessage to the object "MyMsgObj". The
 * underscore-prefixed methods are the entry points, and none is called from inside this class.
 * _initTGameSDK sends configuration values and then calls initUCSDK. A successful init opens the
 * login box through loginUCSDK, and a successful login passes the session id to Unity and shows
 * the float button. isLoggingIn and logoutRetried coordinate these callbacks, and the role fields
 * filled by _setUserInfo are later read by _buyTGameSDK.
 */
package com.jalbevo.iuugame.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class MainActivity extends UnityPlayerActivity {
    // 版本号
    private String SdkVersion = "V3.5.3.1";
    /**
     * SdkVersion, Version and PartnerId are sent to Unity twice: once in _initTGameSDK and again
     * after every successful login.
     */
    private String Version = "3.0.0.CN.AN.UC";
    // 合作商ID
    private String PartnerId = "androiduc";
    // 角色ID
    private String roleId = "";
    // 角色名称
    private String roleName = "";
    // 角色等级
    private String roleLV = "";

    /**
     * 日志标签。
     */
    private static final String TAG = "GJZB_UC";
    /**
     * Set to true just before the init callback calls loginUCSDK. It is cleared when the login
     * callback fires or when logoutUCSDK runs. While it is true, another init success does not
     * open a second login box.
     */
    private boolean isLoggingIn;
    /** Set once a failed logout has been retried; each logout request clears it. */
    private boolean logoutRetried;

    /**
     * 分隔符。
     */
    private static final String SPLITSTR = "IUU1024IUU";

    // 服务器地址
    private String MainServerURL = "http://gamehost.example/api2/";

    /**
     * Only defers to the Unity activity; the SDK is not touched until _initTGameSDK is called.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化SDK，成功后弹出登录框。
     */
    protected void initUCSDK() {
        // SDK初始化
        runOnUiThread(new Runnable() {
            // The logout listener is registered before initSDK, so the SDK already holds it when
            // init runs.
            @Override public void run() {
                GameParamInfo gpi = new GameParamInfo();
                // 开发者在UC开放平台的CP ID
                gpi.setCpId(44187);
                // 游戏在UC开放平台创建的游戏ID，登录开放平台可以查看
                gpi.setGameId(552978);
                // 服务器ID
                gpi.setServerId(0);
                try {
                    UCGameSDK.defaultSDK().setLogoutNotifyListener(
                        new UCCallbackListener<String>() {
                            // Unity gets "Logout" for every status code, failures included. After
                            // that, -10 re-runs the whole init, 0 removes the float button, and -2
                            // may retry once.
                            @Override public void callback(int statuscode, String msg) {
                                Log.e("UCGameSDK", "游戏接收到用户退出通知。" + msg + statuscode);
                                UnityPlayer.UnitySendMessage("MyMsgObj", "Logout", "");
                                if (statuscode == -10) {
                                    Log.e(TAG, "Not Init");
                                    initUCSDK();
                                }
                                if (statuscode == -11) {
                                    Log.e(TAG, "Not Login");
                                }
                                if (statuscode == 0) {
                                    Log.e(TAG, "Logout Success");
                                    ucSdkDestroyFloatButton();
                                }
                                if (statuscode == -2) {
                                    Log.e(TAG, "Logout Fail");
                                    // A failed logout is retried once per logout request.
                                    if (!logoutRetried) {
                                        // The flag is set before the second logout call. If that
                                        // attempt also fails with -2, this branch sees true and
                                        // stops, so a persistent failure gives exactly one retry
                                        // instead of a loop.
                                        logoutRetried = true;
                                        logoutUCSDK();
                                    }
                                }
                            }
                        });
                    UCGameSDK.defaultSDK().initSDK(MainActivity.this, UCLogLevel.DEBUG, false, gpi,
                        new UCCallbackListener<String>() {
                            // Only status 0 with no login already pending starts login; every
                            // other init status is ignored here.
                            @Override public void callback(int statuscode, String data) {
                                // 初始化成功，可以调用登录流程
                                if (statuscode == 0 && !isLoggingIn) {
                                    // Set before loginUCSDK because that call only posts a
                                    // runnable. Without it, a second init success arriving before
                                    // the login callback would open another login box.
                                    isLoggingIn = true;
                                    loginUCSDK();
                                }
                            }
                        });
                } catch (UCCallbackListenerNullException e) {
                    // 监听器均已传入，此类异常不应该出现。
                }
            }
        });
    }

    /**
     * 弹出登录框。
     */
    protected void loginUCSDK() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // 弹出登录框
                UCCallbackListener<String> loginCallbackListener =
                    new UCCallbackListener<String>() {
                        @Override public void callback(int statuscode, String data) {
                            // Cleared for every status, success or not. A later init success,
                            // including the -10 re-init below, can therefore start login again.
                            isLoggingIn = false;
                            if (statuscode == 0) {
                                // 拿到sid后可以传至游戏服务端进行登录验证
                                Log.e(TAG, "Login Succ.");
                                UnityPlayer.UnitySendMessage("MyMsgObj", "SdkVersion", SdkVersion);
                                UnityPlayer.UnitySendMessage("MyMsgObj", "Version", Version);
                                UnityPlayer.UnitySendMessage("MyMsgObj", "PartnerId", PartnerId);
                                // 登录结果
                                // 开始
                                UnityPlayer.UnitySendMessage(
                                    "MyMsgObj",
                                    "TokenArr",
                                    "start" + SPLITSTR + "0" + SPLITSTR + "0");
                                // 载入 sid
                                UnityPlayer.UnitySendMessage(
                                    "MyMsgObj",
                                    "TokenArr",
                                    "set" + SPLITSTR + "token" + SPLITSTR
                                        + UCGameSDK.defaultSDK().getSid());
                                // 载入结束
                                UnityPlayer.UnitySendMessage(
                                    "MyMsgObj",
                                    "TokenArr",
                                    "done" + SPLITSTR + "0" + SPLITSTR + "0");
                                // Create must come before show. Both go through runOnUiThread in
                                // this order, so the create runnable always runs first.
                                ucSdkCreateFloatButton();
                                ucSdkShowFloatButton();
                            }
                            // Re-init with isLoggingIn already cleared, so the init success calls
                            // loginUCSDK again.
                            if (statuscode == -10) {
                                // SDK没有初始化，重新调用初始化接口。
                                initUCSDK();
                            }
                        }
                    };
                try {
                    UCGameSDK.defaultSDK().login(MainActivity.this, loginCallbackListener);
                } catch (UCCallbackListenerNullException e) {
                    Log.e(TAG, "LoginError" + e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The logout result does not come back here; it arrives at the listener registered in
     * initUCSDK. isLoggingIn is cleared whatever logout does, so the next init success can log in
     * again.
     */
    protected void logoutUCSDK() {
        try {
            UCGameSDK.defaultSDK().logout();
        } catch (UCCallbackListenerNullException e) {
        }
        isLoggingIn = false;
    }

    // 游戏初始化
    protected void _initTGameSDK() {
        Log.e(TAG, "_initTGameSDK");
        // Concatenating with "" turns a null device id or MAC into the text "null", so Unity
        // always receives a string.
        TelephonyManager tm =
            (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // 游戏服务器主地址
        UnityPlayer.UnitySendMessage("MyMsgObj", "MainServerURL", MainServerURL);
        // SDK版本
        UnityPlayer.UnitySendMessage("MyMsgObj", "SdkVersion", SdkVersion);
        // 游戏版本
        UnityPlayer.UnitySendMessage("MyMsgObj", "Version", Version);
        // 合作商ID
        UnityPlayer.UnitySendMessage("MyMsgObj", "PartnerId", PartnerId);
        // 设备ID
        UnityPlayer.UnitySendMessage("MyMsgObj", "IDFA", tm.getDeviceId() + "");
        // 设备所用的MAC
        UnityPlayer.UnitySendMessage("MyMsgObj", "MACAddress", getLocalMacAddress() + "");
        // 设备品牌
        UnityPlayer.UnitySendMessage("MyMsgObj", "Device", Build.BRAND + "");
        // 设备型号
        UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceVersion", Build.MODEL + "");
        // 通知初始化完成
        UnityPlayer.UnitySendMessage("MyMsgObj", "InitFinished", "");

        // 初始化SDK
        initUCSDK();
    }

    // 登录游戏
    protected void _loginTGameSDK() {
        // Only logs. Login is actually started by the init success callback in initUCSDK.
        Log.e(TAG, "_loginTGameSDK");
    }

    // 退出登录
    protected void _logoutTGameSDK() {
        Log.e(TAG, "_logoutTGameSDK");
        // Resetting here gives each new logout request its own single retry on a -2 failure.
        logoutRetried = false;
        // 退出SDK
        logoutUCSDK();
    }

    // 提交登录后的角色信息
    protected void _setUserInfo(String _info) {
        Log.e(TAG, "_setUserInfo" + _info);
        try {
            // Expects string keys roleid, level, nickname and areaid. getString throws
            // JSONException on a missing key, which is caught here. Fields assigned before the
            // missing key keep their new values, and nothing is submitted. For example,
            // {"roleid":"7","level":"3","nickname":"a","areaid":"2"} submits zoneId 2 and zoneName
            // "2".
            JSONObject data = new JSONObject(_info);
            // 登录时的角色ID
            roleId = data.getString("roleid");
            // 角色等级
            roleLV = data.getString("level");
            // 角色名称
            roleName = data.getString("nickname");

            // 上传角色信息
            JSONObject jsonExData = new JSONObject();
            // 角色ID(可选)
            jsonExData.put("roleId", data.getString("roleid"));
            // 角色名字 (可选)
            jsonExData.put("roleName", data.getString("nickname"));
            // 角色等级 (可选)
            jsonExData.put("roleLevel", data.getString("level"));
            // 所在区ID （可选）
            jsonExData.put("zoneId", Integer.parseInt(data.getString("areaid")));
            // 所在区名称 (可选)
            jsonExData.put("zoneName", data.getString("areaid"));
            // 方法类型(必须): 选择游戏中对应的接口值
            // 方法取值: loginGameRole:角色登录
            // createRole:创建角色接口
            // levelUp:玩家升级接口
            ucSdkSubmitExtendData("loginGameRole", jsonExData);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    // 向SDK提交角色扩展信息
    private void ucSdkSubmitExtendData(final String type, final JSONObject jsonExData) {
        // 方法类型(必须); 方法取值: loginGameRole:角色登录 createRole:创建角色接口 levelUp:玩家升级接口
        UCGameSDK.defaultSDK().submitExtendData(type, jsonExData);
    }

    // 购买游戏币
    protected void _buyTGameSDK(String _json) {
        // 传入参数解释
        // id : 订单Id
        // amount : 订单金额(元)
        Log.e(TAG, "_buyTGameSDK");
        String amount = "";
        String order_id = "";
        try {
            // amount and order_id stay "" if a key is missing, because the catch only prints a
            // line. For example, amount "6" becomes 6.0f in setAmount, and the order id travels as
            // custom info.
            JSONObject data = new JSONObject(_json);
            // 订单金额
            amount = data.getString("amount");
            // 订单ID
            order_id = data.getString("id");
            // 角色名称: the order's nickname if it names one, else the one kept from _setUserInfo
            roleName = data.optString("nickname", roleName);
        } catch (Exception e1) {
            System.out.println("rechargeJson Exception");
        }

        PaymentInfo pInfo = new PaymentInfo();
        // 支付描述信息，此参数会通知给游戏服务端
        pInfo.setCustomInfo(order_id);
        // 游戏玩家角色ID
        pInfo.setRoleId(roleId);
        // 游戏充值角色的角色名
        pInfo.setRoleName(roleName);
        // 游戏充值角色的等级
        pInfo.setGrade(roleLV);
        // 游戏充值的金额，此参数为浮点类型，单位为元
        // （人民币，非游戏币），金额显示的最小精度为0.01。
        pInfo.setAmount(Float.parseFloat(amount));
        try {
            // The result goes to payResultListener. Unity gets no message about the payment from
            // this class.
            UCGameSDK.defaultSDK().pay(getApplicationContext(), pInfo, payResultListener);
        } catch (UCCallbackListenerNullException e) {
            // 监听器已传入，此类异常不应该出现。
        }
    }

    // 退出游戏
    protected void _escapeTGameSDK() {
        Log.e(TAG, "_escapeTGameSDK");
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Only -702 closes the activity; -703 and any other code leave the game running.
                UCGameSDK.defaultSDK().exitSDK(MainActivity.this, new UCCallbackListener<String>() {
                    @Override public void callback(int statuscode, String data) {
                        // -703：继续游戏
                        if (-703 == statuscode) {
                            // 用户选择继续游戏，不做处理
                        }
                        // -702：退出游戏
                        else if (-702 == statuscode) {
                            finish();// 关闭当前Activity
                        }
                    }
                });
            }
        });
    }

    // 获得设备信息，逐条发送给Unity。
    protected void _getDeviceInfo() {
        Log.e(TAG, "_getDeviceInfo");
        TelephonyManager tm =
            (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        // The "" + prefix turns a null from any of these three lookups into "null", so hashCode
        // below never meets a null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(getContentResolver(),
            Settings.Secure.ANDROID_ID);
        // The high 64 bits come from the android id hash, which is sign-extended from int. The low
        // 64 bits hold the device id hash in the upper 32 bits and the SIM serial hash in the
        // lower 32. The 0xffffffffL mask stops sign extension: a serial hash of -1 becomes
        // 0x00000000FFFFFFFF instead of all ones, which would wipe out the device id half after
        // the OR.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
            | (tmSerial.hashCode() & 0xffffffffL));
        String uniqueId = deviceUuid.toString();
        // 回传设备信息（字段都必须存在）
        // 开始标志
        UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "start" + SPLITSTR + "0"
            + SPLITSTR + "0");
        // 载入设备ID
        UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set" + SPLITSTR + "deviceid"
            + SPLITSTR + uniqueId);
        // 载入MAC
        UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set" + SPLITSTR + "mac"
            + SPLITSTR + getLocalMacAddress());
        // 载入设备
        UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set" + SPLITSTR + "device"
            + SPLITSTR + Build.BRAND);
        // 载入设备版本号
        UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set" + SPLITSTR + "deviceversion"
            + SPLITSTR + Build.MODEL);
        // 载入操作系统
        UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set" + SPLITSTR + "os"
            + SPLITSTR + "Android");
        // 载入操作系统版本
        UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set" + SPLITSTR + "osversion"
            + SPLITSTR + Build.VERSION.RELEASE);
        // 载入SDK版本号
        UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "set" + SPLITSTR + "sdkversion"
            + SPLITSTR + SdkVersion);
        // 结束
        UnityPlayer.UnitySendMessage("MyMsgObj", "DeviceInfoArr", "done" + SPLITSTR + "0"
            + SPLITSTR + "0");
    }

    // 设置友盟标签
    protected void _setUmengTag() {
        // Only logs.
        Log.e(TAG, "_setUmengTag");
    }

    // 显示SDK中心
    protected void _showCenterTGameSDK() {
        // Only logs.
        Log.e(TAG, "_showCenterTGameSDK");
    }

    protected void _openOfficeUrl() {
        Log.e(TAG, "_openOfficeUrl");
        Uri uri = Uri.parse("http://www.gamehost.example");
        // Opens the address in whichever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    // 获取Mac
    private String getLocalMacAddress() {
        // Returns null when there is no wifi service or no connection info; callers turn that null
        // into "null" through string concatenation.
        WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    /**
     * Called only from the logout listener on status 0. It runs on the UI thread, like the create
     * and show calls.
     */
    private void ucSdkDestroyFloatButton() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                UCGameSDK.defaultSDK().destoryFloatButton(MainActivity.this);
            }
        });
    }

    private void ucSdkCreateFloatButton() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                try {
                    // The callback only logs the status and data; nothing is passed on to Unity.
                    UCGameSDK.defaultSDK().createFloatButton(MainActivity.this,
                        new UCCallbackListener<String>() {
                            @Override public void callback(int statusCode, String data) {
                                Log.d(
                                    "SelectServerActivity`floatButton Callback",
                                    "statusCode == " + statusCode + "  data == " + data);
                            }
                        });
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                } catch (UCFloatButtonCreateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void ucSdkShowFloatButton() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                try {
                    // Must run after createFloatButton; loginUCSDK makes sure of this by posting
                    // the create runnable first.
                    UCGameSDK.defaultSDK().showFloatButton(MainActivity.this, 100.0, 50.0, true);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built when the activity is constructed and passed to every pay call. Only status 0 with a
     * non-null OrderInfo is logged; all other outcomes are ignored.
     */
    private UCCallbackListener<OrderInfo> payResultListener =
	    new UCCallbackListener<OrderInfo>() {
	        @Override
	        public void callback(int statuscode, OrderInfo orderInfo) {
	            // 支付成功时输出订单信息
	            if (statuscode == 0 && orderInfo != null) {
	                String orderId = orderInfo.getOrderId();
	                float orderAmount = orderInfo.getOrderAmount();
	                int payWay = orderInfo.getPayWay();
	                String payWayName = orderInfo.getPayWayName();
	                Log.e(TAG, orderId + "," + orderAmount + "," + payWay + "," + payWayName);
	            }
	        }
	    };
}
