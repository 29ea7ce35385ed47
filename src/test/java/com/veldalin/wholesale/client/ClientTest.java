/*
 * Robolectric tests of the client screens, run against the app's test server data. Each test logs
 * in, opens ClientActivity and drives its list header popups, search box, spinner and row icons.
 * It then follows the intent each action starts into a chart, map, detail or list activity and
 * checks counts, labels and chart series. The helpers read the header at adapter position 0 and
 * data rows offset past it, so row indexes and counts refer to data only. Each next call consumes
 * the latest started intent, so one action must come before each next.
 */
package com.veldalin.wholesale.client;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldalin.wholesale.AppTest;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.sales.SalesDetailActivity;
import com.veldalin.wholesale.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClientTest extends AppTest {

    /**
     * Logs in before opening the list so the list loads under a session; the failing chart test
     * builds its activities without this and gets a session error instead.
     */
    private ClientActivity clients() {
        login();
        return open(ClientActivity.class);
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /**
     * Subtracts the header views so the count holds data rows only; with one header, an adapter
     * count of 51 gives 50.
     */
    private static int count(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    private static View row(ListView lv, int i) {
        // Adds the header count so index 0 is the first data row, matching what count reports.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** The list header (status, limit, chart). */
    private static View head(ClientActivity a) {
        // Builds a fresh header view on each call, so it shows the state after the last settle
        // rather than a cached view.
        return list(a).getAdapter().getView(0, null, list(a));
    }

    private static void pick(ClientActivity a, int button, int label) {
        // Opens the popup from a header button, then clicks each popup item whose text equals the
        // label; if none matches, nothing is clicked and only settle runs.
        click(head(a).findViewById(button));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) pop.getContentView().findViewById(R.id.listView);
        for (int i = 0; i < lv.getCount(); i++) {
            if (lv.getItemAtPosition(i).equals(str(label))) lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        }
        // Lets the reload the click triggers finish before the caller reads counts or labels.
        settle();
    }

    private static void search(ClientActivity a, String word) {
        ((EditText) a.findViewById(R.id.search)).setText(word);
        click(a.findViewById(R.id.btn_search));
    }

    /** Starts the screen the activity asked for last, with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric removes the intent once it is read, so a second call gets the following
        // intent or null; a null here fails with an exception rather than an assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds the target activity from the real intent, so the extras the source put on it
        // reach the new screen.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The number of points the chart received and the last one's month. */
    private static String series(Activity a, int id) throws Exception {
        // Reads the chart's mData list; an empty list would throw here, because the last index
        // would be -1.
        List<?> data = (List<?>) field(a.findViewById(id), "mData");
        Object last = data.get(data.size() - 1);
        // Joins the size and the last x value, so 32 points ending in the current month give "32:"
        // plus MONTH.
        return data.size() + ":" + field(last, "xValue");
    }

    /**
     * Formats the clock's current month as year and month, e.g. a date in March gives "yyyy-03",
     * to match the last point of each monthly series.
     */
    private static final String MONTH = new SimpleDateFormat("yyyy-MM").format(new Date());

    @Test
    public void clientListFiltersAndSearches() {
        ClientActivity a = clients();
        ListView lv = list(a);
        // By default the list shows 50 rows, each labelled with its init date; choosing all info
        // raises this to 60.
        assertEquals(50, count(lv));
        assertTrue(text(row(lv, 0), R.id.lbl_typetime).startsWith(str(R.string.initDate) + ":"));
        pick(a, R.id.limit, R.string.allInfo);
        assertEquals(60, count(lv));
        // Choosing maximum purchase narrows the list to 37 rows and switches the row label from
        // date to sales amount.
        pick(a, R.id.advanced, R.string.maximumPurchase);
        assertEquals(37, count(lv));
        assertEquals(str(R.string.maximumPurchase), text(head(a), R.id.advanced));
        assertTrue(text(row(lv, 0), R.id.lbl_typeAmount).startsWith(str(R.string.salesAmount) + ":"));
        search(a, "milano");
        assertEquals(24, count(lv));
        // A search resets the limit label to not defined.
        assertEquals(str(R.string.notDefined), text(head(a), R.id.limit));
        ((Spinner) a.findViewById(R.id.spinner1)).setSelection(1);
        // setSelection alone does not finish the reload; settle lets it complete before the count
        // drops to 8.
        settle();
        assertEquals(8, count(lv));
        assertEquals("Vini d'Italia S.p.A.(意大利酒业)", text(row(lv, 0), R.id.lbl_name));
        search(a, "");
        // An empty search shows the no-search toast instead of reloading.
        assertEquals(str(R.string.noSearch), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerChartsGetTheMonthlySeries() throws Exception {
        ClientActivity a = clients();
        // With the default advanced choice, the chart icon opens the insert chart, whose two
        // charts each hold 32 points.
        click(head(a).findViewById(R.id.chart));
        InsertClientChartActivity added = next(a, InsertClientChartActivity.class);
        assertEquals("32:" + MONTH, series(added, R.id.line_chart_view));
        assertEquals("32:" + MONTH, series(added, R.id.linechart));
        pick(a, R.id.advanced, R.string.recentlyViewed);
        click(head(a).findViewById(R.id.chart));
        // After choosing recently viewed, the same icon opens the browse chart, which holds 12
        // points.
        assertEquals("12:" + MONTH, series(next(a, ClientBrowseChartActivity.class), R.id.line_chart_view));
        // Orders and sales hide the chart icon; picking a limit shows it again, the only way to their charts.
        pick(a, R.id.advanced, R.string.orderRecently);
        assertEquals(View.GONE, head(a).findViewById(R.id.chart).getVisibility());
        pick(a, R.id.limit, R.string.fiftyInfo);
        click(head(a).findViewById(R.id.chart));
        assertEquals("24:" + MONTH, series(next(a, ClientOrderChartActivity.class), R.id.line_chart_view));
        pick(a, R.id.advanced, R.string.recentTransactions);
        // Choosing recent transactions hides the icon again, so the limit is picked a second time
        // before the sales chart can be reached.
        pick(a, R.id.limit, R.string.fiftyInfo);
        click(head(a).findViewById(R.id.chart));
        assertEquals("24:" + MONTH, series(next(a, ClientSalesChartActivity.class), R.id.line_chart_view));
    }

    @Test
    public void mapShowsLocatedClientsAndAMarkersSheet() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and last known location are set before any screen opens, so the map has a
        // position to measure client distances from.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.85);
        here.setLongitude(14.27);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ClientActivity a = clients();
        click(a.findViewById(R.id.add));
        ClientMapsActivity map = next(a, ClientMapsActivity.class);
        // The markers are read as TextView children of the first child of the map fragment's view,
        // each holding its title.
        ViewGroup marks = (ViewGroup) ((ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
        // Only clients with a location get a marker: 54 here.
        assertEquals(54, marks.getChildCount());
        for (int i = 0; i < marks.getChildCount(); i++) {
            if (((TextView) marks.getChildAt(i)).getText().toString().equals("Caffè Giardino")) click(marks.getChildAt(i));
        }
        // The marker click opens a dialog, and its decor view is the sheet that holds the client's
        // fields.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Caffè Giardino", text(sheet, R.id.nameIt));
        // Because a location was set, the address ends with a distance; only its prefix is
        // asserted, not the figure.
        assertTrue(text(sheet, R.id.address).startsWith("Piazza Duomo 179 ( " + str(R.string.distance) + ":"));
        assertEquals("Napoli", text(sheet, R.id.city));
        assertEquals("+39 081 3946753", text(sheet, R.id.tel));
        assertEquals("3", text(sheet, R.id.orderFrequency));
        click(sheet.findViewById(R.id.navigation));
        // Navigation builds a maps URL from the client's stored coordinates, not from the device
        // position.
        assertEquals("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=40.86168,14.23963", shadowOf(map).getNextStartedActivity().getDataString());
    }

    @Test
    public void rowIconsDialAndGeocodeTheAddress() {
        ClientActivity a = clients();
        // A client code search matches exactly one row.
        search(a, "C006");
        assertEquals(1, count(list(a)));
        click(row(list(a), 0).findViewById(R.id.img_tel));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone icon starts ACTION_DIAL with a tel: URI, so it opens the dialer rather than
        // placing a call.
        assertEquals("tel:+39 02 8949032", dial.getDataString());
        click(row(list(a), 0).findViewById(R.id.img_address));
        // The address icon geocodes the address on the server, then opens a maps URL with the
        // coordinates it returns.
        assertEquals("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=45.4642,9.19", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAddressTheServerCannotLocateShowsItsMessage() {
        ClientActivity a = clients();
        search(a, "C060");
        // Clears the started intents first, so the null read afterwards proves the failed geocode
        // started nothing.
        shadowOf(a).clearNextStartedActivities();
        click(row(list(a), 0).findViewById(R.id.img_address));
        assertEquals("The address cannot be located", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The failure path also stops the swipe refresh indicator.
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipeLayout)).isRefreshing());
    }

    @Test
    public void detailShowsFiguresAndOpensItsLists() throws Exception {
        ClientActivity a = clients();
        search(a, "C008");
        // Position 1 is passed because the header takes position 0, while row 0 is still the first
        // data row.
        list(a).performItemClick(row(list(a), 0), 1, 0);
        ClientDetailActivity d = next(a, ClientDetailActivity.class);
        View v = d.getWindow().getDecorView();
        assertEquals("Caffè Giardino(C008)", text(v, R.id.clientName));
        assertEquals("2", text(v, R.id.adds));
        // The discount total is compared through Utils.stringToDealMoneyString, so the test
        // follows the app's money format rather than a fixed string.
        assertEquals(Utils.stringToDealMoneyString(95.54), text(v, R.id.discountTotal));
        click(v.findViewById(R.id.lookDate));
        assertEquals(5, count(list(next(d, ClientBrowseActivity.class))));
        click(v.findViewById(R.id.adds));
        assertEquals(2, count(list(next(d, ClientAddsActivity.class))));
        click(v.findViewById(R.id.orderTotal));
        ClientToOrderActivity orders = next(d, ClientToOrderActivity.class);
        assertEquals(3, count(list(orders)));
        // The order list's amount label repeats the detail screen's order total, prefixed by the
        // order total label.
        assertEquals(str(R.string.orderTot) + ":" + text(v, R.id.orderTotal), ((TextView) field(orders, "lbl_amount")).getText().toString());
        list(orders).performItemClick(row(list(orders), 0), 0, 0);
        assertEquals(3, count(list(next(orders, OrderDetailActivity.class))));
        click(v.findViewById(R.id.salesTotal));
        ClientToSalesActivity sales = next(d, ClientToSalesActivity.class);
        assertEquals(5, count(list(sales)));
        // The sales list uses the same order total label, followed by the detail's sales total.
        assertEquals(str(R.string.orderTot) + ":" + text(v, R.id.salesTotal), ((TextView) field(sales, "lbl_amount")).getText().toString());
        list(sales).performItemClick(row(list(sales), 0), 0, 0);
        assertEquals(4, count(list(next(sales, SalesDetailActivity.class))));
        click(v.findViewById(R.id.paidTotal));
        ClientPayListActivity pays = next(d, ClientPayListActivity.class);
        assertEquals(3, count(list(pays)));
        click(pays.findViewById(R.id.add));
        // The pay list's add button opens the payment chart, which holds 3 monthly points ending
        // this month.
        assertEquals("3:" + MONTH, series(next(pays, ClientPayChartActivity.class), R.id.line_chart_view));
    }

    @Test
    public void aFailedChartCallStopsTheIndicator() throws Exception {
        // Not logged in: the server answers status "-1" and the call fails.
        for (Class<? extends Activity> cls : new Class[]{InsertClientChartActivity.class, ClientOrderChartActivity.class,
                ClientSalesChartActivity.class, ClientPayChartActivity.class}) {
            // Each chart is built straight from an intent with an empty client id and no login, so
            // its load request fails.
            Activity chart = Robolectric.buildActivity(cls, new Intent().putExtra("clientid", "")).setup().get();
            settle();
            // The failure path dismisses the progress dialog, so no chart is left with a spinner
            // showing.
            assertFalse(((Dialog) field(chart, "indicatorView")).isShowing());
            assertEquals("Session expired, please log in again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }
}
