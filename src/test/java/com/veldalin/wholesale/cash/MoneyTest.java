/*
 * Tests the money screens against the test server's data. It covers the office-cost and month-cost
 * lists with their searches and add forms, and the cash and bank ledgers with their six totals,
 * text search and last-month date search. It also covers the refresh spinner after a failed call
 * and the data query screen with its tabs, charts and month or quarter comparisons. Helpers read
 * row labels straight from each list's adapter, type a search and press Enter, pick dates through
 * the date picker, open the add form from the bar's add button, and save a form through its two
 * dialogs. Each helper that acts ends with settle, so assertions see the server's reply already
 * applied.
 */
package com.veldalin.wholesale.cash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.veldalin.wholesale.AppTest;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bank.BankListActivity;
import com.veldalin.wholesale.dataquery.DataQueryActivity;
import com.veldalin.wholesale.monthcost.InsertMonthCostActivity;
import com.veldalin.wholesale.monthcost.MonthCostListActivity;
import com.veldalin.wholesale.officecost.InsertOfficeCostActivity;
import com.veldalin.wholesale.officecost.OfficeCostActivity;
import com.veldalin.wholesale.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoneyTest extends AppTest {
    /**
     * The six total labels of a ledger, paired by index with the captions below: in, out and
     * balance, then the same three for the s-prefixed totals.
     */
    private static final int[] TOTALS = {R.id.lbl_totalIn, R.id.lbl_totalOut, R.id.lbl_totalBalance, R.id.lbl_sTotalIn, R.id.lbl_sTotalOut, R.id.lbl_sTotalBalance};
    private static final int[] CAPTIONS = {R.string.totalIn, R.string.totalOut, R.string.totalBalance, R.string.sTotalIn, R.string.sTotalOut, R.string.sTotalBalance};

    @Test
    public void officeCostsListSearchAndAdd() {
        login();
        OfficeCostActivity office = open(OfficeCostActivity.class);
        assertEquals(Arrays.asList("文具 Cancelleria"), rows(office, R.id.lbl_project));
        // Amounts are compared as the app formats them through Utils, so the test does not depend
        // on the format itself.
        assertEquals(office.getString(R.string.orderTot) + ":" + Utils.stringToDealMoneyString(20.91), amount(office));
        assertEquals(office.getString(R.string.countTotal) + ":1", text(office, R.id.lbl_count));
        search(office, "Carta");
        // Searching replaces the rows, and the count label follows the search result, not the
        // first load.
        assertEquals(5, rows(office, R.id.lbl_project).size());
        assertEquals(office.getString(R.string.countTotal) + ":5", text(office, R.id.lbl_count));

        Activity insert = next(office, InsertOfficeCostActivity.class);
        View submit = insert.findViewById(R.id.sumbit);
        int[][] fields = {{R.id.buyProject, R.string.nobuyProject}, {R.id.buyAmount, R.string.nobuyAmount}, {R.id.purchaser, R.string.noPurchaser}};
        String[] values = {"Toner", "12.5", "Chen Wei"};
        // Each submit with the next field still empty shows that field's own toast, in form order:
        // project, amount, purchaser; the field is filled after each check.
        for (int i = 0; i < 3; i++) {
            click(submit);
            assertEquals(insert.getString(fields[i][1]), ShadowToast.getTextOfLatestToast());
            ((EditText) insert.findViewById(fields[i][0])).setText(values[i]);
        }
        save(insert);
        // The saved cost appears at the top of the list that is still open, without reopening it.
        assertEquals("Toner", rows(office, R.id.lbl_project).get(0));

        office = open(OfficeCostActivity.class);
        // A fresh load shows the new cost before the older one, and the count rises from 1 to 2.
        assertEquals(Arrays.asList("Toner", "文具 Cancelleria"), rows(office, R.id.lbl_project));
        assertEquals(office.getString(R.string.countTotal) + ":2", text(office, R.id.lbl_count));
        // The add button of the cash ledger opens the office-cost form too.
        next(open(CashListActivity.class), InsertOfficeCostActivity.class);
    }

    @Test
    public void monthCostsListSearchAndAdd() {
        login();
        MonthCostListActivity month = open(MonthCostListActivity.class);
        assertEquals(2, rows(month, R.id.lbl_project).size());
        assertEquals(month.getString(R.string.orderTot) + ":" + Utils.stringToDealMoneyString(1090.36), amount(month));
        search(month, "Energia");
        assertEquals(month.getString(R.string.countTotal) + ":24", text(month, R.id.lbl_count));

        Activity insert = next(month, InsertMonthCostActivity.class);
        ((EditText) insert.findViewById(R.id.buyProject)).setText("Acqua");
        ((EditText) insert.findViewById(R.id.buyAmount)).setText(".");
        click(insert.findViewById(R.id.sumbit));
        assertEquals(insert.getString(R.string.numberError), ShadowToast.getTextOfLatestToast());
        ((EditText) insert.findViewById(R.id.buyAmount)).setText("30");
        ((EditText) insert.findViewById(R.id.purchaser)).setText("Wang Fang");
        save(insert);
        assertEquals("Acqua", rows(month, R.id.lbl_project).get(0));
        // The server kept the new row: a fresh list has three rows where it had two.
        assertEquals(3, rows(open(MonthCostListActivity.class), R.id.lbl_project).size());
    }

    @Test
    public void costListsIgnoreASaveBeforeTheirFirstLoadAndLetGoWhenClosed() throws Exception {
        for (Class<? extends Activity> cls : new Class[]{MonthCostListActivity.class, OfficeCostActivity.class}) {
            login();
            // Resetting the server drops the login session, so the list's first load is refused;
            // the login that follows lets the save go through.
            startServer(); // the server forgets the session, so the list's first load fails
            ActivityController<? extends Activity> list = Robolectric.buildActivity(cls).setup();
            settle();
            login();
            Activity insert = next(list.get(), cls == OfficeCostActivity.class ? InsertOfficeCostActivity.class : InsertMonthCostActivity.class);
            ((EditText) insert.findViewById(R.id.buyProject)).setText("Acqua");
            ((EditText) insert.findViewById(R.id.buyAmount)).setText("30");
            ((EditText) insert.findViewById(R.id.purchaser)).setText("Wang Fang");
            save(insert);
            // The list's receiver, read by reflection, must still be registered after the save and
            // must be unregistered by destroy.
            Object receiver = field(list.get(), "broadcastReceiver");
            assertTrue(registered(receiver));
            list.destroy();
            assertFalse(registered(receiver));
        }
    }

    @Test
    public void cashLedgerTotalsAndSearches() {
        login();
        CashListActivity cash = open(CashListActivity.class);
        List<String> amounts = rows(cash, R.id.lbl_amount);
        assertEquals(7, amounts.size());
        // Exactly one of the seven rows is an expenditure, recognized by its amount label starting
        // with that caption.
        assertEquals(1, amounts.stream().filter(t -> t.startsWith(cash.getString(R.string.expenditure))).count());
        // Example: cash in 20275 minus out 14639.93 gives the balance 5635.07; the s totals 4289
        // minus 35 give 4254.
        assertTotals(cash, 20275, 14639.93, 5635.07, 4289, 35, 4254);
        search(cash, "Versamento");
        assertEquals(14, rows(cash, R.id.lbl_project).size());
        search(cash, "");
        // An empty search word is refused with a toast.
        assertEquals(cash.getString(R.string.noSearch), ShadowToast.getTextOfLatestToast());
        dateSearch(cash);
        // Only last month's entries remain: four rows.
        assertEquals(4, rows(cash, R.id.lbl_project).size());
    }

    @Test
    public void bankLedgerTotalsAndSearches() {
        login();
        BankListActivity bank = open(BankListActivity.class);
        assertEquals(5, rows(bank, R.id.lbl_project).size());
        // Example: 76313 minus 67544.66 gives 8768.34; the s totals 0 minus 3501.4 give a negative
        // balance of -3501.4.
        assertTotals(bank, 76313, 67544.66, 8768.34, 0, 3501.4, -3501.4);
        search(bank, "Chimica");
        assertEquals(6, rows(bank, R.id.lbl_project).size());
        dateSearch(bank);
        // Rows are sorted before comparing, so the order the server returns them in does not
        // matter.
        assertEquals(Arrays.asList("Birrificio Nord", "Vini d'Italia S.p.A.", "房租 Affitto magazzino", "电费 Energia elettrica"), sorted(rows(bank, R.id.lbl_project)));
    }

    @Test
    public void cashFailedCallStopsTheSpinner() throws Exception {
        login();
        CashListActivity cash = open(CashListActivity.class);
        // Dropping the session makes the next search fail: the error dialog shows, and the spinner
        // must already be stopped.
        startServer(); // the server forgets the session, so the next call fails
        search(cash, "Versamento");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(((SwipeRefreshLayout) cash.findViewById(R.id.swipeLayout)).isRefreshing());
    }

    @Test
    public void dataQueryFiguresChartsAndComparisons() throws Exception {
        login();
        DataQueryActivity dq = open(DataQueryActivity.class);
        // The first load, before any dates are picked, counts 138.
        assertEquals(dq.getString(R.string.count) + " : 138", text(dq, R.id.lbl_count));
        click(dq.findViewById(R.id.search));
        // Searching with no dates picked only shows a toast.
        assertEquals(dq.getString(R.string.noDate), ShadowToast.getTextOfLatestToast());
        // From the first day of this month to today: five.
        pickDate(dq.findViewById(R.id.startDate), LocalDate.now().withDayOfMonth(1));
        pickDate(dq.findViewById(R.id.endDate), LocalDate.now());
        click(dq.findViewById(R.id.search));
        assertEquals(dq.getString(R.string.count) + " : 5", text(dq, R.id.lbl_count));

        TabLayout tabs = (TabLayout) dq.findViewById(R.id.tab_layout);
        int[] panels = {R.id.v1, R.id.v2, R.id.v3, R.id.v4, R.id.v5, R.id.v6, R.id.v7, R.id.v8};
        int[] charts = {R.id.chartView, R.id.cChartView, R.id.pChartView, R.id.sChartView, R.id.tChartView};
        // Expected data sizes of the charts on tabs 1 to 5, in the order of charts.
        int[] sizes = {22, 8, 24, 24, 24};
        // Tab 0 is skipped; each selected tab must show its own panel and hide the other seven.
        for (int i = 1; i < 8; i++) {
            tabs.getTabAt(i).select();
            for (int j = 0; j < 8; j++) assertEquals(j == i, dq.findViewById(panels[j]).getVisibility() == View.VISIBLE);
            // Chart data is read from the chart view's private field; only tabs 1 to 5 carry these
            // charts.
            if (i < 6) assertEquals(sizes[i - 1], ((List) field(dq.findViewById(charts[i - 1]), "mData")).size());
        }
        // The current month as year-month, the first seven characters of the ISO date.
        String month = LocalDate.now().toString().substring(0, 7);
        // (month + 2) / 3 maps months 1 to 3 to Q1 and 4 to 6 to Q2; for example August, month 8,
        // gives 10 / 3 = 3.
        String quarter = LocalDate.now().getYear() + "-Q" + ((LocalDate.now().getMonthValue() + 2) / 3);
        // Both comparison charts start in months: six names, ending with the current month.
        assertComparison(dq, 6, month, R.string.lastMonth);
        // Switching to quarters gives four names ending with the current quarter; switching back
        // restores the months.
        click(dq.findViewById(R.id.v6_btn_sQuarter));
        assertComparison(dq, 4, quarter, R.string.lastQuarter);
        click(dq.findViewById(R.id.v7_btn_sMonth));
        assertComparison(dq, 6, month, R.string.lastMonth);
    }

    /**
     * Checks both comparison charts and the captions on panels 6 and 7, and that the loading
     * indicator has closed.
     */
    private void assertComparison(DataQueryActivity dq, int size, String last, int caption) throws Exception {
        for (int id : new int[]{R.id.yChart, R.id.mChart}) {
            String[] names = (String[]) field(dq.findViewById(id), "mNames");
            assertEquals(size, names.length);
            assertEquals(last, names[size - 1]);
        }
        assertEquals(dq.getString(caption), text(dq, R.id.v6_lbl_mtitle1));
        assertEquals(dq.getString(caption), text(dq, R.id.v7_lbl_mtitle1));
        // The latest dialog must be the loading indicator, and it must have been dismissed, so no
        // load is left pending.
        Dialog indicator = ShadowDialog.getLatestDialog();
        assertTrue(indicator instanceof IndicatorView);
        assertFalse(indicator.isShowing());
    }

    /** The total below the list (the rows have labels of the same id). */
    private static String amount(Activity a) {
        // Goes through the count label's parent to reach the footer's lbl_amount rather than a
        // row's.
        return ((TextView) ((View) a.findViewById(R.id.lbl_count).getParent()).findViewById(R.id.lbl_amount)).getText().toString();
    }

    private static List<String> rows(Activity a, int id) {
        ListView lv = (ListView) a.findViewById(R.id.listview);
        ListAdapter adapter = lv.getAdapter();
        List<String> l = new ArrayList<>();
        // Starts after the header views, since the adapter a ListView returns counts its headers
        // as positions.
        for (int i = lv.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, so its labels hold that row's data.
            l.add(((TextView) adapter.getView(i, null, lv).findViewById(id)).getText().toString());
        }
        return l;
    }

    private static List<String> sorted(List<String> l) {
        // Sorts in place, in the strings' natural order.
        l.sort(null);
        return l;
    }

    private static void search(Activity a, String word) {
        EditText et = (EditText) a.findViewById(R.id.search);
        et.setText(word);
        // Only an ACTION_DOWN Enter is sent; the screens start their search on it.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    private static void assertTotals(Activity a, double... values) {
        // TOTALS and CAPTIONS are read by the same index, so their orders must match.
        for (int i = 0; i < 6; i++) {
            assertEquals(a.getString(CAPTIONS[i]) + ":" + Utils.stringToDealMoneyString(values[i]), text(a, TOTALS[i]));
        }
    }

    /** The date search of a ledger over the whole of last month. */
    private static void dateSearch(Activity a) {
        click(a.findViewById(R.id.advancedSearch));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // First day of last month; the end date is the day before this month's first, so the range
        // covers all of last month whatever its length.
        LocalDate first = LocalDate.now().withDayOfMonth(1).minusMonths(1);
        pickDate(dialog.findViewById(R.id.startDate), first);
        pickDate(dialog.findViewById(R.id.endDate), first.plusMonths(1).minusDays(1));
        click(dialog.findViewById(R.id.search));
    }

    private static void pickDate(View field, LocalDate d) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 and LocalDate months from 1, hence the minus one.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static Activity next(Activity from, Class<? extends Activity> cls) {
        click(from.findViewById(R.id.add));
        // The started intent is taken off the queue and used to build the form, so the form gets
        // the same extras the list gave it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Submits the form, confirms, and acknowledges the saved message. */
    private static void save(Activity insert) {
        click(insert.findViewById(R.id.sumbit));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(insert.getString(R.string.isSave), shadowOf(confirm).getMessage().toString());
        // Confirming sends the save; click waits for the reply before the next dialog is read.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(insert.getString(R.string.saveSuccess), shadowOf(tip).getMessage().toString());
        click(tip.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(insert.isFinishing());
    }
}
