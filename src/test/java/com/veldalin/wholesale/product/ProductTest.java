/*
 * Robolectric tests of the product screens. ProductActivity shows a grid of tiles per category,
 * and the tests change its content through the category popup, an Enter key search and a scanned
 * barcode. From the first tile they open ProductAnalysisActivity and check its pie chart, marker
 * map, history tabs with their charts, and month and quarter comparisons. An edit in
 * ProductDetailActivity must then appear in the still open analysis, in the grid and in a freshly
 * opened analysis. The helpers build each activity from the intent the previous one started, and
 * they read adapter views and chart fields directly.
 */
package com.veldalin.wholesale.product;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.veldalin.wholesale.AppTest;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.utils.ScanActivity;
import com.veldalin.wholesale.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductTest extends AppTest {

    /**
     * This is the name of the first tile in the default category, the product the test barcode
     * matches and the product the analysis opens on.
     */
    private static final String CHIANTI = "Chianti DOCG 0,75 l(基安蒂红酒)";

    private static ProductActivity grid() {
        login();
        return open(ProductActivity.class);
    }

    /** The text of view id in each tile of the grid. */
    private static List<String> tiles(ProductActivity a, int id) {
        GridView grid = (GridView) a.findViewById(R.id.gridView1);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            texts.add(text(grid.getAdapter().getView(i, null, grid), id));
        }
        return texts;
    }

    private static void search(ProductActivity a, String word) {
        EditText search = (EditText) a.findViewById(R.id.search);
        search.setText(word);
        // Sends only an Enter key down event; this, not a button, is what starts the product
        // search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    /** Opens the category popup and taps the row named name. */
    private static void chooseCategory(ProductActivity a, String name) {
        // The category popup opens from the title in the action bar's custom view.
        click(a.getSupportActionBar().getCustomView().findViewById(R.id.title));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView tree = (ListView) popup.getContentView().findViewById(R.id.listView);
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            if (text(row, R.id.tv_name).equals(name)) {
                tree.performItemClick(row, i, i);
                settle();
                // Picking a row must close the popup; if no row has that name, an AssertionError
                // naming it is thrown.
                assertFalse(popup.isShowing());
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** Taps the image of the first tile and opens the analysis it starts. */
    private static ProductAnalysisActivity analysis(ProductActivity a) {
        // Returns the activity only; analysisController is used where a test must destroy it.
        return analysisController(a).get();
    }

    private static ActivityController<ProductAnalysisActivity> analysisController(ProductActivity a) {
        GridView grid = (GridView) a.findViewById(R.id.gridView1);
        // Always taps the first tile, so the analysis is for the first product shown.
        click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.image));
        ActivityController<ProductAnalysisActivity> analysis = Robolectric.buildActivity(ProductAnalysisActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        settle();
        return analysis;
    }

    /** The field name of each item of the list. */
    private static List<Object> each(Object list, String name) throws Exception {
        List<Object> values = new ArrayList<>();
        // Collects one named field from each item, e.g. each pie slice's value gives [852, 614].
        for (Object o : (List<?>) list) values.add(field(o, name));
        return values;
    }

    private static byte[] frame(String barcode) throws Exception {
        // A 640 by 480 YUV 4:2:0 preview: 307200 luma bytes followed by chroma, 460800 bytes in
        // all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // The neutral chroma value 128 and full luma 255 give a white frame that holds no barcode.
        Arrays.fill(frame, 0, 640 * 480, (byte) 255);
        if (barcode != null) {
            BitMatrix m = new MultiFormatWriter().encode(barcode, BarcodeFormat.EAN_13, 400, 200);
            for (int y = 0; y < 200; y++) {
                // Each set bit of the 400 by 200 EAN-13 matrix becomes black luma, offset by 120
                // and 140, so the code spans x 120 to 519 and y 140 to 339 and stays inside the
                // frame.
                for (int x = 0; x < 400; x++) if (m.get(x, y)) frame[(y + 140) * 640 + x + 120] = 0;
            }
        }
        return frame;
    }

    private static View marker(ProductAnalysisActivity a, String title) {
        ViewGroup list = (ViewGroup) ((ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
        // Each call also checks that the map holds 10 markers.
        assertEquals(10, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError(title);
    }

    @Test
    public void gridShowsCategoriesAndSearches() {
        ProductActivity a = grid();
        // The grid opens on its default category, which shows 7 tiles.
        assertEquals("Bevande", a.title.getText().toString());
        assertEquals(7, tiles(a, R.id.nameIt).size());
        assertEquals(CHIANTI, tiles(a, R.id.nameIt).get(0));

        chooseCategory(a, "Conserve");
        assertEquals("Conserve", a.title.getText().toString());
        assertEquals(Arrays.asList("8001234000110", "8001234000127", "8001234000134"), tiles(a, R.id.barcode));

        search(a, "birra");
        assertEquals(Arrays.asList("Birra chiara 33 cl(淡啤酒)", "Birra rossa 50 cl(红啤酒)"), tiles(a, R.id.nameIt));

        // An empty search shows the toast and keeps the previous two results instead of reloading.
        search(a, "");
        assertEquals(a.getString(R.string.noSearch), ShadowToast.getTextOfLatestToast());
        assertEquals(2, tiles(a, R.id.nameIt).size());
    }

    @Test
    public void choosingAParentCategoryShowsItsWholeBranch() {
        ProductActivity a = grid();
        chooseCategory(a, "Alimentari");
        assertEquals("Alimentari", a.title.getText().toString());
        // A parent category lists the products of its whole branch: 9 tiles.
        assertEquals(9, tiles(a, R.id.nameIt).size());
    }

    @Test
    public void scanningABarcodeShowsItsProducts() throws Exception {
        ProductActivity a = grid();
        click(a.findViewById(R.id.btn_scan));
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Camera camera = Camera.open();

        // A blank frame yields no decode, so the scan activity stays open.
        scan.onPreviewFrame(frame(null), camera);
        settle();
        assertFalse(scan.isFinishing());

        scan.onPreviewFrame(frame("8001234000011"), camera);
        settle();
        assertTrue(scan.isFinishing());
        // A decoded barcode finishes the scan, and the grid then holds only the matching product.
        assertEquals(Arrays.asList(CHIANTI), tiles(a, R.id.nameIt));
    }

    @Test
    public void analysisShowsFiguresMapHistoriesAndComparisons() throws Exception {
        ProductAnalysisActivity a = analysis(grid());
        // The title joins the barcode and the analysis label with a space.
        assertEquals("8001234000011 " + a.getString(R.string.analysis), text(a.getWindow().getDecorView(), R.id.title));
        assertEquals(CHIANTI, text(a.getWindow().getDecorView(), R.id.lbl_name));
        assertEquals(a.getString(R.string.jQuantity) + " : 1248", text(a.getWindow().getDecorView(), R.id.lbl_jQuantity));
        Object pie = a.findViewById(R.id.pie_chart);
        assertEquals(Arrays.<Object>asList(852, 614), each(field(pie, "mData"), "value"));
        assertEquals(1248, field(pie, "mSum"));

        TabLayout tabs = (TabLayout) a.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        // Tab 1 makes the v2 map panel visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.v2).getVisibility());
        marker(a, "Bar Sole").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Bar Sole", text(sheet.getWindow().getDecorView(), R.id.nameIt));
        assertEquals("Via Verdi 109", text(sheet.getWindow().getDecorView(), R.id.address));
        sheet.dismiss();

        tabs.getTabAt(2).select();
        assertEquals(4, ((ListView) a.findViewById(R.id.pListView)).getAdapter().getCount());
        click(a.findViewById(R.id.v3_btn_chart));
        // On tab 2, the chart button shows the chart, which plots the purchase figures.
        assertEquals(View.VISIBLE, a.findViewById(R.id.v3_chart).getVisibility());
        assertEquals(Arrays.<Object>asList(646, 1958, 600, 2116), each(field(a.findViewById(R.id.pChartView), "mData"), "yValue"));

        tabs.getTabAt(3).select();
        assertEquals(16, ((ListView) a.findViewById(R.id.sListView)).getAdapter().getCount());
        click(a.findViewById(R.id.v4_btn_chart));
        // On tab 3, the chart button hides the list in favour of its chart.
        assertEquals(View.GONE, a.findViewById(R.id.sListView).getVisibility());
        assertEquals(Arrays.<Object>asList(496, 828, 165, 165, 1810, 496, 331, 489, 248, 331, 489),
                each(field(a.findViewById(R.id.sChartView), "mData"), "yValue"));

        tabs.getTabAt(4).select();
        // The date is read at test time so the expected labels follow the clock.
        LocalDate now = LocalDate.now();
        Object ring = a.findViewById(R.id.mChart), year = a.findViewById(R.id.line_chat_one);
        assertEquals(a.getString(R.string.lastMonth), text(a.getWindow().getDecorView(), R.id.lbl_mtitle1));
        // The ring's six month names end with the current month; the first seven characters of an
        // ISO date give the year and month.
        assertEquals(now.toString().substring(0, 7), ((String[]) field(ring, "mNames"))[5]);
        assertArrayEquals(new double[]{0, 0, 0, 331.2, 0, 489.35}, (double[]) field(ring, "mCurrent"), 0.001);
        assertArrayEquals(new double[]{0, 0, 0, 0, 331.2, 0}, (double[]) field(ring, "mPrevious"), 0.001);
        // The ring's previous series is its current series moved back one month (331.2 moves from
        // index 3 to 4), while the year chart compares each month with the same month a year
        // before.
        assertArrayEquals(new double[]{1810.17, 0, 496.8, 0, 0, 331.2}, (double[]) field(year, "mPrevious"), 0.001);
        // A change from nothing shows 0.00%, as a first month does.
        assertArrayEquals(new String[]{"0.00%", "0.00%", "0.00%", "0.00%", "-100.00%", "0.00%"}, (String[]) field(ring, "mTitles"));
        // The last year entry is (489.35 - 331.2) / 331.2 = 0.4775, shown as 47.75%; a month that
        // falls to zero shows -100.00%.
        assertArrayEquals(new String[]{"-100.00%", "0.00%", "-100.00%", "0.00%", "0.00%", "47.75%"}, (String[]) field(year, "mTitles"));

        click(a.findViewById(R.id.btn_sQuarter));
        assertEquals(a.getString(R.string.lastQuarter), text(a.getWindow().getDecorView(), R.id.lbl_mtitle1));
        String[] quarters = (String[]) field(ring, "mNames");
        assertEquals(4, quarters.length);
        // The quarter view has four names, the last being the current quarter; in May, (5 - 1) / 3
        // + 1 gives Q2.
        assertEquals(now.getYear() + "-Q" + ((now.getMonthValue() - 1) / 3 + 1), quarters[3]);
    }

    @Test
    public void markerSheetShowsTheDistanceOnceTheLocationIsKnown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.87591);
        here.setLongitude(14.36593);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The location is set before the analysis opens, so the marker sheet can add a distance.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ProductAnalysisActivity a = analysis(grid());
        marker(a, "Bar Sole").performClick();
        // The distance has two decimals and is shown in km inside parentheses after the address.
        assertEquals("Via Verdi 109 ( " + a.getString(R.string.distance) + ":8.42" + a.getString(R.string.km) + " )",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.address));
    }

    @Test
    public void editingAProductShowsTheNewValuesEverywhere() {
        ProductActivity a = grid();
        ProductAnalysisActivity analysis = analysis(a);
        click(analysis.findViewById(R.id.right));
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                shadowOf(analysis).getNextStartedActivity()).setup().get();
        assertEquals("6.9", ((EditText) detail.findViewById(R.id.et_sPrice1)).getText().toString());
        ((EditText) detail.findViewById(R.id.et_sPrice1)).setText("7,5");
        click(detail.findViewById(R.id.sumbit));
        // A comma decimal is rejected with the number error toast, and the detail screen stays
        // open.
        assertEquals(detail.getString(R.string.numberError), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        ((EditText) detail.findViewById(R.id.et_nameIt)).setText("Chianti Riserva");
        ((EditText) detail.findViewById(R.id.et_sPrice1)).setText("7.5");
        ((EditText) detail.findViewById(R.id.et_pack)).setText("12");
        click(detail.findViewById(R.id.sumbit));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.saveSuccess), shadowOf(tip).getMessage().toString());
        // Only the confirming button of the success alert finishes the detail screen.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(detail.isFinishing());

        String price = analysis.getString(R.string.sp1) + " : " + Utils.stringToDealMoneyString(7.5);
        assertEquals("Chianti Riserva(基安蒂红酒)", text(analysis.getWindow().getDecorView(), R.id.lbl_name));
        // The open analysis shows the new name and price without being reopened.
        assertEquals(price, text(analysis.getWindow().getDecorView(), R.id.lbl_sPrice1));
        assertEquals(analysis.getString(R.string.sp2) + " : " + Utils.stringToDealMoneyString(6.56), text(analysis.getWindow().getDecorView(), R.id.lbl_sPrice2));
        assertEquals("Chianti Riserva(基安蒂红酒)", tiles(a, R.id.nameIt).get(0));
        assertEquals(Utils.stringToDealMoneyString(7.5), tiles(a, R.id.sPrice).get(0));
        // The grid tile shows the new pack size as 12/1.
        assertEquals("12/1", tiles(a, R.id.box).get(0));

        // A newly opened analysis also reads the new price, so the change does not live only in
        // the views that were already open.
        assertEquals(price, text(analysis(a).getWindow().getDecorView(), R.id.lbl_sPrice1));
    }

    @Test
    public void aClosedAnalysisLetsGoOfItsReceiver() throws Exception {
        ActivityController<ProductAnalysisActivity> analysis = analysisController(grid());
        Object receiver = field(analysis.get(), "analysisiReceiver");
        // The analysis registers its receiver while it is open, and destroying it through the
        // controller unregisters it.
        assertTrue(registered(receiver));
        analysis.destroy();
        assertFalse(registered(receiver));
    }
}
