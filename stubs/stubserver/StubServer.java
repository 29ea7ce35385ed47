/*
 * Stand-in for the business's web API (the LaoBanTong PHP service that utils/Apis.java posts to): serves its
 * 42 calls under /Apis/LaoBanTong/ on 127.0.0.1 and computes every reply from data.json, held in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final String PATH = "/Apis/LaoBanTong/";
    private static final String[] DATED = {"sales", "orders", "purchases", "returns", "pays", "browse", "officecosts", "monthcosts", "ledger"};
    private static final Pattern DATE = Pattern.compile("(\\d{4})(-?)(\\d{2})\\2(\\d{2})(\\D.*)?");
    private static final Map<String, String[]> MSG = new HashMap<>();

    static {
        MSG.put("sign", new String[]{"请求签名错误", "Firma della richiesta non valida", "Invalid request signature"});
        MSG.put("session", new String[]{"登录已失效，请重新登录", "Sessione scaduta, accedi di nuovo", "Session expired, please log in again"});
        MSG.put("login", new String[]{"用户名或密码错误", "Utente o password errati", "Wrong user or password"});
        MSG.put("oldpass", new String[]{"原密码错误", "La vecchia password è errata", "The old password is wrong"});
        MSG.put("none", new String[]{"记录不存在", "Record non trovato", "Record not found"});
        MSG.put("place", new String[]{"无法定位该地址", "Indirizzo non localizzabile", "The address cannot be located"});
        MSG.put("type", new String[]{"未知的类型", "Tipo sconosciuto", "Unknown type"});
    }

    private final HttpServer http;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private JSONObject owner;
    private String session, lastSync;
    private Map<String, String> params;

    private StubServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(PATH, this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("http://127.0.0.1:" + start(Integer.getInteger("stub.port", 8080)).getPort() + PATH);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Loads the data file again (tables of a header row and data rows) and forgets the session. */
    public synchronized void reset() {
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/stubserver/data.json"))), UTF_8));
            owner = root.getJSONObject("owner");
            tables.clear();
            for (Iterator<String> it = root.keys(); it.hasNext(); ) {
                String name = it.next();
                if (name.equals("owner")) continue;
                JSONArray a = root.getJSONArray(name), cols = a.getJSONArray(0);
                List<JSONObject> rows = new ArrayList<>();
                for (int i = 1; i < a.length(); i++) {
                    JSONObject o = new JSONObject();
                    for (int c = 0; c < cols.length(); c++) o.put(cols.getString(c), a.getJSONArray(i).get(c));
                    rows.add(o);
                }
                tables.put(name, rows);
            }
            // Every date moves by whole months, so that the newest month of the sales documents becomes the current
            // month (the app's lists open on "this month"): each string starting with a valid yyyy-MM-dd or yyyyMMdd.
            String newest = "";
            for (JSONObject d : t("sales")) if (d.getString("OperatingDate").compareTo(newest) > 0) newest = d.getString("OperatingDate");
            int months = month(LocalDate.now().toString()) - month(newest);
            shift(owner, months);
            for (List<JSONObject> rows : tables.values()) for (JSONObject o : rows) shift(o, months);
            for (String name : DATED) t(name).sort(Comparator.comparing((JSONObject o) -> dateOf(o)).reversed());
            for (String[] doc : new String[][]{{"purchases", "JhrkdId"}, {"returns", "ThglId"}, {"sales", "XschdId"}, {"orders", "XsdhdId"}}) {
                for (JSONObject d : t(doc[0])) total(d, doc[1]);
            }
            session = null;
            lastSync = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String file = ex.getRequestURI().getPath().substring(PATH.length());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        params = new HashMap<>();
        for (String kv : new String(body.toByteArray(), UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        JSONObject reply;
        try {
            reply = !file.endsWith(".php") ? null
                    : !md5(p("TimeStamp")).equals(p("Key")) || !makeToken(p("Key"), p("TimeStamp")).equals(p("Token")) ? fail("0", msg("sign"))
                    : file.equals("Login.php") ? login()
                    : !owner.getString("User").equals(p("User")) || !p("PassToken").equals(session) ? fail("-1", msg("session"))
                    : call(file);
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            reply = fail("0", String.valueOf(e));
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            byte[] out = reply.toString().getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private JSONObject call(String file) throws JSONException {
        String type = p("Type");
        switch (file) {
            case "WlksGetList.php": return clients();
            case "WlksGetMapMark.php": return marks(null);
            case "WlksToLatiLongi.php": return locate();
            case "WlksGetChart.php": return clientChart();
            case "WlksGetBrowseLogs.php": return ok(new JSONArray(rows("browse", p("W_id_no"))));
            case "WlksGetInfo.php": return clientInfo();
            case "WlksGetAdds.php": return ok(new JSONArray(rows("adds", p("W_id_no"))));
            case "WlksGetPayList.php": return ok(new JSONArray(rows("pays", p("W_id_no"))));
            case "YgglGetList.php": return staffList();
            case "YgglGetInfo.php": return staffInfo();
            case "YgglSave.php": return saveStaff();
            case "YgglEditPass.php": return staffEdit("Pass", "NewPass");
            case "YgglAssociSdt.php": return type.equals("Get") ? staffGet("SdtUser") : staffEdit("SdtUser", type.equals("Associ") ? "SdtUser" : type.equals("Revoked") ? "" : null);
            case "YgglGetEditUserLeve.php": return type.equals("Get") ? staffGet("UserLevel") : staffEdit("UserLevel", type.equals("Edit") ? "UserLevel" : null);
            case "CpdaGetFLList.php": return ok(new JSONArray(t("categories")));
            case "CpdaGetList.php": return productList();
            case "CpdaGetInfo.php": return productInfo();
            case "CpdaGetMapMark.php": return marks(p("id_no"));
            case "CpdaGetJHList.php": return history("purchases", "Suppliers", "P_Price", "Total");
            case "CpdaGetXSList.php": return history("sales", "Client", "S_Price1", "X_Total");
            case "CpdaGetChart.php": return productChart();
            case "CpdaGetCompared.php": return compared(p("id_no"));
            case "CpdaSave.php": return saveProduct();
            case "JhrkdDjbList.php": return docList("purchases", "JhrkdId", "DocType", "Suppliers");
            case "JhrkdGetCplb.php": return lines(find("purchases", "JhrkdId", p("JhrkdId")), "S_Price1");
            case "ThglDjbList.php": return docList("returns", "ThglId", "ResiType", "Suppliers");
            case "ThglGetCplb.php": return lines(find("returns", "ThglId", p("ThglId")), "Price");
            case "XschdDjbList.php": return docList("sales", "XschdId", "DocType", "Client");
            case "XschdGetCplb.php": return lines(find("sales", "Token", p("DToken")), "S_Price1");
            case "XsdhdDjbList.php": return docList("orders", "XsdhdId", "DocType", "Client");
            case "XsdhdGetCplb.php": return lines(find("orders", "Token", p("DToken")), "S_Price1");
            case "OfficeCostGetList.php": return costs("officecosts");
            case "OfficeCostAdd.php": return addCost("officecosts");
            case "DOfficeCostGetList.php": return costs("monthcosts");
            case "DOfficeCostAdd.php": return addCost("monthcosts");
            case "CashAccounGetList.php": return ledger(true);
            case "BankAccountGetList.php": return ledger(false);
            case "SjcxGetOverView.php": return overview();
            case "SjcxGetChart.php": return dataChart();
            case "SjcxGetCompared.php": return compared(null);
            case "AdminEditPass.php": return editPass();
            default: return null;
        }
    }

    // ---- account

    private JSONObject login() throws JSONException {
        if (!owner.getString("User").equals(p("User")) || !owner.getString("Pass").equals(p("Pass"))) return fail("0", msg("login"));
        session = md5(UUID.randomUUID().toString());
        return ok(new JSONArray().put(pick(owner, "RegItName", "RegEndDate").put("Token", session)));
    }

    private JSONObject editPass() throws JSONException {
        if (!owner.getString("Pass").equals(p("OldPass"))) return fail("0", msg("oldpass"));
        owner.put("Pass", p("NewPass"));
        return ok(new JSONArray());
    }

    // ---- clients

    /** A client's dates and totals; payments are set against its sales documents, oldest first. */
    private JSONObject figures(JSONObject c) throws JSONException {
        String id = c.getString("W_id_no");
        List<JSONObject> sales = rows("sales", id), orders = rows("orders", id), looks = rows("browse", id);
        double sold = sum(sales, "Amount"), paid = sum(rows("pays", id), "Ctbalance");
        return new JSONObject().put("W_IntDate", c.get("W_IntDate"))
                .put("W_SD_LookDate", looks.isEmpty() ? "" : looks.get(0).get("BrowseDate"))
                .put("W_SD_OrderDate", latest(orders))
                .put("W_ActivityDate", latest(c.getString("Type").equals("1") ? rows("purchases", id) : sales))
                .put("adds", rows("adds", id).size())
                .put("OrderTotal", sum(orders, "Amount")).put("DHCount", orders.size())
                .put("LastOrder", orders.isEmpty() ? 0 : orders.get(0).get("Amount"))
                .put("SalesTotal", sold).put("LastSale", sales.isEmpty() ? 0 : sales.get(0).get("Amount"))
                .put("PayTotal", paid).put("DiscountTotal", r2(sales.stream().mapToDouble(d -> part(d, null, true) - d.optDouble("TaxAmount")).sum())).put("NoPayTotal", r2(sold - paid))
                .put("W_DebtCeiling", c.get("W_DebtCeiling"));
    }

    private JSONObject clients() throws JSONException {
        final String st = p("SType");
        String key = st.equals("1") ? "W_IntDate" : st.equals("2") ? "W_SD_LookDate" : st.equals("3") ? "W_SD_OrderDate" : "W_ActivityDate";
        String amount = st.equals("3") ? "LastOrder" : st.equals("4") ? "LastSale" : "SalesTotal";
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : t("clients")) {
            if (!c.getString("Type").equals(p("Type")) || !has(p("Word"), c, "W_id_no", "W_NameIt", "W_NameCn", "W_Address", "W_City", "W_Zip", "W_Tele")) continue;
            JSONObject f = figures(c);
            JSONObject r = pick(c, "W_id_no", "W_NameIt", "W_NameCn", "W_Address", "W_Zip", "W_City", "W_Tele", "W_Latitude", "W_Longitude")
                    .put("W_ActivityDate", f.get("W_ActivityDate"))
                    .put("TypeDate", st.equals("0") ? "" : f.get(key))
                    .put("TypeAmount", st.equals("3") || st.equals("4") || st.equals("5") ? f.getDouble(amount) : 0);
            if (st.equals("0") || !r.getString("TypeDate").isEmpty()) list.add(r);
        }
        if (!st.equals("0")) list.sort((st.equals("5") ? Comparator.comparingDouble((JSONObject r) -> r.optDouble("TypeAmount"))
                : Comparator.comparing((JSONObject r) -> r.optString("TypeDate"))).reversed());
        int n = p("Limit").matches("[1-9]\\d*") ? Integer.parseInt(p("Limit")) : list.size();
        return ok(new JSONArray(list.subList(0, Math.min(n, list.size()))));
    }

    /** Map markers: the located clients, or every client that bought product pid. */
    private JSONObject marks(String pid) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject c : t("clients")) {
            if (!c.getString("Type").equals("2")) continue;
            boolean show = pid == null && c.getDouble("W_Latitude") != 0;
            for (JSONObject d : rows("sales", c.getString("W_id_no"))) show |= pid != null && part(d, pid, false) > 0;
            if (!show) continue;
            JSONObject f = figures(c);
            a.put(pick(c, "W_NameIt", "W_Address", "W_Zip", "W_City", "W_Tele", "W_Latitude", "W_Longitude")
                    .put("W_ActivityDate", f.get("W_ActivityDate")).put("W_SD_OrderDate", f.get("W_SD_OrderDate"))
                    .put("XSAmount", f.get("SalesTotal")).put("DHCount", f.get("DHCount")).put("DHAmount", f.get("OrderTotal")));
        }
        return ok(a);
    }

    /** Geocoding: the client's city is looked up in the place table and its coordinates are stored on the client. */
    private JSONObject locate() throws JSONException {
        JSONObject place = find("places", "City", p("W_City").trim());
        if (place == null) return fail("0", msg("place"));
        JSONObject c = find("clients", "W_id_no", p("W_id_no"));
        if (c != null) c.put("W_Latitude", place.get("Latitude")).put("W_Longitude", place.get("Longitude"));
        return ok(new JSONArray().put(pick(place, "Latitude", "Longitude")));
    }

    private JSONObject clientChart() throws JSONException {
        String id = p("W_id_no");
        switch (p("Type")) {
            case "New":
                List<JSONObject> added = new ArrayList<>();
                for (JSONObject c : rows("clients", id)) if (c.getString("Type").equals("2")) added.add(c);
                return ok(series(added, o -> 0));
            case "Browse": return ok(series(rows("browse", id), o -> 0));
            case "Order": return ok(series(rows("orders", id), o -> o.optDouble("Amount")));
            case "Sales": return ok(series(rows("sales", id), o -> o.optDouble("Amount")));
            case "ClientPay": return ok(series(rows("pays", id), o -> o.optDouble("Ctbalance")));
            default: return fail("0", msg("type"));
        }
    }

    private JSONObject clientInfo() throws JSONException {
        JSONObject c = find("clients", "W_id_no", p("W_id_no"));
        if (c == null) return fail("0", msg("none"));
        return ok(new JSONArray().put(pick(figures(c), "W_IntDate", "W_SD_LookDate", "W_SD_OrderDate", "W_ActivityDate", "adds",
                "OrderTotal", "SalesTotal", "PayTotal", "DiscountTotal", "NoPayTotal", "W_DebtCeiling")));
    }

    // ---- staff

    private JSONObject staffList() throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject s : t("staff")) a.put(pick(s, "YgdaId", "YUser", "Name", "Post", "Sex", "Tel", "EntryDate", "MonthlySalary"));
        return ok(a);
    }

    private JSONObject staffInfo() throws JSONException {
        JSONObject s = find("staff", "YgdaId", p("YgdaId"));
        if (s == null) return fail("0", msg("none"));
        return ok(new JSONArray().put(pick(s, "YgdaId", "YUser", "Name", "Post", "Sex", "EntryDate", "MonthlySalary", "Status", "Hometown", "Department",
                "Educational", "Emial", "DocTypes", "DocNumber", "Address", "Birthday", "Tel", "QQ", "Ycommission", "Ynote", "CustManage", "IsInventory")));
    }

    private JSONObject saveStaff() throws JSONException {
        JSONObject j = new JSONObject(p("Json")), s;
        if (p("Type").equals("Add")) {
            s = j.put("YgdaId", String.format("Y%03d", t("staff").size() + 1)).put("Pass", "").put("SdtUser", "").put("UserLevel", "");
            t("staff").add(s);
        } else if (p("Type").equals("Edit")) {
            s = find("staff", "YgdaId", j.optString("YgdaId"));
            if (s == null) return fail("0", msg("none"));
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                if (s.has(k)) s.put(k, j.get(k));
            }
        } else {
            return fail("0", msg("type"));
        }
        return ok(new JSONArray().put(pick(s, "YgdaId")));
    }

    /** Answers a staff member's field as data [{field}], or [] when no login (SdtUser) is associated. */
    private JSONObject staffGet(String field) throws JSONException {
        JSONObject s = find("staff", "YgdaId", p("YgdaId"));
        if (s == null) return fail("0", msg("none"));
        return ok(s.getString(field).isEmpty() && field.equals("SdtUser") ? new JSONArray() : new JSONArray().put(pick(s, field)));
    }

    /** Sets a staff member's field to the request parameter named param ("" clears it, null is an unknown Type). */
    private JSONObject staffEdit(String field, String param) throws JSONException {
        JSONObject s = find("staff", "YgdaId", p("YgdaId"));
        if (s == null) return fail("0", msg("none"));
        if (param == null) return fail("0", msg("type"));
        s.put(field, param.isEmpty() ? "" : p(param));
        return ok(new JSONArray());
    }

    // ---- products

    /** A product's purchased and sold quantities and totals, and its stock (opening stock, purchases, sales, returns). */
    private JSONObject stock(JSONObject pr) throws JSONException {
        String id = pr.getString("id_no");
        double jq = 0, jt = 0, cq = 0, ct = 0, back = 0;
        for (JSONObject d : t("purchases")) {
            jq += part(d, id, false);
            jt += part(d, id, true);
        }
        for (JSONObject d : t("sales")) {
            cq += part(d, id, false);
            ct += part(d, id, true);
        }
        for (JSONObject d : t("returns")) back += (d.getString("ResiType").equals("进货退货") ? -1 : 1) * part(d, id, false);
        int q = (int) (pr.getInt("OpenStock") + jq - cq + back);
        return new JSONObject().put("JQuantity", (int) jq).put("JTotal", r2(jt)).put("CQuantity", (int) cq).put("CTotal", r2(ct))
                .put("Quantity", q).put("TotalPrice", r2(q * pr.getDouble("P_Price")));
    }

    private JSONObject productList() throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject pr : t("products")) {
            if (p("Type").equals("1") ? !pr.getString("fl_code").startsWith(p("Value")) : !has(p("Value"), pr, "NameIt", "NameCn", "Barcode", "Code")) continue;
            a.put(pick(pr, "id_no", "NameIt", "NameCn", "Barcode", "Image", "S_Price1", "S_Discount", "PackQuantity", "BoxQuantity").put("Quantity", stock(pr).get("Quantity")));
        }
        return ok(a);
    }

    private JSONObject productInfo() throws JSONException {
        JSONObject pr = find("products", "id_no", p("id_no"));
        if (pr == null) return fail("0", msg("none"));
        JSONObject o = pick(pr, "id_no", "NameIt", "NameCn", "Barcode", "Code", "S_Price1", "S_Price2", "S_Price3", "S_Discount", "S_Discount_2",
                "PackQuantity", "BoxQuantity", "S_Commission", "S_Commission2", "S_Commission3", "P_Price"), s = stock(pr);
        for (Iterator<String> it = s.keys(); it.hasNext(); ) {
            String k = it.next();
            o.put(k, s.get(k));
        }
        return ok(new JSONArray().put(o));
    }

    private JSONObject saveProduct() throws JSONException {
        JSONObject j = new JSONObject(p("Json")), pr = find("products", "id_no", j.optString("id_no"));
        if (pr == null) return fail("0", msg("none"));
        for (Iterator<String> it = j.keys(); it.hasNext(); ) {
            String k = it.next();
            if (pr.has(k)) pr.put(k, j.get(k));
        }
        return ok(new JSONArray());
    }

    /** The product's lines in purchase or sales documents, newest first. */
    private JSONObject history(String table, String partner, String price, String total) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject d : t(table)) {
            JSONArray ls = d.getJSONArray("Lines");
            for (int i = 0; i < ls.length(); i++) {
                if (ls.getJSONArray(i).getString(0).equals(p("id_no"))) a.put(line(ls.getJSONArray(i), price, total).put(partner, name(d)).put("OperatingDate", d.get("OperatingDate")));
            }
        }
        return ok(a);
    }

    private JSONObject productChart() throws JSONException {
        String table = p("Type").equals("JH") ? "purchases" : p("Type").equals("XS") ? "sales" : null;
        if (table == null) return fail("0", msg("type"));
        final String id = p("id_no");
        List<JSONObject> docs = new ArrayList<>();
        for (JSONObject d : t(table)) if (part(d, id, false) > 0) docs.add(d);
        return ok(series(docs, d -> part(d, id, true)));
    }

    /**
     * Sales of one product (or of all when pid is null) by month (Type "1": the last 6 months, yyyyMM) or by quarter
     * (the last 4, yyyy-Qn), each against the period before (RingRatio) and the same period a year before (YearOnYear).
     */
    private JSONObject compared(String pid) throws JSONException {
        boolean q = !p("Type").equals("1");
        int span = q ? 3 : 1, year = q ? 4 : 12, now = month(LocalDate.now().toString()) / span;
        Map<Integer, double[]> m = new HashMap<>();
        for (JSONObject d : t("sales")) {
            double[] v = m.computeIfAbsent(month(d.getString("OperatingDate")) / span, k -> new double[2]);
            v[0] += part(d, pid, false);
            v[1] += part(d, pid, true);
        }
        JSONArray ring = new JSONArray(), yoy = new JSONArray();
        for (int k = now - (q ? 3 : 5); k <= now; k++) {
            ring.put(ratio(m, k, k - 1, q));
            yoy.put(ratio(m, k, k - year, q));
        }
        return new JSONObject().put("status", "1").put("msg", "").put("RingRatio", ring).put("YearOnYear", yoy);
    }

    private static JSONObject ratio(Map<Integer, double[]> m, int k, int before, boolean quarter) throws JSONException {
        double[] a = m.getOrDefault(k, new double[2]), b = m.getOrDefault(before, new double[2]);
        return new JSONObject().put("time", quarter ? k / 4 + "-Q" + (k % 4 + 1) : String.format("%04d%02d", k / 12, k % 12 + 1))
                .put("Quantity", (int) a[0]).put("Amount", r2(a[1])).put("SQuantity", (int) b[0]).put("SAmount", r2(b[1]));
    }

    // ---- documents

    private JSONObject docList(String table, String idKey, String typeKey, String partner) throws JSONException {
        Set<JSONObject> unpaid = p("PayType").equals("1") ? unpaid() : null;
        JSONArray djb = new JSONArray();
        double net = 0, tax = 0, amount = 0;
        for (JSONObject d : t(table)) {
            JSONObject r = pick(d, idKey, "Token", "Status", typeKey, "Operator", "OperatingDate", "TaxAmount", "Tax", "DocDiscount", "Amount").put(partner, name(d));
            if (!has(p("Word"), r, idKey, partner, "Operator") || !inRange(d.getString("OperatingDate")) || !any(p("Status"), d.getString("Status"))
                    || !any(p(typeKey), d.getString(typeKey)) || !p("ClientId").isEmpty() && !p("ClientId").equals(d.getString("W_id_no"))
                    || unpaid != null && !unpaid.contains(d)) continue;
            djb.put(r);
            net += d.getDouble("TaxAmount");
            tax += d.getDouble("Tax");
            amount += d.getDouble("Amount");
        }
        return ok(new JSONObject().put("TaxAmount", r2(net)).put("Tax", r2(tax)).put("Amount", r2(amount)).put("djb", djb));
    }

    /** Sales documents not covered by their client's payments, set against the documents oldest first. */
    private Set<JSONObject> unpaid() throws JSONException {
        Set<JSONObject> s = new HashSet<>();
        for (JSONObject c : t("clients")) {
            double pool = sum(rows("pays", c.getString("W_id_no")), "Ctbalance");
            List<JSONObject> sales = rows("sales", c.getString("W_id_no"));
            Collections.reverse(sales);
            for (JSONObject d : sales) {
                pool = r2(pool - d.getDouble("Amount"));
                if (pool < 0) s.add(d);
            }
        }
        return s;
    }

    private JSONObject lines(JSONObject d, String price) throws JSONException {
        if (d == null || d.has("ResiType") && !any(p("ResiType"), d.getString("ResiType"))) return fail("0", msg("none"));
        JSONArray ls = d.getJSONArray("Lines"), a = new JSONArray();
        for (int i = 0; i < ls.length(); i++) {
            JSONObject o = line(ls.getJSONArray(i), price, "Total"), pr = find("products", "id_no", ls.getJSONArray(i).getString(0));
            for (String k : new String[]{"NameIt", "NameCn", "Barcode", "Code", "Image"}) o.put(k, pr.get(k));
            a.put(o);
        }
        return ok(a);
    }

    /** A document line is [id_no, quantity, price, discount %...]. */
    private static JSONObject line(JSONArray l, String price, String total) throws JSONException {
        JSONObject o = new JSONObject().put("Quantity1", l.getInt(1)).put(price, l.getDouble(2)).put("S_Discount", l.optDouble(3, 0));
        for (int i = 2; i <= 4; i++) o.put("S_Discount_" + i, l.optDouble(i + 2, 0));
        return o.put(total, lineTotal(l));
    }

    private static double lineTotal(JSONArray l) {
        double v = l.optDouble(1) * l.optDouble(2);
        for (int i = 3; i < l.length(); i++) v *= 1 - l.optDouble(i) / 100;
        return r2(v);
    }

    /** Quantity (or line total) of product pid in a document; a null pid takes every line. */
    private static double part(JSONObject d, String pid, boolean total) {
        JSONArray ls = d.optJSONArray("Lines");
        double v = 0;
        for (int i = 0; i < ls.length(); i++) {
            JSONArray l = ls.optJSONArray(i);
            if (pid == null || pid.equals(l.optString(0))) v += total ? lineTotal(l) : l.optDouble(1);
        }
        return v;
    }

    /** Net (lines less the document discount, a percentage), tax (22%, none on EU documents) and gross of a document; its Token. */
    private static void total(JSONObject d, String idKey) throws JSONException {
        double net = r2(part(d, null, true) * (1 - d.getDouble("DocDiscount") / 100));
        double tax = r2(net * ((d.has("ResiType") ? d.getString("ResiType") : d.getString("DocType")).startsWith("欧盟") ? 0 : 0.22));
        d.put("TaxAmount", net).put("Tax", tax).put("Amount", r2(net + tax)).put("Token", md5(d.getString(idKey)));
    }

    // ---- costs, cash and bank

    private JSONObject costs(String table) throws JSONException {
        JSONArray list = new JSONArray();
        double total = 0;
        for (JSONObject c : t(table)) {
            if (!has(p("Word"), c, "BuyProject", "Purchaser", "Payment", "Note") || !inRange(c.getString("EntryDate"))) continue;
            list.put(c);
            total += c.getDouble("BuyAmount");
        }
        return ok(new JSONObject().put("Total", r2(total)).put("List", list));
    }

    private JSONObject addCost(String table) throws JSONException {
        t(table).add(0, pick(new JSONObject(p("Json")), "BuyProject", "BuyAmount", "Purchaser", "Payment", "Note").put("EntryDate", LocalDate.now().toString()));
        return ok(new JSONArray());
    }

    /** Cash (payments "现金支付") or bank (the other ways) ledger: its own rows, client payments and costs, with running balances. */
    private JSONObject ledger(boolean cash) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject l : t("ledger")) {
            if (cash == l.getString("Payment").equals("现金支付")) all.add(entry(l.get("Objects"), l.get("Payment"), l.get("BType"), l.get("Operator"), l.get("OperatingDate"), l.getDouble("Amount")));
        }
        for (JSONObject y : t("pays")) {
            if (cash == y.getString("CtPayment").equals("现金支付")) all.add(entry(name(y), y.get("CtPayment"), y.get("CtBType"), y.get("Operator"), y.get("CtOperatingDate"), y.getDouble("Ctbalance")));
        }
        for (String table : new String[]{"officecosts", "monthcosts"}) {
            for (JSONObject c : t(table)) {
                if (cash == c.getString("Payment").equals("现金支付")) all.add(entry(c.get("BuyProject"), c.get("Payment"), table.equals("officecosts") ? "日常费用" : "月份费用",
                        c.get("Purchaser"), c.get("EntryDate"), -c.getDouble("BuyAmount")));
            }
        }
        all.sort(Comparator.comparing((JSONObject o) -> o.optString("OperatingDate")));
        List<JSONObject> list = new ArrayList<>();
        double[] sums = new double[4];
        double balance = 0;
        for (JSONObject o : all) {
            double a = o.getDouble("Amount");
            o.put("Balance", balance = r2(balance + a));
            sums[a > 0 ? 0 : 1] += Math.abs(a);
            if (!has(p("Word"), o, "Objects", "Info", "BType", "Operator") || !inRange(o.getString("OperatingDate"))) continue;
            list.add(0, o);
            sums[a > 0 ? 2 : 3] += Math.abs(a);
        }
        return ok(new JSONObject().put("TotalIn", r2(sums[0])).put("TotalOut", r2(sums[1])).put("TotalBalance", r2(sums[0] - sums[1]))
                .put("STotalIn", r2(sums[2])).put("STotalOut", r2(sums[3])).put("STotalBalance", r2(sums[2] - sums[3])).put("List", new JSONArray(list)));
    }

    private static JSONObject entry(Object objects, Object info, Object type, Object operator, Object date, double amount) throws JSONException {
        return new JSONObject().put("Objects", objects).put("Info", info).put("BType", type).put("Operator", operator).put("OperatingDate", date).put("Amount", amount);
    }

    // ---- data query

    private JSONObject overview() throws JSONException {
        double stock = 0;
        for (JSONObject pr : t("products")) stock += stock(pr).getDouble("TotalPrice");
        JSONObject o = new JSONObject().put("LastSync", lastSync).put("Inventory", r2(stock));
        count(o, "JH", "purchases");
        count(o, "JHT", "returns", "进货退货");
        count(o, "QD", "sales", "清单");
        count(o, "LD", "sales", "路单");
        count(o, "FP", "sales", "发票", "补发票");
        count(o, "OMFP", "sales", "欧盟发票", "欧盟外发票");
        count(o, "XS", "sales");
        count(o, "FPT", "returns", "退货发票");
        count(o, "LDT", "returns", "销售退货");
        count(o, "OMFPT", "returns", "欧盟退货");
        return ok(new JSONArray().put(o));
    }

    /** Puts the count and gross amount of the documents in the date range whose type is one of types (any type if none). */
    private void count(JSONObject o, String prefix, String table, String... types) throws JSONException {
        int n = 0;
        double amount = 0;
        for (JSONObject d : t(table)) {
            if (!inRange(d.getString("OperatingDate")) || types.length > 0 && !Arrays.asList(types).contains(d.optString("ResiType", d.optString("DocType")))) continue;
            n++;
            amount += d.getDouble("Amount");
        }
        o.put(prefix + "count", n).put(prefix + "Amount", r2(amount));
    }

    /** Sales by product (CP) and by category (FL), largest first (TOP100), and purchases, sales and returns by month. */
    private JSONObject dataChart() throws JSONException {
        boolean cn = p("Lang").equals("Chinese");
        Map<String, double[]> cp = new LinkedHashMap<>(), fl = new LinkedHashMap<>();
        for (JSONObject d : t("sales")) {
            JSONArray ls = d.getJSONArray("Lines");
            for (int i = 0; i < ls.length(); i++) {
                JSONObject pr = find("products", "id_no", ls.getJSONArray(i).getString(0)), cat = find("categories", "fl_code", pr.getString("fl_code"));
                String name = cn && !pr.getString("NameCn").isEmpty() ? pr.getString("NameCn") : pr.getString("NameIt");
                for (double[] v : new double[][]{cp.computeIfAbsent(name, k -> new double[2]), fl.computeIfAbsent(cat.getString(cn ? "fl_name" : "it_name"), k -> new double[2])}) {
                    v[0] += ls.getJSONArray(i).getInt(1);
                    v[1] += lineTotal(ls.getJSONArray(i));
                }
            }
        }
        ToDoubleFunction<JSONObject> gross = o -> o.optDouble("Amount");
        return ok(new JSONObject().put("CP", top(cp)).put("FL", top(fl)).put("JH", series(t("purchases"), gross))
                .put("XS", series(t("sales"), gross)).put("TH", series(t("returns"), gross)));
    }

    private static JSONArray top(Map<String, double[]> m) throws JSONException {
        List<Map.Entry<String, double[]>> l = new ArrayList<>(m.entrySet());
        l.sort((a, b) -> Double.compare(b.getValue()[1], a.getValue()[1]));
        JSONArray a = new JSONArray();
        for (Map.Entry<String, double[]> e : l.subList(0, Math.min(100, l.size()))) {
            a.put(new JSONObject().put("time", e.getKey()).put("count", (int) e.getValue()[0]).put("Amount", r2(e.getValue()[1])));
        }
        return a;
    }

    /** Rows counted and summed by month of their date: [{time yyyyMM, count, Amount}] in time order. */
    private static JSONArray series(List<JSONObject> rows, ToDoubleFunction<JSONObject> amount) throws JSONException {
        TreeMap<String, double[]> m = new TreeMap<>();
        for (JSONObject r : rows) {
            double[] v = m.computeIfAbsent(day(dateOf(r)).substring(0, 6), k -> new double[2]);
            v[0]++;
            v[1] += amount.applyAsDouble(r);
        }
        JSONArray a = new JSONArray();
        for (Map.Entry<String, double[]> e : m.entrySet()) {
            a.put(new JSONObject().put("time", e.getKey()).put("count", (int) e.getValue()[0]).put("Amount", r2(e.getValue()[1])));
        }
        return a;
    }

    // ---- helpers

    private String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    private String msg(String key) {
        return MSG.get(key)[p("Lang").equals("Italiano") ? 1 : p("Lang").equals("English") ? 2 : 0];
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("status", "1").put("msg", "").put("data", data);
    }

    private static JSONObject fail(String status, String msg) {
        try {
            return new JSONObject().put("status", status).put("msg", msg).put("data", new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<JSONObject> t(String table) {
        return tables.get(table);
    }

    private JSONObject find(String table, String key, String value) {
        for (JSONObject o : t(table)) if (o.optString(key).equals(value)) return o;
        return null;
    }

    /** The rows of a table that belong to client wid (all rows when wid is empty), in table order. */
    private List<JSONObject> rows(String table, String wid) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : t(table)) if (wid.isEmpty() || o.optString("W_id_no").equals(wid)) l.add(o);
        return l;
    }

    private String name(JSONObject row) {
        JSONObject c = find("clients", "W_id_no", row.optString("W_id_no"));
        return c == null ? "" : c.optString("W_NameIt");
    }

    private boolean inRange(String date) {
        String d = day(date);
        return (p("StartDate").isEmpty() || d.compareTo(p("StartDate")) >= 0) && (p("EndDate").isEmpty() || d.compareTo(p("EndDate")) <= 0);
    }

    /** True when the filter is empty or 不定义 (no filter), or equals the value. */
    private static boolean any(String filter, String value) {
        return filter.isEmpty() || filter.equals("不定义") || filter.equals(value);
    }

    private static boolean has(String word, JSONObject o, String... keys) {
        for (String k : keys) if (o.optString(k).toLowerCase().contains(word.toLowerCase())) return true;
        return word.isEmpty();
    }

    private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : keys) r.put(k, o.get(k));
        return r;
    }

    private static double sum(List<JSONObject> rows, String key) {
        double s = 0;
        for (JSONObject o : rows) s += o.optDouble(key);
        return r2(s);
    }

    private static String latest(List<JSONObject> docs) {
        return docs.isEmpty() ? "" : docs.get(0).optString("OperatingDate");
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String dateOf(JSONObject o) {
        for (String k : new String[]{"OperatingDate", "CtOperatingDate", "BrowseDate", "EntryDate", "W_IntDate"}) if (o.has(k)) return o.optString(k);
        return "";
    }

    /** yyyyMMdd of a stored date (yyyy-MM-dd, possibly followed by a time). */
    private static String day(String date) {
        return date.replace("-", "").substring(0, 8);
    }

    private static int month(String date) {
        String d = day(date);
        return Integer.parseInt(d.substring(0, 4)) * 12 + Integer.parseInt(d.substring(4, 6)) - 1;
    }

    private static void shift(JSONObject o, int months) throws JSONException {
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            Matcher m = DATE.matcher(o.get(k).toString());
            if (!(o.get(k) instanceof String) || !m.matches()) continue;
            try {
                LocalDate d = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4))).plusMonths(months);
                String sep = m.group(2);
                o.put(k, String.format("%04d%s%02d%s%02d", d.getYear(), sep, d.getMonthValue(), sep, d.getDayOfMonth()) + (m.group(5) == null ? "" : m.group(5)));
            } catch (DateTimeException e) {
                // not a date
            }
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder h = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) h.append(String.format("%02x", b));
            return h.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same computation as the app's Utils.makeToken, with the same salt text. */
    private static String makeToken(String key, String time) {
        return md5(md5(md5(key).substring(0, 20) + md5("TOKEN_SALT_PLACEHOLDER").substring(0, 16) + md5(key).substring(0, 18) + md5(time).substring(0, 31)).substring(0, 20));
    }
}
