/*
 * Robolectric tests that log in, open the purchase, return and sales list screens, and check the
 * rows, totals and detail lines against the data the server returns. The helpers read rows
 * straight from the list adapter rather than from laid-out children. openRow captures the intent a
 * row tap starts and builds the detail screen from it, so the detail receives the same extras the
 * app sent. enter and advanced drive the two search paths: the search box with Enter, and the
 * advanced dialog with spinners and a start date. Each test calls login() before opening a screen.
 */
package com.veldalin.wholesale.purchase;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldalin.wholesale.AppTest;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.sales.SalesDetailActivity;
import com.veldalin.wholesale.sales.SalesListActivity;
import com.veldalin.wholesale.utils.Utils;
import com.veldalin.wholesale.withdraw.WithdrawDetailActivity;
import com.veldalin.wholesale.withdraw.WithdrawListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The purchase, return and sales document lists and their lines. */
public class DocumentTest extends AppTest {

    /** The document numbers of the rows (position 0 is the condition header). */
    private static List<String> rows(Activity a) {
        // Asking the adapter for a fresh view with a null convertView reads the current data even
        // for rows that are off screen.
        ListView lv = (ListView) a.findViewById(R.id.listview);
        List<String> ids = new ArrayList<>();
        // The loop starts at 1 to skip the header, so an adapter count of 3 gives the two ids the
        // first test expects.
        for (int i = 1; i < lv.getAdapter().getCount(); i++) {
            ids.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.lbl_djidno)).getText().toString());
        }
        return ids;
    }

    private static String header(Activity a) {
        ListView lv = (ListView) a.findViewById(R.id.listview);
        // The header row is a bare TextView, so the whole view is cast rather than looked up by
        // id.
        return ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString();
    }

    /** The totals below the list (the rows use the same ids). */
    private static void assertTotals(Activity a, double net, double tax, double amount, int count) {
        // The totals bar is taken as the last child of the list container's parent. Because it
        // reuses the row ids, lookups are scoped to that view and not to the activity.
        ViewGroup root = (ViewGroup) a.findViewById(R.id.rl_parent).getParent();
        View totals = root.getChildAt(root.getChildCount() - 1);
        // Each total reads label, colon, then the amount formatted by
        // Utils.stringToDealMoneyString. The count is a plain int with no money format.
        assertEquals(a.getString(R.string.taxLessTotal) + ":" + Utils.stringToDealMoneyString(net), text(totals, R.id.lbl_taxAmount));
        assertEquals(a.getString(R.string.taxTotal) + ":" + Utils.stringToDealMoneyString(tax), text(totals, R.id.lbl_tax));
        assertEquals(a.getString(R.string.orderTot) + ":" + Utils.stringToDealMoneyString(amount), text(totals, R.id.lbl_amount));
        assertEquals(a.getString(R.string.countTotal) + ":" + count, text(totals, R.id.lbl_count));
    }

    /** Taps row n (1 = first document) and starts the screen it leads to, with that intent. */
    private static <T extends Activity> T openRow(Activity a, int n, Class<T> cls) {
        ListView lv = (ListView) a.findViewById(R.id.listview);
        // Position n is passed as both the tapped view's position and the click position. This
        // makes n = 1 the first document, since 0 is the header.
        lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Checking the target class before building fails the test early when a tap leads to the
        // wrong screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T detail = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return detail;
    }

    private static List<String> lines(Activity detail) {
        ListView lv = (ListView) detail.findViewById(R.id.listview);
        ListAdapter ad = lv.getAdapter();
        List<String> names = new ArrayList<>();
        // The index starts at 0 because detail lists have no condition header.
        for (int i = 0; i < ad.getCount(); i++) {
            names.add(((TextView) ad.getView(i, null, lv).findViewById(R.id.lbl_name)).getText().toString());
        }
        return names;
    }

    private static void enter(Activity a, String word) {
        EditText search = (EditText) a.findViewById(R.id.search);
        search.setText(word);
        // Only the key-down event is sent, so the search must react to ACTION_DOWN of Enter.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    /** Opens the advanced search, picks the second type and status items, then the given ones and a start date months back, searches. */
    private static void advanced(Activity a, int type, int status, int monthsBack) {
        click(a.findViewById(R.id.advancedSearch));
        Dialog d = ShadowDialog.getLatestDialog();
        // Selecting 1,1 before the wanted pair means the wanted selection is always a change from
        // the current one, even when it is 0 as in advanced(list, 0, 0, 1). An unchanged selection
        // would not notify the spinner's listener.
        for (int[] pick : new int[][]{{1, 1}, {type, status}}) {
            ((Spinner) d.findViewById(R.id.spinner1)).setSelection(pick[0], false);
            ((Spinner) d.findViewById(R.id.spinner2)).setSelection(pick[1], false);
            settle();
        }
        click(d.findViewById(R.id.startDate));
        Calendar c = Calendar.getInstance();
        // A monthsBack of 1 during June moves the calendar into May. updateDate then sets day 1,
        // giving a start date of 1 May.
        c.add(Calendar.MONTH, -monthsBack);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and updateDate both count months from 0, so the value passes through
        // unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(d.findViewById(R.id.search));
        // Pressing search must also close the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void purchasesOpenOnThisMonthAndARowShowsItsLines() {
        login();
        PurchaseListActivity list = open(PurchaseListActivity.class);
        assertEquals(Arrays.asList("JH250601", "JH250602"), rows(list));
        // The tax-less total plus tax gives the amount: 1832.04 + 403.05 = 2235.09, over 2
        // documents.
        assertTotals(list, 1832.04, 403.05, 2235.09, 2);
        ListView lv = (ListView) list.findViewById(R.id.listview);
        // Clearing the queue first means a null afterwards proves that the header tap started
        // nothing.
        shadowOf(list).clearNextStartedActivities();
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
        PurchaseDetailActivity detail = openRow(list, 2, PurchaseDetailActivity.class);
        // The title carries the line count in full-width parentheses, here 3 for the second
        // document.
        assertEquals(detail.getString(R.string.documentDetails) + "（3）", text(detail, R.id.title));
        assertEquals(Arrays.asList("Pelati 400 g", "Tonno all'olio 3x80 g", "Fagioli borlotti 400 g"), lines(detail));
        assertEquals(detail.getString(R.string.orderTot) + ":" + Utils.stringToDealMoneyString(1395.34), text(detail, R.id.lbl_amount));
        assertEquals(detail.getString(R.string.discount) + ":-10.00%", text(detail, R.id.lbl_discount));
    }

    @Test
    public void keywordSearchFindsAnyMonthAndRefreshGoesBackToThisMonth() {
        login();
        PurchaseListActivity list = open(PurchaseListActivity.class);
        // An empty keyword only raises the noSearch toast.
        enter(list, "");
        assertEquals(list.getString(R.string.noSearch), ShadowToast.getTextOfLatestToast());
        enter(list, "zzz");
        assertTrue(rows(list).isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_parent).findViewWithTag("emptyView").getVisibility());
        enter(list, "Rossi");
        assertEquals(Arrays.asList("JH250601", "JH250202", "JH250102", "JH240601", "JH240402", "JH240101"), rows(list));
        assertEquals(list.getString(R.string.searchCondition) + ":  " + list.getString(R.string.keyword) + ":Rossi", header(list));
        assertEquals(View.GONE, list.findViewById(R.id.rl_parent).findViewWithTag("emptyView").getVisibility());
        // onRefresh must clear the search box and reload only the current month.
        list.onRefresh();
        settle();
        assertEquals("", text(list, R.id.search));
        assertEquals(Arrays.asList("JH250601", "JH250602"), rows(list));
    }

    @Test
    public void advancedSearchFiltersTypeStatusAndDates() {
        login();
        PurchaseListActivity list = open(PurchaseListActivity.class);
        advanced(list, 2, 2, 1);
        // With type 2 and status 2 from one month back, only one document matches. The header then
        // ends with the status and type values.
        assertEquals(Arrays.asList("JH250501"), rows(list));
        assertTrue(header(list).endsWith("  " + list.getString(R.string.yStatus) + ":已审核  " + list.getString(R.string.docType) + ":发票"));
        // Position 0 in both spinners widens the search to every type and status, which gives this
        // month's and last month's four documents.
        advanced(list, 0, 0, 1);
        assertEquals(Arrays.asList("JH250601", "JH250602", "JH250502", "JH250501"), rows(list));
        assertTrue(header(list).endsWith(list.getString(R.string.endDate) + ":" + Utils.dateToFormatter(Utils.getToday())));
    }

    @Test
    public void returnsOpenOnThisMonthAndARowShowsItsLines() {
        login();
        WithdrawListActivity list = open(WithdrawListActivity.class);
        assertEquals(Arrays.asList("TH250601"), rows(list));
        // For returns: 11.0 + 2.42 = 13.42, over 1 document.
        assertTotals(list, 11.0, 2.42, 13.42, 1);
        WithdrawDetailActivity detail = openRow(list, 1, WithdrawDetailActivity.class);
        assertEquals(Arrays.asList("Birra chiara 33 cl", "Acqua naturale 1,5 l"), lines(detail));
    }

    @Test
    public void returnsAdvancedSearchSendsTheReturnType() {
        login();
        WithdrawListActivity list = open(WithdrawListActivity.class);
        // Going five months back with type 2 and status 0 returns one return for each month that
        // has one, newest first.
        advanced(list, 2, 0, 5);
        assertEquals(Arrays.asList("TH250601", "TH250401", "TH250201", "TH250101"), rows(list));
    }

    @Test
    public void salesOpenOnThisMonthAndARowShowsItsLines() {
        login();
        SalesListActivity list = open(SalesListActivity.class);
        assertEquals(Arrays.asList("XS250601", "XS250602", "XS250603", "XS250604", "XS250605"), rows(list));
        // For sales: 1796.02 + 285.28 = 2081.30, over 5 documents.
        assertTotals(list, 1796.02, 285.28, 2081.3, 5);
        SalesDetailActivity detail = openRow(list, 1, SalesDetailActivity.class);
        assertEquals(Arrays.asList("Patatine classiche 150 g", "Spaghetti n.5 500 g", "Cioccolato al latte 100 g"), lines(detail));
    }
}
