/*
 * Drives the login screen, the menu grid and the action bar against the test server on loopback.
 * The tests check that a good login saves the user and the hashed password and opens the menu.
 * They check that missing or wrong input stays on the login screen, and that a saved login logs in
 * without typing. They also check that each menu tile opens its screen, and that a refused session
 * token shows a dialog whose button clears the saved login and returns to the login screen.
 */
package com.veldalin.wholesale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.giusy.component.Md5;
import com.veldalin.wholesale.bank.BankListActivity;
import com.veldalin.wholesale.bean.Account;
import com.veldalin.wholesale.cash.CashListActivity;
import com.veldalin.wholesale.client.ClientActivity;
import com.veldalin.wholesale.dataquery.DataQueryActivity;
import com.veldalin.wholesale.menu.MenuActiviy;
import com.veldalin.wholesale.monthcost.MonthCostListActivity;
import com.veldalin.wholesale.officecost.OfficeCostActivity;
import com.veldalin.wholesale.product.ProductActivity;
import com.veldalin.wholesale.purchase.PurchaseListActivity;
import com.veldalin.wholesale.sales.SalesListActivity;
import com.veldalin.wholesale.setting.SettingActivity;
import com.veldalin.wholesale.staff.StaffActivity;
import com.veldalin.wholesale.withdraw.WithdrawListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * The preferences file that holds the saved login; tests read and seed it directly.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * Types the user and password and clicks login; click also waits until the server's reply has
     * been handled.
     */
    private MainActivity loginWith(String user, String pass) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.userName)).setText(user);
        ((EditText) main.findViewById(R.id.passWord)).setText(pass);
        click(main.findViewById(R.id.btn_login));
        return main;
    }

    private static String nextScreen(android.app.Activity activity) {
        // getNextStartedActivity takes the intent off the started queue, so each call sees the
        // next screen started after the previous call.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void goodLoginOpensTheMenuAndSavesTheLogin() {
        MainActivity main = loginWith(USER, PASS);
        assertTrue(main.isFinishing());
        assertEquals(MenuActiviy.class.getName(), nextScreen(main));
        assertEquals(USER, prefs().getString("user", ""));
        // Only the MD5 that the server compares is kept, never the password itself.
        assertEquals(Md5.Encryptionmd5(PASS), prefs().getString("pass", ""));
        // Account details from the login reply are kept in static fields of Account.
        assertEquals("Veldalin Ingrosso S.r.l.", Account.regNameIt);
    }

    @Test
    public void emptyFieldsAndWrongPasswordStayOnTheLoginScreen() {
        MainActivity main = loginWith("", PASS);
        assertEquals(main.getString(R.string.noUser), ShadowToast.getTextOfLatestToast());
        // Each call builds a fresh login screen; only the latest toast is checked here.
        loginWith(USER, "");
        assertEquals(main.getString(R.string.noPass), ShadowToast.getTextOfLatestToast());
        main = loginWith(USER, "wrong");
        assertFalse(main.isFinishing());
        assertEquals("Wrong user or password", ShadowToast.getTextOfLatestToast());
        // A failed login leaves no user saved.
        assertEquals("", prefs().getString("user", ""));
    }

    @Test
    public void savedLoginLogsInByItself() {
        // commit, not apply, so the values are written before the login screen reads them.
        prefs().edit().putString("user", USER).putString("pass", Md5.Encryptionmd5(PASS)).commit();
        MainActivity main = open(MainActivity.class);
        // With a saved login the screen logs in on its own and closes without any click.
        assertTrue(main.isFinishing());
        assertEquals(MenuActiviy.class.getName(), nextScreen(main));
    }

    @Test
    public void versionIsShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) main.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void eachTileOpensItsScreen() {
        Class<?>[] screens = {ClientActivity.class, StaffActivity.class, ProductActivity.class,
                PurchaseListActivity.class, WithdrawListActivity.class, SalesListActivity.class,
                OfficeCostActivity.class, MonthCostListActivity.class, CashListActivity.class,
                BankListActivity.class, DataQueryActivity.class, SettingActivity.class};
        // The menu is opened without logging in; only the started intents are checked, not the
        // screens themselves.
        MenuActiviy menu = open(MenuActiviy.class);
        GridView grid = (GridView) menu.findViewById(R.id.gridview);
        // Twelve tiles, in the same order as screens; the last is settings.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(menu.getString(R.string.setting), grid.getAdapter().getItem(11));
        for (int i = 0; i < screens.length; i++) {
            // nextScreen removes each click's intent from the queue, so the next iteration sees
            // only its own tile's screen.
            grid.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), nextScreen(menu));
        }
    }

    @Test
    public void barButtonsCloseTheScreenOrGoHome() {
        login();
        StaffActivity staff = open(StaffActivity.class);
        click(staff.findViewById(R.id.home));
        Intent home = shadowOf(staff).getNextStartedActivity();
        assertEquals(MenuActiviy.class.getName(), home.getComponent().getClassName());
        // The home intent must carry CLEAR_TOP.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        staff = open(StaffActivity.class);
        click(staff.findViewById(R.id.back));
        assertTrue(staff.isFinishing());
    }

    @Test
    public void endedSessionLogsOut() {
        login();
        // A token the server does not accept, so the staff screen's first request is refused.
        Account.token = "expired";
        StaffActivity staff = open(StaffActivity.class);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertFalse(shadowOf(tip).getMessage().toString().isEmpty());
        // Confirming the dialog logs out: the saved user is cleared, the screen finishes and the
        // login screen starts.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("", prefs().getString("user", ""));
        assertTrue(staff.isFinishing());
        assertEquals(MainActivity.class.getName(), nextScreen(staff));
    }
}
