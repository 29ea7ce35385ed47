/*
 * Robolectric tests for the settings screen, which is reached from menu tile 11 after login. They
 * cover the password change form, the language switch, logout, the version and registration text,
 * and PromptDialog's callback. okBackToLogin is shared by three paths: a successful password
 * change, an expired session and a confirmed logout. It confirms the alert, checks that the saved
 * "userInfo" login is gone, and builds the login screen from the intent the settings screen
 * started. The @After method resets the static Account.language so a language picked in one test
 * cannot carry into the next.
 */
package com.veldalin.wholesale.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalin.wholesale.AppTest;
import com.veldalin.wholesale.MainActivity;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.Account;
import com.veldalin.wholesale.dialog.PromptDialog;
import com.veldalin.wholesale.dialog.PromptDialog1;
import com.veldalin.wholesale.impl.IStringCallBack;
import com.veldalin.wholesale.menu.MenuActiviy;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTest {

    @After
    public void forgetLanguage() {
        // Account is static: the language picked in one test must not reach the next one.
        Account.language = null;
    }

    private SettingActivity openSettings() {
        login();
        MenuActiviy menu = open(MenuActiviy.class);
        // Grid position 11 is the tile that leads to SettingActivity.
        shadowOf((GridView) menu.findViewById(R.id.gridview)).performItemClick(11);
        // Building from the captured intent gives the settings screen the extras the menu sent.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private PromptDialog1 openPasswordForm(SettingActivity setting) {
        // Row 0 of the settings list opens the change-password form.
        shadowOf((ListView) setting.findViewById(R.id.listView)).performItemClick(0);
        return (PromptDialog1) ShadowDialog.getLatestDialog();
    }

    /**
     * The same form object is submitted again and again, so a rejected submit must leave the
     * dialog open and reusable.
     */
    private static void submit(Dialog form, String old, String pass, String again) {
        ((EditText) form.findViewById(R.id.oldPass)).setText(old);
        ((EditText) form.findViewById(R.id.newPass)).setText(pass);
        ((EditText) form.findViewById(R.id.againPass)).setText(again);
        click(form.findViewById(R.id.ok));
    }

    private static SharedPreferences saved() {
        // This is the preferences file that holds the saved login checked by okBackToLogin.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** OK on the tip: the saved login is gone and the login screen comes back. */
    private static MainActivity okBackToLogin(SettingActivity setting) {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Both keys must be gone; either one left over fails the test.
        assertFalse(saved().contains("user") || saved().contains("pass"));
        assertTrue(setting.isFinishing());
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        // The login screen must stay open, not forward itself straight back to the menu.
        assertFalse(main.isFinishing());
        return main;
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        SettingActivity setting = openSettings();
        PromptDialog1 form = openPasswordForm(setting);
        // The checks run in this order: the old password first, then whether both new entries
        // match.
        submit(form, "wrong", "654321", "654321");
        assertEquals(setting.getString(R.string.oldPassError), ShadowToast.getTextOfLatestToast());
        submit(form, PASS, "654321", "654320");
        assertEquals(setting.getString(R.string.passDifferent), ShadowToast.getTextOfLatestToast());
        submit(form, PASS, "654321", "654321");
        assertEquals(setting.getString(R.string.updatePassSuccess), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        MainActivity main = okBackToLogin(setting);
        // The server compares the md5 that login sends with the one it stored.
        ((EditText) main.findViewById(R.id.userName)).setText(USER);
        ((EditText) main.findViewById(R.id.passWord)).setText("654321");
        click(main.findViewById(R.id.btn_login));
        assertEquals(MenuActiviy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyPasswordFieldsEachGiveTheirToast() {
        SettingActivity setting = openSettings();
        PromptDialog1 form = openPasswordForm(setting);
        // Each empty field gets its own toast, checked in field order: old, new, then repeat.
        submit(form, "", "", "");
        assertEquals(setting.getString(R.string.oldPass), ShadowToast.getTextOfLatestToast());
        submit(form, PASS, "", "");
        assertEquals(setting.getString(R.string.newPass), ShadowToast.getTextOfLatestToast());
        submit(form, PASS, "654321", "");
        assertEquals(setting.getString(R.string.againPass), ShadowToast.getTextOfLatestToast());
        // Validation errors keep the form on screen.
        assertTrue(form.isShowing());
    }

    @Test
    public void endedSessionOnPasswordChangeReturnsToLogin() {
        SettingActivity setting = openSettings();
        PromptDialog1 form = openPasswordForm(setting);
        Account.token = "ended"; // the server no longer knows this session
        submit(form, PASS, "654321", "654321");
        // The server's refusal text is shown as it is, in an alert, and OK leads back to login.
        assertEquals("Session expired, please log in again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        okBackToLogin(setting);
    }

    @Test
    public void italianoRestartsTheAppInItalian() {
        SettingActivity setting = openSettings();
        shadowOf((ListView) setting.findViewById(R.id.listView)).performItemClick(1);
        ListView languages = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // populateItems lays out the dialog's list so that item 1, Italian, can be clicked.
        shadowOf(languages).populateItems();
        shadowOf(languages).performItemClick(1);
        Intent restart = shadowOf(setting).getNextStartedActivity();
        // Flags are compared for exact equality, so the restart intent must carry these two flags
        // and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // The restarted login screen logs in by itself from the saved login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        settle();
        // The intent the login screen started leads to the menu, which now shows Italian labels.
        MenuActiviy menu = Robolectric.buildActivity(MenuActiviy.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView tiles = (GridView) menu.findViewById(R.id.gridview);
        shadowOf(tiles).populateItems();
        assertEquals("Clienti", ((TextView) tiles.getChildAt(0).findViewById(R.id.text)).getText().toString());
        shadowOf(tiles).performItemClick(11);
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // The settings title lives in the action bar's custom view, not in the content layout.
        assertEquals("Impostazioni", ((TextView) again.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
        ListView rows = (ListView) again.findViewById(R.id.listView);
        shadowOf(rows).populateItems();
        // Row 0 is read as a bare TextView, and it shows the translated change-password label.
        assertEquals("Cambia password", ((TextView) rows.getChildAt(0)).getText().toString());
    }

    @Test
    public void confirmedLogoutClearsTheSavedLogin() {
        SettingActivity setting = openSettings();
        click(setting.findViewById(R.id.logoutButton));
        assertEquals(setting.getString(R.string.isLogout), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        okBackToLogin(setting);
    }

    @Test
    public void versionAndRegistrationAreShown() {
        SettingActivity setting = openSettings();
        assertEquals("1.0.0", ((TextView) setting.findViewById(R.id.version)).getText().toString());
        String info = ((TextView) setting.findViewById(R.id.info)).getText().toString();
        // The pattern fixes the exact spacing and line breaks: the expiry date in yyyy-MM-dd
        // followed by two spaces, then the user name.
        assertTrue(info, info.matches("Registered to : Veldalin Ingrosso S\\.r\\.l\\. \\nExpires on : \\d{4}-\\d{2}-\\d{2}  \\nUser : boss"));
    }

    private static String[] prompt(boolean enter) {
        // The host is a bare login activity; PromptDialog only needs an activity to attach to.
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the anonymous callback hand back the text, since locals it
        // captures must be final. It stays null if the callback never runs.
        final String[] typed = new String[1];
        PromptDialog.present(host, "Name", new IStringCallBack() {
            @Override
            public void onSuccess(String message) {
                typed[0] = message;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Name", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        EditText content = (EditText) dialog.findViewById(R.id.content);
        content.setText("Rossi");
        // Enter in the field and the OK button must both deliver the text and close the dialog.
        if (enter) {
            content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        } else {
            dialog.findViewById(R.id.ok).performClick();
        }
        assertFalse(dialog.isShowing());
        return typed;
    }

    @Test
    public void promptHandsTheTypedTextToItsCallback() {
        assertEquals("Rossi", prompt(false)[0]);
    }

    @Test
    public void enterInThePromptHandsTheTextOnToo() {
        assertEquals("Rossi", prompt(true)[0]);
    }
}
