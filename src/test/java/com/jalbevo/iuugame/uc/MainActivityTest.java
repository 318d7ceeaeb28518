/*
 * Robolectric tests that drive MainActivity through the underscore methods Unity calls, and judge
 * it only by what reaches Android's log. The UnityPlayer stub logs every message under "Unity",
 * the UC SDK stub logs its steps under "UCGameSDK", and the activity logs its own notes under
 * "GJZB_UC". Each test starts from a freshly launched activity. A test calls ShadowLog.clear
 * before the step it checks, so that messages from setup calls drop out of the lists it compares.
 */
package com.jalbevo.iuugame.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.UCGameSDK;

import com.jalbevo.iuugame.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    /**
     * setup() takes the activity through create, start and resume. Tests that compare whole log
     * lists without clearing first therefore rely on launch logging nothing under the tags they
     * read.
     */
    @Before public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The messages logged under the tag since the log was last cleared. */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Entries come back in the order they were logged, so a list index matches call order,
        // which the sequence tests depend on.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What was sent to Unity since the log was last cleared. */
    private static List<String> unity() {
        return logs("Unity");
    }

    @Test public void launchesFromTheManifestWithLabelAndIcon() {
        // This finds the activity that the manifest marks as the launcher. If there were none it
        // would give null, and the next line would fail with a NullPointerException rather than an
        // assertion.
        Intent launch = activity.getPackageManager()
            .getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ApplicationInfo info = activity.getApplicationInfo();
        // labelRes and icon pin the resource ids themselves, while loadLabel checks that the label
        // resolves to the app_name string.
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.drawable.app_icon, info.icon);
        assertEquals(activity.getString(R.string.app_name),
            info.loadLabel(activity.getPackageManager()).toString());
    }

    @Test public void initSendsDeviceValuesThenLogsInWithTheSessionTokenAndFloatButton() {
        activity._initTGameSDK();
        List<String> sent = unity();
        // The expected order is eight device values, then InitFinished, then three of the values
        // again, then the TokenArr start, set and done messages. Most messages are checked only by
        // prefix, and the exact text is pinned just for the URL and the tokens below.
        String[] expected = {"MainServerURL", "SdkVersion", "Version", "PartnerId", "IDFA",
            "MACAddress", "Device", "DeviceVersion", "InitFinished", "SdkVersion", "Version",
            "PartnerId", "TokenArr", "TokenArr", "TokenArr"};
        assertEquals(expected.length, sent.size());
        for (int i = 0; i < expected.length; i++) {
            // The actual message is the failure text, so a mismatch shows what was really sent.
            assertTrue(sent.get(i), sent.get(i).startsWith("MyMsgObj." + expected[i] + "("));
        }
        assertEquals("MyMsgObj.MainServerURL(http://gamehost.example/api2/)", sent.get(0));
        // Fields are joined by IUU1024IUU, so this start message carries start, 0 and 0, and done
        // has the same shape.
        assertEquals("MyMsgObj.TokenArr(startIUU1024IUU0IUU1024IUU0)", sent.get(12));
        // The stub's login makes a random UUID per session, so the expected token is read back
        // from the SDK rather than written out.
        assertEquals("MyMsgObj.TokenArr(setIUU1024IUUtokenIUU1024IUU"
            + UCGameSDK.defaultSDK().getSid() + ")", sent.get(13));
        assertEquals("MyMsgObj.TokenArr(doneIUU1024IUU0IUU1024IUU0)", sent.get(14));
        List<String> sdk = logs("UCGameSDK");
        // The next SDK log line after creation must be the show at (100.0, 50.0). That means
        // nothing else may be logged between creating the button and showing it.
        int created = sdk.indexOf("float button created");
        assertTrue(created >= 0);
        assertEquals("float button at (100.0, 50.0) visible=true", sdk.get(created + 1));
    }

    @Test public void loginOnlyLogs() {
        activity._loginTGameSDK();
        assertEquals(Arrays.asList("_loginTGameSDK"), logs("GJZB_UC"));
        assertTrue(unity().isEmpty());
        assertTrue(logs("UCGameSDK").isEmpty());
    }

    /**
     * Init logs in, so here a session exists. The stub's logout succeeds, and Unity receives
     * exactly one Logout message.
     */
    @Test public void logoutSendsLogoutAndDestroysTheFloatButton() {
        activity._initTGameSDK();
        ShadowLog.clear();
        activity._logoutTGameSDK();
        assertEquals(Arrays.asList("MyMsgObj.Logout()"), unity());
        assertTrue(logs("GJZB_UC").contains("Logout Success"));
        assertTrue(logs("UCGameSDK").contains("float button destroyed"));
    }

    /**
     * The first logout clears the stub's session id, so the second gets the stub's "not logged in"
     * answer. Unity is still told, but the float button is not touched.
     */
    @Test public void logoutWithNobodyLoggedInStillTellsUnity() {
        activity._initTGameSDK();
        activity._logoutTGameSDK();
        ShadowLog.clear();
        activity._logoutTGameSDK();
        assertEquals(Arrays.asList("MyMsgObj.Logout()"), unity());
        assertTrue(logs("GJZB_UC").contains("Not Login"));
        assertFalse(logs("UCGameSDK").contains("float button destroyed"));
    }

    /**
     * A null active network makes the stub answer "offline". Exactly two attempts and two Logout
     * messages show that one retry happens and no third, and the button survives both.
     */
    @Test public void failedLogoutIsRetriedOnce() {
        activity._initTGameSDK();
        shadowOf(activity.getApplicationContext().getSystemService(ConnectivityManager.class))
            .setActiveNetworkInfo(null);
        ShadowLog.clear();
        activity._logoutTGameSDK();
        assertEquals(2, Collections.frequency(logs("UCGameSDK"), "logout failed: offline"));
        assertEquals(Arrays.asList("MyMsgObj.Logout()", "MyMsgObj.Logout()"), unity());
        assertFalse(logs("UCGameSDK").contains("float button destroyed"));
    }

    @Test public void setUserInfoSubmitsTheRoleLogin() {
        activity._setUserInfo(
            "{\"roleid\":\"r9\",\"level\":\"12\",\"nickname\":\"Mei\",\"areaid\":\"3\"}");
        // The JSON is remapped as roleid to roleId, nickname to roleName and level to roleLevel.
        // areaid goes in twice: parsed as the number 3 for zoneId and kept as the string "3" for
        // zoneName.
        assertEquals(Arrays.asList("submitExtendData loginGameRole {\"roleId\":\"r9\","
            + "\"roleName\":\"Mei\",\"roleLevel\":\"12\",\"zoneId\":3,\"zoneName\":\"3\"}"),
            logs("UCGameSDK"));
    }

    @Test public void setUserInfoSkipsBadInput() {
        // Without a nickname nothing is submitted and nothing is thrown.
        activity._setUserInfo("{\"roleid\":\"r9\",\"level\":\"12\",\"areaid\":\"3\"}");
        assertTrue(logs("UCGameSDK").isEmpty());
        // A non-numeric areaid throws out of the call before submitExtendData, so the SDK log
        // stays empty.
        assertThrows(NumberFormatException.class, () -> activity._setUserInfo(
            "{\"roleid\":\"r9\",\"level\":\"12\",\"nickname\":\"Mei\",\"areaid\":\"east\"}"));
        assertTrue(logs("UCGameSDK").isEmpty());
    }

    @Test public void buyPaysWithTheOrderAndTheKeptRole() {
        activity._setUserInfo(
            "{\"roleid\":\"r9\",\"level\":\"12\",\"nickname\":\"Mei\",\"areaid\":\"3\"}");
        ShadowLog.clear();
        activity._buyTGameSDK("{\"id\":\"order-42\",\"amount\":\"6\"}");
        // The role comes from the earlier _setUserInfo call: level becomes grade, the order id
        // becomes customInfo, and "6" becomes the float 6.0. The stub always answers unpaid, and
        // on that answer nothing goes to Unity.
        assertEquals(Arrays.asList("pay PaymentInfo{customInfo=order-42, roleId=r9, roleName=Mei, "
            + "grade=12, amount=6.0}: not paid"), logs("UCGameSDK"));
        assertTrue(unity().isEmpty());
    }

    @Test public void buyWithoutAmountThrows() {
        // The exception comes before pay is reached, as the empty SDK log afterwards shows.
        assertThrows(NumberFormatException.class,
            () -> activity._buyTGameSDK("{\"id\":\"order-42\"}"));
        assertTrue(logs("UCGameSDK").isEmpty());
    }

    /** Opens the exit dialog and presses one of its buttons. */
    private void escapeAndPress(int button) {
        activity._escapeTGameSDK();
        // This is the dialog built by the stub's exitSDK, the latest one shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Running the main looper lets work posted by the click finish before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void escapeDialogExitClosesTheActivity() {
        // Exit makes the stub call back with -702, and the activity is then finishing.
        escapeAndPress(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test public void escapeDialogContinueKeepsTheGameRunning() {
        // Continue makes the stub call back with -703, and the activity keeps running.
        escapeAndPress(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(logs("UCGameSDK").contains("exitSDK: continue"));
        assertFalse(activity.isFinishing());
    }

    @Test public void deviceInfoSendsTheSequenceWithAStableDeviceId() {
        activity._getDeviceInfo();
        List<String> first = unity();
        // The sequence is start, seven set messages each naming one field, then done.
        String[] keys = {"start", "setIUU1024IUUdeviceid", "setIUU1024IUUmac",
            "setIUU1024IUUdevice", "setIUU1024IUUdeviceversion", "setIUU1024IUUos",
            "setIUU1024IUUosversion", "setIUU1024IUUsdkversion", "done"};
        assertEquals(keys.length, first.size());
        for (int i = 0; i < keys.length; i++) {
            assertTrue(first.get(i),
                first.get(i).startsWith("MyMsgObj.DeviceInfoArr(" + keys[i] + "IUU1024IUU"));
        }
        assertEquals("MyMsgObj.DeviceInfoArr(setIUU1024IUUosIUU1024IUUAndroid)", first.get(5));
        assertEquals("MyMsgObj.DeviceInfoArr(setIUU1024IUUsdkversionIUU1024IUUV3.5.3.1)",
            first.get(7));
        ShadowLog.clear();
        activity._getDeviceInfo();
        // A second call must report the same deviceid, so the id is derived the same way each time
        // and not drawn at random.
        assertEquals(first.get(1), unity().get(1));
    }

    @Test public void deviceIdTellsDevicesApartWhenTheSimSerialHashIsNegative() {
        ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
        // Going by the test's name, this serial's hash is negative. Changing only the device id's
        // last digit must still change the reported deviceid.
        tm.setSimSerialNumber("8986001234567890123");
        tm.setDeviceId("355000000000001");
        activity._getDeviceInfo();
        String first = unity().get(1);
        ShadowLog.clear();
        tm.setDeviceId("355000000000002");
        activity._getDeviceInfo();
        assertFalse(first.equals(unity().get(1)));
    }

    @Test public void umengTagAndCenterOnlyLogTheirNames() {
        // Both methods are checked to do nothing beyond logging their own names.
        activity._setUmengTag();
        activity._showCenterTGameSDK();
        assertEquals(Arrays.asList("_setUmengTag", "_showCenterTGameSDK"), logs("GJZB_UC"));
        assertTrue(unity().isEmpty());
        assertTrue(logs("UCGameSDK").isEmpty());
    }

    @Test public void openOfficeUrlStartsAView() {
        activity._openOfficeUrl();
        // Robolectric records the intent instead of launching anything, and getNextStartedActivity
        // takes it off that record.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://www.gamehost.example"), started.getData());
    }
}
