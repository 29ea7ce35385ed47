/*
 * Robolectric tests for the staff list, which is opened after login before each test. They cover
 * editing staff in StaffDetailActivity, switching rights in PermissionActivity, and the
 * login-association and password-reset dialogs. Each list row carries a row of action buttons as
 * its second child, and which buttons appear depends on the staff member's post. Results are
 * checked both in the redrawn list and, for the password reset, in the server object's staff
 * table, read through field. The helpers ok and tip always act on the most recent alert, so the
 * order of steps decides which alert they answer.
 */
package com.veldalin.wholesale.staff;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.veldalin.wholesale.AppTest;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.Account;
import com.veldalin.wholesale.dialog.StaffAssociatedDialog;
import com.veldalin.wholesale.dialog.StaffUpdateDialog;
import com.veldalin.wholesale.impl.IStringCallBack;
import com.veldalin.wholesale.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StaffTest extends AppTest {

    /**
     * The field is reassigned when a test reopens the screen to see what the server returns.
     */
    private StaffActivity list;

    @Before
    public void openList() {
        login();
        list = open(StaffActivity.class);
    }

    private ListView listView() {
        return (ListView) list.findViewById(R.id.listview);
    }

    /** The row of the list as the list draws it. */
    private View row(int position) {
        ListView lv = listView();
        // A null convertView makes the adapter build a fresh view from its current data.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String text(Dialog d, int id) {
        // Looking up the id in the dialog window's decor view lets the inherited text(View, int)
        // read dialog content.
        return text(d.getWindow().getDecorView(), id);
    }

    /**
     * This is a depth-first search that returns the first TextView whose text matches exactly, or
     * null when none does.
     */
    private static TextView withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private List<String> menu(int position) {
        List<String> titles = new ArrayList<>();
        // Child 1 of a row holds the action buttons, and each child of that holder is a TextView.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) row(position)).getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) titles.add(((TextView) buttons.getChildAt(i)).getText().toString());
        return titles;
    }

    private void menuClick(int position, int title) {
        // Finding the button by its label keeps the click right even when a post shows fewer
        // buttons or a different order.
        click(withText(((ViewGroup) row(position)).getChildAt(1), list.getString(title)));
    }

    private static void ok() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String tip() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private <T extends Activity> T started(Class<T> cls) {
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    private void save(StaffDetailActivity d) {
        // The first ok() answers the alert raised by the submit button. The second closes the
        // saveSuccess tip, after which the detail screen must finish.
        click(d.findViewById(R.id.sumbit));
        ok();
        assertEquals(list.getString(R.string.saveSuccess), tip());
        ok();
        assertTrue(d.isFinishing());
    }

    private static void typeIn(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void listShowsServerStaffWithMenuByPost() {
        assertEquals(6, listView().getCount());
        assertEquals("chenwei(Chen Wei)", text(row(0), R.id.staff));
        // Post names are compared with the text the server sends.
        assertEquals("推销员", text(row(1), R.id.post));
        assertEquals("+39 333 5550101", text(row(1), R.id.tel));
        String perm = list.getString(R.string.permission), assoc = list.getString(R.string.associated), pass = list.getString(R.string.updatePass);
        // Row 0 offers only the permission button, row 1 all three, and row 3 two. This follows
        // each member's post.
        assertEquals(Arrays.asList(perm), menu(0));
        assertEquals(Arrays.asList(perm, assoc, pass), menu(1));
        assertEquals(Arrays.asList(perm, pass), menu(3));
    }

    @Test
    public void addAndEditShowInTheList() {
        click(list.findViewById(R.id.add));
        StaffDetailActivity d = started(StaffDetailActivity.class);
        assertEquals("", text(d, R.id.yUser));
        assertEquals("", text(d, R.id.yName));
        click(d.findViewById(R.id.sumbit));
        // Required fields are checked in order: the user name first, then the name.
        assertEquals(d.getString(R.string.noyUser), ShadowToast.getTextOfLatestToast());
        typeIn(d, R.id.yUser, "anna");
        click(d.findViewById(R.id.sumbit));
        assertEquals(d.getString(R.string.noyName), ShadowToast.getTextOfLatestToast());
        typeIn(d, R.id.yName, "Anna Verdi");
        click(d.findViewById(R.id.yPost));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((TabLayout) d.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(View.VISIBLE, d.findViewById(R.id.linear2).getVisibility());
        typeIn(d, R.id.yTel, "+39 340 1112223");
        save(d);
        // The new member is put at the top of the list without a reload, and gets today's date and
        // three menu buttons.
        assertEquals(7, listView().getCount());
        assertEquals("anna(Anna Verdi)", text(row(0), R.id.staff));
        assertEquals("+39 340 1112223", text(row(0), R.id.tel));
        assertEquals(Utils.getToday(), text(row(0), R.id.date));
        assertEquals(3, menu(0).size());

        // The third row is the existing member "marco", opened by a plain row tap.
        listView().performItemClick(row(2), 2, 2);
        d = started(StaffDetailActivity.class);
        assertEquals("marco", text(d, R.id.yUser));
        // The user name cannot be changed when editing.
        assertFalse(d.findViewById(R.id.yUser).isEnabled());
        assertEquals(d.getString(R.string.salesman), text(d, R.id.yPost));
        click(d.findViewById(R.id.yPost));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        typeIn(d, R.id.yMonthlySalary, ".");
        click(d.findViewById(R.id.sumbit));
        // "." is not a number. After the alert is answered, a numberError toast appears and the
        // screen stays open.
        ok();
        assertEquals(d.getString(R.string.numberError), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        typeIn(d, R.id.yMonthlySalary, "1750");
        click(d.findViewById(R.id.yEntryDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so 15 January 2020 is shown as "20200115".
        picker.updateDate(2020, 0, 15);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        save(d);
        assertEquals("20200115", text(row(2), R.id.date));
        assertEquals("配货员", text(row(2), R.id.post));
        assertEquals(Utils.stringToDealMoneyString(1750), text(row(2), R.id.amount));
        // Changing the post to item 3 cuts the row's buttons to two.
        assertEquals(2, menu(2).size());

        // Reopening shows the server's order: the new member comes last, at position 6. Marco
        // moves from 2 back to 1, because the added row at the top no longer shifts him down.
        list = open(StaffActivity.class);
        assertEquals("anna(Anna Verdi)", text(row(6), R.id.staff));
        assertEquals("推销员", text(row(6), R.id.post));
        assertEquals("配货员", text(row(1), R.id.post));
        assertEquals(Utils.stringToDealMoneyString(1750), text(row(1), R.id.amount));
    }

    /** Switch of group g, or of its child c (c >= 0), as the permission list draws it. */
    private static Switch permission(PermissionActivity p, int g, int c) {
        ExpandableListView lv = (ExpandableListView) p.findViewById(R.id.listview);
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        // The isExpanded and isLastChild arguments only affect drawing; the switch state comes
        // from the data.
        View v = c < 0 ? a.getGroupView(g, true, null, lv) : a.getChildView(g, c, false, null, lv);
        return (Switch) v.findViewById(R.id.select);
    }

    @Test
    public void permissionsLoadSwitchAndSave() {
        menuClick(1, R.string.permission);
        PermissionActivity p = started(PermissionActivity.class);
        // Row 1 starts with the first two rights of group 0 on and the third off. The group 0
        // header switch is off while some of its children are off.
        assertTrue(permission(p, 0, 0).isChecked());
        assertTrue(permission(p, 0, 1).isChecked());
        assertFalse(permission(p, 0, 2).isChecked());
        assertFalse(permission(p, 0, -1).isChecked());
        assertTrue(permission(p, 5, 0).isChecked());
        assertFalse(permission(p, 1, -1).isChecked());
        permission(p, 0, 2).performClick();
        // Turning on group 1's header switch turns on every child: all five are checked after
        // reload.
        permission(p, 1, -1).performClick();
        click(p.findViewById(R.id.right));
        assertEquals(p.getString(R.string.saveSuccess), tip());
        ok();
        assertTrue(p.isFinishing());

        menuClick(1, R.string.permission);
        p = started(PermissionActivity.class);
        assertTrue(permission(p, 0, 2).isChecked());
        assertFalse(permission(p, 0, 3).isChecked());
        assertTrue(permission(p, 1, -1).isChecked());
        for (int c = 0; c < 5; c++) assertTrue(permission(p, 1, c).isChecked());
        assertTrue(permission(p, 5, 0).isChecked());
        assertFalse(permission(p, 5, 1).isChecked());
    }

    @Test
    public void saveWithoutLoadedPermissionsDoesNothing() {
        menuClick(1, R.string.permission);
        // The token is ended before the screen is built, so loading the rights fails.
        Account.token = "ended"; // the server no longer knows this session, so the rights don't load
        PermissionActivity p = started(PermissionActivity.class);
        click(p.findViewById(R.id.right));
        // With no rights loaded, save neither closes the screen nor changes anything.
        assertFalse(p.isFinishing());
    }

    @Test
    public void memberWithoutCodesHasEveryRightOff() {
        menuClick(0, R.string.permission);
        PermissionActivity p = started(PermissionActivity.class);
        View bar = p.getSupportActionBar().getCustomView(), title = bar.findViewById(R.id.title), save = bar.findViewById(R.id.right);
        // The action bar keeps home, title and save in that left-to-right order, with save flush
        // to the right edge.
        assertTrue(bar.findViewById(R.id.home).getRight() <= title.getLeft() && title.getRight() <= save.getLeft());
        assertEquals(bar.getWidth(), save.getRight());
        ExpandableListView lv = (ExpandableListView) p.findViewById(R.id.listview);
        assertEquals(6, lv.getExpandableListAdapter().getGroupCount());
        for (int g = 0; g < 6; g++) {
            // Row 0 has no right codes, so every group header and first child in all six groups is
            // off.
            assertFalse(permission(p, g, -1).isChecked());
            assertFalse(permission(p, g, 0).isChecked());
        }
    }

    private static <T extends Dialog> T shown(Class<T> cls) {
        T found = null;
        // When several shown dialogs match the type, the last one in the list wins. None matching
        // fails the assertNotNull.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (cls.isInstance(d)) found = cls.cast(d);
        assertNotNull(found);
        return found;
    }

    private StaffAssociatedDialog associate() {
        menuClick(2, R.string.associated);
        return shown(StaffAssociatedDialog.class);
    }

    @Test
    public void associateAndRevokeLogin() {
        StaffAssociatedDialog d = associate();
        EditText account = (EditText) d.findViewById(R.id.account);
        assertTrue(account.isEnabled());
        // With no linked account, the field can be edited and the button offers to activate.
        assertEquals(list.getString(R.string.activateAssociation), text(d, R.id.ok));
        click(d.findViewById(R.id.ok));
        assertEquals(list.getString(R.string.writeAccount), ShadowToast.getTextOfLatestToast());
        account.setText("giulia.sdt");
        click(d.findViewById(R.id.ok));
        assertEquals(list.getString(R.string.saveSuccess), tip());
        ok();
        assertFalse(d.isShowing());

        d = associate();
        // Once linked, the account is shown read-only and the button offers to cancel.
        assertEquals("giulia.sdt", text(d, R.id.account));
        assertFalse(d.findViewById(R.id.account).isEnabled());
        assertEquals(list.getString(R.string.cancelAssociation), text(d, R.id.ok));
        click(d.findViewById(R.id.ok));
        // Cancelling asks for confirmation first, then shows saveSuccess, which makes two ok()
        // calls.
        assertEquals(list.getString(R.string.isCancelAssociation), tip());
        ok();
        assertEquals(list.getString(R.string.saveSuccess), tip());
        ok();

        d = associate();
        // After revoking, the dialog is back to an empty, editable field.
        assertEquals("", text(d, R.id.account));
        assertTrue(d.findViewById(R.id.account).isEnabled());
    }

    private static String serverStaff(String id, String field) throws Exception {
        // The server's tables map is read straight through field, so the check sees what was
        // stored, not what the list shows. It returns null when no staff row has that id.
        for (JSONObject s : ((Map<String, List<JSONObject>>) field(server, "tables")).get("staff")) {
            if (s.getString("YgdaId").equals(id)) return s.getString(field);
        }
        return null;
    }

    @Test
    public void resetPasswordStoresItsMd5() throws Exception {
        menuClick(4, R.string.updatePass);
        StaffUpdateDialog d = shown(StaffUpdateDialog.class);
        ((EditText) d.findViewById(R.id.newPass)).setText("secret9");
        ((EditText) d.findViewById(R.id.againPass)).setText("secret8");
        click(d.findViewById(R.id.ok));
        // Mismatched entries raise a toast and keep the dialog open for correction.
        assertEquals(list.getString(R.string.passDifferent), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.againPass)).setText("secret9");
        click(d.findViewById(R.id.ok));
        assertFalse(d.isShowing());
        assertEquals(list.getString(R.string.saveSuccess), tip());
        // BigInteger with signum 1 keeps the digest positive. %032x pads to 32 hex digits, so a
        // digest whose first byte is 0x0a keeps its leading zero.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("secret9".getBytes("UTF-8"))));
        assertEquals(md5, serverStaff("Y005", "Pass"));
    }

    @Test
    public void aRefusedResetTellsTheCallerNothing() {
        final String[] told = new String[1];
        StaffUpdateDialog.present(list, "", "Y005", "luca", "Luca", new IStringCallBack() {
            @Override
            public void onSuccess(String str) {
                told[0] = str;
            }
        });
        StaffUpdateDialog d = shown(StaffUpdateDialog.class);
        ((EditText) d.findViewById(R.id.newPass)).setText("secret9");
        ((EditText) d.findViewById(R.id.againPass)).setText("secret9");
        // The session ends after the dialog is filled, so only the submit is refused.
        Account.token = "ended"; // the server no longer knows this session
        click(d.findViewById(R.id.ok));
        assertEquals("Session expired, please log in again", tip());
        // When the server refuses, the callback is never called.
        assertNull(told[0]);
    }
}
