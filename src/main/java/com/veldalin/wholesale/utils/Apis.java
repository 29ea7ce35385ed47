/*
 * Wraps the app's backend calls as static methods. Each one signs a parameter map, posts it
 * through the OkHttpEngine singleton and hands the parsed JSON reply, as beans or raw JSON, to a
 * typed callback. Every request carries the current Unix second, a Key made from it by
 * Md5.Encryptionmd5, a Token from Utils.makeToken and the language from Utils.getLang; all but
 * loginHttp also send the session in the static Account fields. Data calls branch on "status": "1"
 * delivers, "-1" fails and offers a logout dialog, anything else fails with a toast. Login, save
 * and password calls return the whole reply object unchecked.
 */
package com.veldalin.wholesale.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.giusy.component.ICallBack;
import com.giusy.component.MToast;
import com.giusy.component.Md5;
import com.giusy.component.TipDialog;
import com.veldalin.wholesale.MainActivity;
import com.veldalin.wholesale.bean.Account;
import com.veldalin.wholesale.bean.BrowseLog;
import com.veldalin.wholesale.bean.ClientInfo;
import com.veldalin.wholesale.bean.CostInfo;
import com.veldalin.wholesale.bean.CpflBean;
import com.veldalin.wholesale.bean.HistoryInfo;
import com.veldalin.wholesale.bean.PayInfo;
import com.veldalin.wholesale.bean.ProductInfo;
import com.veldalin.wholesale.bean.PurchaseInfo;
import com.veldalin.wholesale.bean.RatioInfo;
import com.veldalin.wholesale.bean.StaffInfo;
import com.veldalin.wholesale.http.OkHttpEngine;
import com.veldalin.wholesale.http.ResultCallBack;
import com.veldalin.wholesale.impl.IArrayListCallBack;
import com.veldalin.wholesale.impl.ICashListCallBack;
import com.veldalin.wholesale.impl.ICostListCallBack;
import com.veldalin.wholesale.impl.IDocumentListCallBack;
import com.veldalin.wholesale.impl.IJsonArrayCallBack;
import com.veldalin.wholesale.impl.IJsonObjectCallBack;
import com.veldalin.wholesale.impl.IRatioListCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口
 */
public class Apis {
    /**
     * Base for every endpoint, read once from the system property "wholesale.api", with the
     * built-in base as fallback. The URL_ fields below are concatenated from it during class
     * initialisation. Assigning API_PATH later therefore changes none of them; each URL_ field
     * would have to be reassigned as well.
     */
    public static String API_PATH = System.getProperty("wholesale.api", "http://api.example/Apis/LaoBanTong/");

    /**
     * 用户登录
     */
    public static String URL_LOGIN = API_PATH + "Login.php";

    /**
     * 客户列表
     */
    public static String URL_CLIENTLIST = API_PATH + "WlksGetList.php";

    /**
     * 客户地图打点
     */
    public static String URL_CLIENTMAP = API_PATH + "WlksGetMapMark.php";

    /**
     * 获取客户坐标地址
     */
    public static String URL_CLIENTADDRESS = API_PATH + "WlksToLatiLongi.php";

    /**
     * 获取客户走势图
     */
    public static String URL_GETCLIENTCHART = API_PATH + "WlksGetChart.php";

    /**
     * 客户浏览记录
     */
    public static String URL_GETCLIENTBROWSELOG = API_PATH + "WlksGetBrowseLogs.php";

    /**
     * 获取客户详情
     */
    public static String URL_CLIENTDETAIL = API_PATH + "WlksGetInfo.php";

    /**
     * 客户分支客户列表
     */
    public static String URL_CLIENTADDS = API_PATH + "WlksGetAdds.php";

    /**
     * 客户收款列表
     */
    public static String URL_CLIENTPAYLIST = API_PATH + "WlksGetPayList.php";

    /**
     * 员工列表
     */
    public static String URL_STAFFLIST = API_PATH + "YgglGetList.php";

    /**
     * 员工详情
     */
    public static String URL_STAFFDETAIL = API_PATH + "YgglGetInfo.php";

    /**
     * 保存员工
     */
    public static String URL_SAVESTAFF = API_PATH + "YgglSave.php";

    /**
     * 保存员工密码
     */
    public static String URL_UPDATESTAFFPASSWORD = API_PATH + "YgglEditPass.php";

    /**
     * 关联员工
     */
    public static String URL_ASSOCIATESTAFF = API_PATH + "YgglAssociSdt.php";

    /**
     * 员工权限
     */
    public static String URL_GETPERMISSION = API_PATH + "YgglGetEditUserLeve.php";

    /**
     * 经营品类分类
     */
    public static String URL_CATEGORIE = API_PATH + "CpdaGetFLList.php";

    /**
     * 产品列表
     */
    public static String URL_GETPRODUCTLIST = API_PATH + "CpdaGetList.php";

    /**
     * 产品数据
     */
    public static String URL_GETPRODUCTDATA = API_PATH + "CpdaGetInfo.php";

    /**
     * 产品历史数据（客户轨迹）
     */
    public static String URL_GETPRODUCTHISTORYCLIENT = API_PATH + "CpdaGetMapMark.php";

    /**
     * 产品历史数据（进货）
     */
    public static String URL_GETPRODUCTHISTORYPURCHASE = API_PATH + "CpdaGetJHList.php";

    /**
     * 产品历史数据（销售）
     */
    public static String URL_GETPRODUCTHISTORYSALES = API_PATH + "CpdaGetXSList.php";

    /**
     * 产品历史数据（销售走势）
     */
    public static String URL_GETPRODUCTHISTORYCHART = API_PATH + "CpdaGetChart.php";

    /**
     * 产品数据分析
     */
    public static String URL_GETPRODUCTANALYSIS = API_PATH + "CpdaGetCompared.php";

    /**
     * 保存产品
     */
    public static String URL_SAVEPRODUCT = API_PATH + "CpdaSave.php";

    /**
     * 获取进货入库单列表
     */
    public static String URL_GETPURCHASELIST = API_PATH + "JhrkdDjbList.php";

    /**
     * 获取进货入库单据详情
     */
    public static String URL_GETPURCHASEDETAIL = API_PATH + "JhrkdGetCplb.php";

    /**
     * 获取进货退货单列表
     */
    public static String URL_GETWITHDRAWLIST = API_PATH + "ThglDjbList.php";

    /**
     * 获取进货退货单详情
     */
    public static String URL_GETWITHDRAWDETAIL = API_PATH + "ThglGetCplb.php";

    /**
     * 获取客户销售单列表
     */
    public static String URL_GETSALESLIST = API_PATH + "XschdDjbList.php";

    /**
     * 获取客户销售单详情
     */
    public static String URL_GETSALESDETAIL = API_PATH + "XschdGetCplb.php";

    /**
     * 获取客户销售订单列表
     */
    public static String URL_GETORDERLIST = API_PATH + "XsdhdDjbList.php";

    /**
     * 获取客户销售订单详情
     */
    public static String URL_GETORDERDETAIL = API_PATH + "XsdhdGetCplb.php";

    /**
     * 获取日常费用列表
     */
    public static String URL_GETOFFICELIST = API_PATH + "OfficeCostGetList.php";

    /**
     * 保存日常费用
     */
    public static String URL_SAVEOFFICECOST = API_PATH + "OfficeCostAdd.php";

    /**
     * 获取月份费用列表
     */
    public static String URL_GETMONTHLIST = API_PATH + "DOfficeCostGetList.php";

    /**
     * 保存月份费用
     */
    public static String URL_SAVEMONTHCOST = API_PATH + "DOfficeCostAdd.php";

    /**
     * 获取现金台账列表
     */
    public static String URL_GETCASHLIST = API_PATH + "CashAccounGetList.php";

    /**
     * 获取银行账户列表
     */
    public static String URL_GETBANKLIST = API_PATH + "BankAccountGetList.php";

    /**
     * 获取数据信息概览
     */
    public static String URL_GETDATAINFO = API_PATH + "SjcxGetOverView.php";

    /**
     * 获取数据信息概览-折线图
     */
    public static String URL_GETDATAQUERY = API_PATH + "SjcxGetChart.php";

    /**
     * 获取数据信息概览-柱状图
     */
    public static String URL_GETDATABARQUERY = API_PATH + "SjcxGetCompared.php";

    /**
     * 老板密码重置
     */
    public static String URL_UPDATEPASS = API_PATH + "AdminEditPass.php";

    /**
     * 用户登录 (password: the password's MD5, which Login.php compares)
     */
    public static void loginHttp(final Context mContext, final String user, final String password, final IJsonObjectCallBack callBack){
        // Unix time in whole seconds as a decimal string, e.g. 1234567 ms becomes "1234". This one
        // string feeds Key, Token and TimeStamp, so all three fields describe the same instant.
        // The steps must stay in this order: each of the next two lines uses the value computed
        // just before it.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // Key depends only on the timestamp string, so two requests made within the same second
        // send an identical Key.
        String key = Md5.Encryptionmd5(time);
        // Utils.makeToken receives both the key and the time just computed. Recomputing either one
        // separately, for instance reading the clock again, would make TimeStamp, Key and Token
        // disagree.
        String token = Utils.makeToken(key, time);

        // The map keys are the field names handed to OkHttpEngine.post, and they are passed with
        // the exact case written here ("User", "Pass", "TimeStamp" and so on).
        Map<String, String> params = new HashMap<>();
        params.put("User", user);
        // The password goes out exactly as passed. updatePassWordHttp and updateStaffPassWordHttp,
        // by contrast, run their arguments through Md5.Encryptionmd5 themselves, so callers of
        // loginHttp must supply the already-converted value the doc comment names.
        params.put("Pass", password);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        // Lang is looked up on every call rather than cached, so a language change in the app
        // takes effect on the very next request.
        params.put("Lang", Utils.getLang(mContext));
        // Level is fixed to "3" for every login made through this method; callers cannot change
        // it.
        params.put("Level", "3");
        // The post is asynchronous: loginHttp returns at once, and the result reaches the caller
        // only through callBack, from one of the two overrides below.
        OkHttpEngine.getInstance(mContext).post(URL_LOGIN, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                // A transport failure with no reply at all maps to onFail. The Request and
                // Exception are not forwarded, so the caller cannot tell a timeout from a refused
                // connection.
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                // Only code 200 is parsed. Any other code returns without calling onSuccess or
                // onFail, so a caller that waits on the callback, for example to hide a spinner,
                // receives no signal in that case. The same guard appears in every method of this
                // class.
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        // The reply's "status" is not inspected here. A rejected login still
                        // arrives through onSuccess, and the caller must read status and msg from
                        // the object itself.
                        JSONObject object = new JSONObject(str);
                        callBack.onSuccess(object);
                    } catch (JSONException e) {
                        // Only a body that does not parse as a JSON object reaches onFail on this
                        // path; the stack trace is printed after the caller has been told.
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取客户列表
     */
    public static void getClientHttp(final Context mContext, String word, String type, String sType, String limit, final IArrayListCallBack callBack){
        // Client search. It uses the same signing sequence as loginHttp, but the identity comes
        // from the stored session instead of a password, and the reply is turned into ClientInfo
        // beans.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        // User and PassToken are read from the static Account fields when the map is built. The
        // request therefore carries whatever session Account holds at that moment, and an empty or
        // stale Account is sent as is.
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // Type, Word, SType and Limit are passed through untouched as filters; this method applies
        // no check, trimming or default to them.
        params.put("Type", type);
        params.put("Word", word);
        params.put("SType", sType);
        params.put("Limit", limit);
        System.out.println("params:" + params);
        // The anonymous ResultCallBack captures mContext and callBack, which is why both
        // parameters are final. The Context stays referenced until the reply arrives.
        OkHttpEngine.getInstance(mContext).post(URL_CLIENTLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        // Parsing sits inside the try block. A malformed body, a missing key or a
                        // non-numeric value for a getDouble field all throw JSONException and end
                        // in the catch below, which calls onFail.
                        JSONObject object = new JSONObject(str);
                        // The list is created before the status check, but it is delivered only on
                        // status "1".
                        ArrayList<ClientInfo> clientInfos = new ArrayList<>();
                        // There are three outcomes, compared as strings: "1" is success, "-1" is
                        // the server refusing the session, and anything else is an error whose
                        // text comes in "msg".
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            // Each element becomes one ClientInfo, in server order. A single
                            // malformed element leaves the loop through the exception, so the
                            // whole list is lost and onFail runs instead.
                            for (int i=0; i<array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                ClientInfo info = new ClientInfo();
                                // W_id_no is kept as the client id. The detail, branch, payment,
                                // chart and browse-log calls below each send a value under this
                                // same key.
                                info.setWidno(object1.getString("W_id_no"));
                                info.setWnameIt(object1.getString("W_NameIt"));
                                info.setWnameCn(object1.getString("W_NameCn"));
                                info.setWaddress(object1.getString("W_Address"));
                                info.setWzip(object1.getString("W_Zip"));
                                info.setWcity(object1.getString("W_City"));
                                info.setWtele(object1.getString("W_Tele"));
                                info.setSaleTime(object1.getString("W_ActivityDate"));
                                // TypeAmount and TypeDate arrive under fixed keys whatever Type
                                // was sent, and getDouble needs a numeric value or numeric string
                                // there.
                                info.setTypeAmount(object1.getDouble("TypeAmount"));
                                info.setTypeTime(object1.getString("TypeDate"));
                                // Both coordinates must be numeric. An empty or textual value
                                // throws, which fails the entire list and not just this client.
                                info.setLongitude(object1.getDouble("W_Longitude"));
                                info.setLatitude(object1.getDouble("W_Latitude"));
                                clientInfos.add(info);
                            }

                            // An empty "data" array still counts as success, and the caller
                            // receives an empty list.
                            callBack.onSuccess(clientInfos);
                        } else if (object.getString("status").equals("-1")){
                            // onFail fires before the dialog is shown, so the caller learns of the
                            // failure whether or not the user ever confirms.
                            callBack.onFail();
                            // The dialog shows the server's msg. The logout steps below run only
                            // from the dialog's ICallBack.onSuccess, so closing the dialog another
                            // way leaves the stored login in place.
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    // Only the "user" and "pass" entries of the "userInfo"
                                    // preferences are removed; other keys in that file stay.
                                    // commit writes synchronously, so the removal is stored before
                                    // the app restarts its screens.
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    // ActivityManager closes the activities it tracks first.
                                    // MainActivity is then started with FLAG_ACTIVITY_CLEAR_TOP,
                                    // and the current screen finishes itself.
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // mContext must be an Activity: the next line casts it in
                                    // order to finish the calling screen, and any other kind of
                                    // Context throws ClassCastException there.
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Every status other than "1" and "-1" is shown as a toast of msg. No
                            // dialog appears and the stored login is kept.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // If "msg" is itself absent in either error branch, reading it throws
                        // after onFail has already run once, so the caller then sees onFail twice
                        // for one reply.
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取客户坐标地址
     */
    public static void getClientAdderss(final Context mContext, String w_id_no,  String w_Address, String w_City, String w_Zip, final IJsonArrayCallBack callBack){
        // Sends one client's id and separate address parts, and returns the reply's data array
        // without mapping it to beans.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // W_id_no selects the client. W_Address, W_City and W_Zip travel as three separate fields
        // rather than one joined string, so callers pass each part on its own.
        params.put("W_id_no", w_id_no);
        params.put("W_Address", w_Address);
        params.put("W_City", w_City);
        params.put("W_Zip", w_Zip);
        OkHttpEngine.getInstance(mContext).post(URL_CLIENTADDRESS, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                // As in every call, a code other than 200 produces no callback.
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        // The "data" array is handed over unparsed, and the caller reads its
                        // elements directly. A reply whose data is not an array throws and ends in
                        // onFail.
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            callBack.onSuccess(array);
                        } else if (object.getString("status").equals("-1")){
                            // Expired-session path, identical to getClientHttp: onFail, then a
                            // dialog whose confirmation clears the saved login and restarts at
                            // MainActivity.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The restart uses FLAG_ACTIVITY_CLEAR_TOP, and the cast on
                                    // the following line again requires mContext to be an
                                    // Activity.
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Any other status is shown as a toast of msg, and the caller gets
                            // onFail with no data.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 客户地图打点
     */
    public static void getClientMapHttp(final Context mContext, final IArrayListCallBack callBack){
        // Map markers take no filter: the request carries only session and signing fields, and the
        // server decides which clients come back.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // The parameter map is printed to standard output before the post, as in getClientHttp.
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_CLIENTMAP, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        // ClientInfo is reused for markers, but only the fields read below are
                        // filled. Callers must not rely on the others, such as the client id.
                        ArrayList<ClientInfo> clientInfos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                ClientInfo info = new ClientInfo();
                                // Markers read a different field set from getClientHttp: the sales
                                // amount (XSAmount), the order count and amount (DHCount,
                                // DHAmount) and the last order date, but no W_id_no. These beans
                                // therefore cannot be matched back to a client by id.
                                info.setWnameIt(object1.getString("W_NameIt"));
                                info.setWaddress(object1.getString("W_Address"));
                                info.setWzip(object1.getString("W_Zip"));
                                info.setWcity(object1.getString("W_City"));
                                info.setSaleTime(object1.getString("W_ActivityDate"));
                                info.setSendTotal(object1.getDouble("XSAmount"));
                                // Latitude and longitude are read in the opposite order to
                                // getClientHttp, but each goes to its matching setter, so the
                                // order has no effect.
                                info.setLatitude(object1.getDouble("W_Latitude"));
                                info.setLongitude(object1.getDouble("W_Longitude"));
                                // DHCount is kept as a string, while DHAmount must parse as a
                                // double or the whole list fails.
                                info.setOrderNum(object1.getString("DHCount"));
                                info.setOrderTotal(object1.getDouble("DHAmount"));
                                info.setOrderTime(object1.getString("W_SD_OrderDate"));
                                info.setSaleTime(object1.getString("W_ActivityDate"));
                                info.setWtele(object1.getString("W_Tele"));
                                clientInfos.add(info);
                            }

                            // The list holds one bean per marker, in the server's order, with no
                            // deduplication.
                            callBack.onSuccess(clientInfos);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session: onFail first, then the logout dialog described at
                            // getClientHttp.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // A server error with any other status ends in a toast of msg.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取客户走势图
     */
    public static void getClientChartHttp(final Context mContext, String type, String w_id_no, final IJsonArrayCallBack callBack){
        // Requests chart data for one client and returns the raw data array; Type and W_id_no are
        // the only filters.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // Type is sent as given, and this method does not check the value against any list of
        // allowed types.
        params.put("Type", type);
        params.put("W_id_no", w_id_no);
        OkHttpEngine.getInstance(mContext).post(URL_GETCLIENTCHART, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        // On status "1" the array is passed straight through, so the element
                        // layout is a contract between the server and the caller, not this class.
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            callBack.onSuccess(array);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session: onFail, then the dialog that clears "user" and
                            // "pass" and restarts at MainActivity.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 客户浏览日志
     */
    public static void getClientBrowseLogHttp(final Context mContext, String w_id_no, final IArrayListCallBack callBack){
        // Fetches the view log of one client and maps each row to a BrowseLog.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // W_id_no is the only filter beyond the session fields.
        params.put("W_id_no", w_id_no);
        OkHttpEngine.getInstance(mContext).post(URL_GETCLIENTBROWSELOG, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        // The list is delivered only when status is "1"; on other statuses it is
                        // discarded.
                        ArrayList<BrowseLog> browseLogs = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                BrowseLog browseLog = new BrowseLog();
                                // Each row keeps the client id it belongs to, plus the viewing
                                // user's id and name, IP, City and date, all as strings exactly as
                                // the server sent them.
                                browseLog.setWidno(object1.getString("W_id_no"));
                                browseLog.setSdUserID(object1.getString("SD_UserID"));
                                browseLog.setSdUserName(object1.getString("SD_UserName"));
                                browseLog.setSdIP(object1.getString("IP"));
                                browseLog.setCity(object1.getString("City"));
                                browseLog.setBrowseDate(object1.getString("BrowseDate"));
                                browseLogs.add(browseLog);
                            }
                            // An empty log arrives as an empty list through onSuccess, not through
                            // onFail.
                            callBack.onSuccess(browseLogs);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session, handled as in getClientHttp.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Any other status is toasted, and onFail is called.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 客户详情信息
     */
    public static void getClientDetailHttp(final Context mContext, String widno, final IArrayListCallBack callBack){
        // Loads one client's account figures. The data array is still mapped in a loop, so the
        // callback receives a list of ClientInfo rather than a single bean.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // The id is sent under W_id_no, the same key the other per-client calls use.
        params.put("W_id_no", widno);
        OkHttpEngine.getInstance(mContext).post(URL_CLIENTDETAIL, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<ClientInfo> clientInfos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                ClientInfo info = new ClientInfo();
                                // The dates are kept as strings, and no date parsing or formatting
                                // happens in this class.
                                info.setWintDate(object1.getString("W_IntDate"));
                                info.setwLookDate(object1.getString("W_SD_LookDate"));
                                info.setOrderTime(object1.getString("W_SD_OrderDate"));
                                info.setSaleTime(object1.getString("W_ActivityDate"));
                                // adds is read with getInt, so a non-numeric value fails the whole
                                // reply.
                                info.setAdds(object1.getInt("adds"));
                                info.setOrderTotal(object1.getDouble("OrderTotal"));
                                // The setter names differ from the JSON keys: SalesTotal goes to
                                // setSendTotal and PayTotal to setPaidTotal.
                                info.setSendTotal(object1.getDouble("SalesTotal"));
                                info.setPaidTotal(object1.getDouble("PayTotal"));
                                info.setDiscountTotal(object1.getDouble("DiscountTotal"));
                                // NoPayTotal is held in a local because it feeds two setters: the
                                // unpaid total and the remaining allowance below.
                                double total = object1.getDouble("NoPayTotal");
                                info.setUnpaidTotal(total);
                                double maxAmount = object1.getDouble("W_DebtCeiling");
                                info.setMaxArrears(maxAmount);
                                // Remaining allowance = W_DebtCeiling − NoPayTotal. For example,
                                // ceiling 5000 and unpaid 1200 give 3800, while unpaid 1500
                                // against a ceiling of 1000 gives −500, because no floor at zero
                                // is applied. A ceiling of 0 with unpaid 300 likewise gives −300.
                                info.setAllowArrears(maxAmount-total);
                                clientInfos.add(info);
                            }

                            // Every row in data becomes one bean, so a reply carrying several rows
                            // yields several entries.
                            callBack.onSuccess(clientInfos);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session follows the shared logout path.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast of msg and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 客户详情-分支客户
     */
    public static void getClientAddsHttp(final Context mContext, String widno, final IArrayListCallBack callBack){
        // Lists a client's branch addresses and maps them onto ClientInfo so they share the main
        // client bean type.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("W_id_no", widno);
        OkHttpEngine.getInstance(mContext).post(URL_CLIENTADDS, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<ClientInfo> clientInfos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                ClientInfo info = new ClientInfo();
                                // Branch rows use Add_-prefixed keys, which are mapped onto the
                                // same ClientInfo fields a main client fills.
                                info.setWnameIt(object1.getString("Add_W_NameIt"));
                                // Branch rows have no Chinese-name key, so that field is set
                                // explicitly to an empty string instead of being left unset.
                                info.setWnameCn("");
                                info.setWaddress(object1.getString("Add_W_Address"));
                                info.setWzip(object1.getString("Add_W_Zip"));
                                info.setWcity(object1.getString("Add_W_City"));
                                // The phone number is read with getString, so it stays text,
                                // leading zeros included.
                                info.setWtele(object1.getString("Add_W_Tele"));
                                clientInfos.add(info);
                            }

                            // No branch id is stored, so the entries can be told apart only by
                            // name and address.
                            callBack.onSuccess(clientInfos);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session: onFail, then the logout dialog.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 客户详情-客户收款
     */
    public static void getClientPayListHttp(final Context mContext, String widno, final IArrayListCallBack callBack){
        // Lists the payments recorded for one client, one PayInfo each.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("W_id_no", widno);
        OkHttpEngine.getInstance(mContext).post(URL_CLIENTPAYLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<PayInfo> payInfos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                PayInfo info = new PayInfo();
                                // PayInfo takes its fields from Ct-prefixed keys: CtBType goes to
                                // the type, CtPayment to the method, Ctbalance (lower-case b) to
                                // the amount and CtOperatingDate to the date. Renaming a key on
                                // either side breaks the mapping.
                                info.setPayOperator(object1.getString("Operator"));
                                info.setPayType(object1.getString("CtBType"));
                                info.setPayMethod(object1.getString("CtPayment"));
                                // The amount must be numeric; one bad row fails every payment in
                                // the reply.
                                info.setPayMoney(object1.getDouble("Ctbalance"));
                                info.setPayDate(object1.getString("CtOperatingDate"));
                                payInfos.add(info);
                            }

                            // Rows keep server order, and no sorting by date is done here.
                            callBack.onSuccess(payInfos);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session, handled as in getClientHttp.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 员工列表
     */
    public static void getStaffListHttp(final Context mContext, final IArrayListCallBack callBack){
        // Staff list with no filter parameters; whatever the server returns for the session
        // becomes a StaffInfo list.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        OkHttpEngine.getInstance(mContext).post(URL_STAFFLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<StaffInfo> staffInfos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                StaffInfo info = new StaffInfo();
                                // YgdaId is stored as the staff id. It is the same key that the
                                // detail, save-password, association and permission calls send.
                                info.setYidno(object1.getString("YgdaId"));
                                info.setyUser(object1.getString("YUser"));
                                info.setyName(object1.getString("Name"));
                                info.setyPost(object1.getString("Post"));
                                info.setySex(object1.getString("Sex"));
                                info.setyTel(object1.getString("Tel"));
                                info.setyEntryDate(object1.getString("EntryDate"));
                                // MonthlySalary must be numeric. A single row with an empty salary
                                // fails the whole list.
                                info.setyMonthlySalary(object1.getDouble("MonthlySalary"));
                                staffInfos.add(info);
                            }

                            // An empty staff list arrives as an empty ArrayList through onSuccess.
                            callBack.onSuccess(staffInfos);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session triggers the shared logout dialog after onFail.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取员工详细信息
     */
    public static void getstaffDetailHttp(final Context mContext, final String idno, final IArrayListCallBack callBack){
        // Loads one staff member's full record. The idno parameter is final because the callback
        // copies it into each bean.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // The staff id is sent as YgdaId, matching the key read in getStaffListHttp.
        params.put("YgdaId", idno);
        OkHttpEngine.getInstance(mContext).post(URL_STAFFDETAIL, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<StaffInfo> staffInfos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                StaffInfo info = new StaffInfo();
                                // The id comes from the request argument, not the reply, so each
                                // returned row carries the id that was asked for even if the
                                // server omits it.
                                info.setYidno(idno);
                                info.setyUser(object1.getString("YUser"));
                                info.setyName(object1.getString("Name"));
                                info.setyPost(object1.getString("Post"));
                                info.setySex(object1.getString("Sex"));
                                info.setyEntryDate(object1.getString("EntryDate"));
                                info.setyMonthlySalary(object1.getDouble("MonthlySalary"));
                                // Status, the personal fields and the contact fields are all kept
                                // as strings, and no validation happens here.
                                info.setyStatus(object1.getString("Status"));
                                info.setyHometown(object1.getString("Hometown"));
                                info.setyDepartment(object1.getString("Department"));
                                info.setyEducational(object1.getString("Educational"));
                                // The key must stay "Emial", exactly as written, to match the
                                // server's field name.
                                info.setyEmial(object1.getString("Emial"));
                                info.setyDocTypes(object1.getString("DocTypes"));
                                info.setyDocNumber(object1.getString("DocNumber"));
                                info.setyAddress(object1.getString("Address"));
                                info.setyBirthday(object1.getString("Birthday"));
                                info.setyTel(object1.getString("Tel"));
                                info.setyQQ(object1.getString("QQ"));
                                // Ycommission is read as a string, unlike MonthlySalary, which
                                // must be numeric.
                                info.setyCommission(object1.getString("Ycommission"));
                                info.setyNote(object1.getString("Ynote"));
                                info.setyCustManage(object1.getString("CustManage"));
                                // CustManage and IsInventory are kept as raw strings; no flag
                                // parsing takes place in this class.
                                info.setyIsInventory(object1.getString("IsInventory"));
                                staffInfos.add(info);
                            }

                            // The caller receives a list, normally the rows for the single
                            // requested id.
                            callBack.onSuccess(staffInfos);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session follows the shared logout path.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存员工
     */
    public static void saveStaffHttp(final Context mContext, JSONObject json, String type, final IJsonObjectCallBack callBack){
        // Saves a staff record sent as one serialised JSON string; the reply object is returned
        // whole.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // json must be non-null, since json.toString() runs while the map is built, before any
        // request is sent. Its whole content becomes the value of the single Json field.
        params.put("Json", json.toString());
        // Type is sent next to Json unchanged, and this method does not interpret it.
        params.put("Type", type);
        // The parameter map, including the serialised record, is printed to standard output.
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_SAVESTAFF, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        // The reply is passed on whatever its status, so an expired session does
                        // not open the logout dialog here. The caller must check status itself.
                        callBack.onSuccess(object);
                    } catch (JSONException e) {
                        // Only a body that is not a JSON object reaches onFail.
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存员工密码
     */
    public static void updateStaffPassWordHttp(final Context mContext, String password, String yidno, String yuser, final IJsonObjectCallBack callBack){
        // Changes one staff member's password. Only the new password is sent, and no old password
        // is sent.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // YgdaId and YUser together name the account whose password changes.
        params.put("YgdaId", yidno);
        params.put("YUser", yuser);
        // The plain new password goes through Md5.Encryptionmd5 here, so callers pass it
        // unconverted. Passing an already converted value would convert it twice.
        params.put("NewPass", Md5.Encryptionmd5(password));
        OkHttpEngine.getInstance(mContext).post(URL_UPDATESTAFFPASSWORD, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        // The reply is returned whole, and success or failure must be read from
                        // its status field.
                        callBack.onSuccess(object);
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 关联员工
     */
    public static void associateStaffHttp(final Context mContext, String sdtUser, String type, String yidno, final IJsonObjectCallBack callBack){
        // Links or unlinks a staff record and an SdtUser account; the reply object is returned
        // whole.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // Type, YgdaId and SdtUser are sent exactly as given, and nothing is checked here.
        params.put("Type", type);
        params.put("YgdaId", yidno);
        params.put("SdtUser", sdtUser);
        OkHttpEngine.getInstance(mContext).post(URL_ASSOCIATESTAFF, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        // As with the other write calls, status is not inspected, and "-1" does
                        // not trigger the logout dialog.
                        callBack.onSuccess(object);
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取员工权限
     */
    public static void getStaffPermissonHttp(final Context mContext, String type, String yidno, String SdtLevel, final IJsonObjectCallBack callBack){
        // Reads permission data for one staff member and returns a single JSONObject.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Type", type);
        params.put("YgdaId", yidno);
        // The SdtLevel argument is sent under the key UserLevel, so the parameter name and the
        // field name differ.
        params.put("UserLevel", SdtLevel);
        OkHttpEngine.getInstance(mContext).post(URL_GETPERMISSION, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            // When data has rows, only the first is delivered and any further rows
                            // are ignored. When data is empty, the whole reply object (status,
                            // data, and so on) is delivered instead, so the caller must cope with
                            // both shapes.
                            if (array.length() > 0){
                                JSONObject object1 = array.getJSONObject(0);
                                callBack.onSuccess(object1);
                            } else {
                                callBack.onSuccess(object);
                            }
                        } else if (object.getString("status").equals("-1")){
                            // Expired session: onFail, then the logout dialog.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取经营品类分类
     */
    public static void getCategorieHttp(final Context mContext, final IArrayListCallBack callBack){
        // Loads the category tree and turns each row into a CpflBean whose parent code is cut from
        // its own code.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        OkHttpEngine.getInstance(mContext).post(URL_CATEGORIE, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        // The beans are built in server order and handed over as one flat list.
                        // Any nesting must be rebuilt by the caller from the codes.
                        ArrayList<CpflBean> list = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                String name = "";
                                // The language is read again for each element. "Chinese" picks
                                // fl_name, and any other value picks it_name.
                                if (Utils.getLang(mContext).equals("Chinese")) {
                                    name = object1.getString("fl_name");
                                } else {
                                    name = object1.getString("it_name");
                                }
                                String flCode = object1.getString("fl_code");
                                // Parent code = fl_code without its last two characters, so
                                // "010203" gives "0102" and "01" gives "". A code shorter than two
                                // characters throws StringIndexOutOfBoundsException, which the
                                // JSONException catch does not handle.
                                String faCode = flCode.substring(0, flCode.length()-2);
                                // The loop index i is passed as the first constructor argument, so
                                // those values run 0, 1, 2… in reply order. The last three
                                // arguments are fixed literals for every bean.
                                CpflBean bean = new CpflBean(i, faCode, name, flCode, "1", "0", "");
                                list.add(bean);
                            }

                            // An empty data array yields an empty list through onSuccess.
                            callBack.onSuccess(list);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session, handled as in getClientHttp.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取产品列表
     */
    public static void getProductHttp(final Context mContext, String type, String value, final IArrayListCallBack callBack){
        // Product search: Type and Value form the filter pair, and each row becomes a ProductInfo
        // with stock, price and pack sizes.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Type", type);
        params.put("Value", value);
        OkHttpEngine.getInstance(mContext).post(URL_GETPRODUCTLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<ProductInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                // Each raw row is printed to standard output before it is mapped.
                                System.out.println("jsonObject:" + object1);
                                ProductInfo info = new ProductInfo();
                                info.setIdno(object1.getString("id_no"));
                                info.setNameIt(object1.getString("NameIt"));
                                info.setNameCn(object1.getString("NameCn"));
                                info.setBarcode(object1.getString("Barcode"));
                                // Stock comes from Quantity into setKc. The document detail calls
                                // instead put Quantity1 into setQuantity.
                                info.setKc(object1.getInt("Quantity"));
                                info.setImgPath(object1.getString("Image"));
                                info.setsPrice(object1.getDouble("S_Price1"));
                                // The price and discount are read as doubles, so an empty string
                                // for either fails the entire list.
                                info.setsDiscount(object1.getDouble("S_Discount"));
                                // A pack quantity of 0 is stored as 1, e.g. 0 becomes 1 and 6
                                // stays 6. Any other value, negatives included, passes through
                                // unchanged. getInt runs twice on the same key, with the same
                                // result both times.
                                if (object1.getInt("PackQuantity") == 0){
                                    info.setPackQuantity(1);
                                } else {
                                    info.setPackQuantity(object1.getInt("PackQuantity"));
                                }
                                // Box quantity follows the same rule as pack quantity: 0 becomes
                                // 1, and every other value is kept.
                                if (object1.getInt("BoxQuantity") == 0){
                                    info.setBoxQuantity(1);
                                } else {
                                    info.setBoxQuantity(object1.getInt("BoxQuantity"));
                                }
                                infos.add(info);
                            }

                            // The list keeps server order, and an empty result still goes through
                            // onSuccess.
                            callBack.onSuccess(infos);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session follows the shared logout path.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取产品详情
     */
    public static void getProductDataHttp(final Context mContext, String idno, final IJsonObjectCallBack callBack){
        // Fetches one product's record by id_no and delivers it as a single JSONObject.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("id_no", idno);
        OkHttpEngine.getInstance(mContext).post(URL_GETPRODUCTDATA, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            // It has the same two reply shapes as getStaffPermissonHttp: the first
                            // data row if there is one, otherwise the whole reply object.
                            if (array.length() > 0){
                                JSONObject object1 = array.getJSONObject(0);
                                callBack.onSuccess(object1);
                            } else {
                                callBack.onSuccess(object);
                            }
                        } else if (object.getString("status").equals("-1")){
                            // Expired session: onFail, then the logout dialog.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取产品历史数据(客户轨迹)
     */
    public static void getProductClientSalesHttp(final Context mContext, String idno, final IArrayListCallBack callBack){
        // For one product, lists the clients tied to it, using the same field mapping as
        // getClientMapHttp.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("id_no", idno);
        // The parameter map is printed to standard output before sending.
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_GETPRODUCTHISTORYCLIENT, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<ClientInfo> clientInfos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                ClientInfo info = new ClientInfo();
                                // It reads the same keys as getClientMapHttp, so these beans
                                // likewise carry no client id.
                                info.setWnameIt(object1.getString("W_NameIt"));
                                info.setWaddress(object1.getString("W_Address"));
                                info.setWzip(object1.getString("W_Zip"));
                                info.setWcity(object1.getString("W_City"));
                                info.setSaleTime(object1.getString("W_ActivityDate"));
                                info.setSendTotal(object1.getDouble("XSAmount"));
                                info.setLatitude(object1.getDouble("W_Latitude"));
                                info.setLongitude(object1.getDouble("W_Longitude"));
                                // DHCount stays a string, while DHAmount and XSAmount must be
                                // numeric.
                                info.setOrderNum(object1.getString("DHCount"));
                                info.setOrderTotal(object1.getDouble("DHAmount"));
                                info.setOrderTime(object1.getString("W_SD_OrderDate"));
                                info.setSaleTime(object1.getString("W_ActivityDate"));
                                info.setWtele(object1.getString("W_Tele"));
                                clientInfos.add(info);
                            }

                            // Delivered in server order; an empty result is an empty list.
                            callBack.onSuccess(clientInfos);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session, handled as in getClientHttp.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取产品历史数据(进货)
     */
    public static void getProductPurchaseHistoryHttp(final Context mContext, String idno, final IArrayListCallBack callBack){
        // Purchase history of one product, mapped to HistoryInfo rows.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("id_no", idno);
        OkHttpEngine.getInstance(mContext).post(URL_GETPRODUCTHISTORYPURCHASE, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<HistoryInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                HistoryInfo info = new HistoryInfo();
                                // The supplier name goes into the client field.
                                // getProductSalesHistoryHttp fills that same field from Client, so
                                // both histories share one HistoryInfo shape.
                                info.setClient(object1.getString("Suppliers"));
                                info.setOperatingDate(object1.getString("OperatingDate"));
                                // The price comes from P_Price and the total from Total here,
                                // while the sales history reads S_Price1 and X_Total.
                                info.setPrice(object1.getDouble("P_Price"));
                                // The quantity is read from Quantity1 with getInt and passed to
                                // setQuantiy.
                                info.setQuantiy(object1.getInt("Quantity1"));
                                info.setTotal(object1.getDouble("Total"));
                                // Four discount levels are read, and each must be numeric or the
                                // whole history fails.
                                info.setsDiscount(object1.getDouble("S_Discount"));
                                info.setsDiscount2(object1.getDouble("S_Discount_2"));
                                info.setsDiscount3(object1.getDouble("S_Discount_3"));
                                info.setsDiscount4(object1.getDouble("S_Discount_4"));
                                infos.add(info);
                            }

                            // Rows keep server order, and no totals are computed here.
                            callBack.onSuccess(infos);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session follows the shared logout path.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取产品历史数据(销售)
     */
    public static void getProductSalesHistoryHttp(final Context mContext, String idno, final IArrayListCallBack callBack){
        // Sales history of one product, in the same HistoryInfo shape as the purchase history.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("id_no", idno);
        OkHttpEngine.getInstance(mContext).post(URL_GETPRODUCTHISTORYSALES, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    // The raw reply is printed with its own label before parsing.
                    System.out.println("销售历史==str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<HistoryInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object1 = array.getJSONObject(i);
                                HistoryInfo info = new HistoryInfo();
                                // The customer name is read from Client into the same field that
                                // holds the supplier in the purchase history.
                                info.setClient(object1.getString("Client"));
                                info.setOperatingDate(object1.getString("OperatingDate"));
                                // The sales keys differ from the purchase ones: S_Price1 for the
                                // price and X_Total for the total.
                                info.setPrice(object1.getDouble("S_Price1"));
                                info.setQuantiy(object1.getInt("Quantity1"));
                                info.setTotal(object1.getDouble("X_Total"));
                                // The same four discount levels are read as in the purchase
                                // history, each required to be numeric.
                                info.setsDiscount(object1.getDouble("S_Discount"));
                                info.setsDiscount2(object1.getDouble("S_Discount_2"));
                                info.setsDiscount3(object1.getDouble("S_Discount_3"));
                                info.setsDiscount4(object1.getDouble("S_Discount_4"));
                                infos.add(info);
                            }

                            // An empty history yields an empty list through onSuccess.
                            callBack.onSuccess(infos);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session: onFail, then the logout dialog.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取产品历史数据(销售走势图)
     */
    public static void getProductHistoryChartHttp(final Context mContext, String idno, String chartType, final IJsonArrayCallBack callBack){
        // Requests one product's chart series and returns the data array unparsed.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // The chartType argument is sent under the key Type.
        params.put("Type", chartType);
        params.put("id_no", idno);
        OkHttpEngine.getInstance(mContext).post(URL_GETPRODUCTHISTORYCHART, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        // On success the array goes straight to the caller, which must know the
                        // element layout.
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            callBack.onSuccess(array);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session follows the shared logout path.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取产品数据分析
     */
    public static void getProductAnalysisHttp(final Context mContext, String idno, String type, final IRatioListCallBack callBack){
        // Fetches two comparison series for one product and computes a percentage change per
        // period.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("id_no", idno);
        params.put("Type", type);
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_GETPRODUCTANALYSIS, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        // These are raw ArrayLists that receive only RatioInfo objects; the
                        // callback's parameter types decide how the caller reads them.
                        ArrayList yearOnYearList = new ArrayList<>();
                        ArrayList ringRatioList = new ArrayList<>();

                        if (object.getString("status").equals("1")){
                            // Both RingRatio and YearOnYear are required. A reply lacking either
                            // fails before any row is mapped, and neither list is delivered.
                            JSONArray ringRatio = object.getJSONArray("RingRatio");
                            JSONArray yearOnYear = object.getJSONArray("YearOnYear");

                            // For each ring-ratio period, both periods' quantities and amounts are
                            // stored alongside the computed change.
                            for (int i=0; i<ringRatio.length(); i++){
                                JSONObject object1 = ringRatio.getJSONObject(i);
                                RatioInfo info = new RatioInfo();
                                info.setDate(object1.getString("time"));
                                info.setsQuantity(object1.getInt("SQuantity"));
                                info.setQuantity(object1.getInt("Quantity"));
                                double sAmount = object1.getDouble("SAmount");
                                info.setsAmount(sAmount);
                                double amount = object1.getDouble("Amount");
                                info.setAmount(amount);
                                // On a zero base the ratio stays 0.
                                double ratio = sAmount == 0 ? 0 : (amount - sAmount) / sAmount * 100;
                                // Change in percent = (Amount − SAmount) / SAmount × 100. For
                                // example, Amount 150 against SAmount 120 gives 25.0, and Amount
                                // 90 against 120 gives −25.0. The quantities play no part in the
                                // ratio.
                                info.setRatio(ratio);
                                ringRatioList.add(info);
                            }

                            // The year-on-year rows use the identical fields and formula on the
                            // YearOnYear array.
                            for (int i=0; i<yearOnYear.length(); i++){
                                JSONObject object1 = yearOnYear.getJSONObject(i);
                                RatioInfo info = new RatioInfo();
                                info.setDate(object1.getString("time"));
                                info.setsQuantity(object1.getInt("SQuantity"));
                                info.setQuantity(object1.getInt("Quantity"));
                                double sAmount = object1.getDouble("SAmount");
                                info.setsAmount(sAmount);
                                double amount = object1.getDouble("Amount");
                                info.setAmount(amount);
                                // On a zero base the ratio stays 0.
                                double ratio = sAmount == 0 ? 0 : (amount - sAmount) / sAmount * 100;
                                // The ratio is stored unrounded, e.g. 100 against 30 gives
                                // 233.33…, so any rounding is left to the display.
                                info.setRatio(ratio);
                                yearOnYearList.add(info);
                            }

                            // Ring ratios are passed first and year-on-year second, the reverse of
                            // the order the locals are declared in. Swapping the arguments would
                            // mislabel the charts.
                            callBack.onSuccess(ringRatioList, yearOnYearList);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session, handled as in getClientHttp.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存产品
     */
    public static void saveProductHttp(final Context mContext, JSONObject json, final IJsonObjectCallBack callBack){
        // Saves a product record sent as one serialised JSON string. It works like saveStaffHttp
        // but has no Type field.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // json must be non-null, because it is serialised while the map is built.
        params.put("Json", json.toString());
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_SAVEPRODUCT, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        // The whole reply is returned whatever its status, and the caller checks
                        // status and msg.
                        callBack.onSuccess(object);

                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取进货入库单列表
     */
    public static void getPurchaseListHttp(final Context mContext, String word, String startDate, String endDate, String status, String docType, final IDocumentListCallBack callBack){
        // Lists purchase documents together with the server's totals for the filter.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // Word, the date range, Status and DocType are sent as given. The dates go out in whatever
        // string format the caller supplies.
        params.put("Word", word);
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        params.put("Status", status);
        params.put("DocType", docType);
        OkHttpEngine.getInstance(mContext).post(URL_GETPURCHASELIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<PurchaseInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            // Here data is an object, not an array. It holds the totals next to
                            // the djb array of documents.
                            JSONObject object1 = object.getJSONObject("data");
                            // The totals are read before the rows, so a reply missing TaxAmount,
                            // Tax or Amount fails even when djb itself is intact.
                            double taxTotal = object1.getDouble("TaxAmount");
                            double taxes = object1.getDouble("Tax");
                            double total = object1.getDouble("Amount");
                            JSONArray array = object1.getJSONArray("djb");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object2 = array.getJSONObject(i);
                                PurchaseInfo info = new PurchaseInfo();
                                // JhrkdId becomes the document id. getPurchaseDetailHttp sends a
                                // value under that same key.
                                info.setDjidno(object2.getString("JhrkdId"));
                                info.setStatus(object2.getString("Status"));
                                info.setDocType(object2.getString("DocType"));
                                info.setSuppliers(object2.getString("Suppliers"));
                                info.setpOperator(object2.getString("Operator"));
                                info.setpOperatingDate(object2.getString("OperatingDate"));
                                // The per-document amounts (TaxAmount, Tax, DocDiscount, Amount)
                                // must all be numeric.
                                info.setTaxAmout(object2.getDouble("TaxAmount"));
                                info.setTax(object2.getDouble("Tax"));
                                info.setDiscount(object2.getDouble("DocDiscount"));
                                info.setAmount(object2.getDouble("Amount"));
                                infos.add(info);
                            }

                            // The callback order is list, TaxAmount, Tax, Amount. The totals come
                            // from the server and are not summed from the rows, so they can cover
                            // documents beyond those listed.
                            callBack.onSuccess(infos, taxTotal, taxes, total);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session follows the shared logout path.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取进货单据详情
     */
    public static void getPurchaseDetailHttp(final Context mContext, String jhidno, final IArrayListCallBack callBack){
        // Lines of one purchase document, each mapped to a ProductInfo.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // The document is identified by JhrkdId, the id read in getPurchaseListHttp.
        params.put("JhrkdId", jhidno);
        OkHttpEngine.getInstance(mContext).post(URL_GETPURCHASEDETAIL, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<ProductInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object2 = array.getJSONObject(i);
                                ProductInfo info = new ProductInfo();
                                info.setNameIt(object2.getString("NameIt"));
                                info.setNameCn(object2.getString("NameCn"));
                                info.setBarcode(object2.getString("Barcode"));
                                info.setCode(object2.getString("Code"));
                                // The line quantity comes from Quantity1 into setQuantity, not
                                // into the stock field setKc that getProductHttp fills.
                                info.setQuantity(object2.getInt("Quantity1"));
                                info.setImgPath(object2.getString("Image"));
                                info.setsPrice(object2.getDouble("S_Price1"));
                                // All four discount levels are set to 0 for purchase lines. The
                                // withdraw, sales and order detail calls read them from the reply
                                // instead.
                                info.setsDiscount(0);
                                info.setsDiscount2(0);
                                info.setsDiscount3(0);
                                info.setsDiscount4(0);
                                // Total is the line total exactly as sent, and it is not
                                // recomputed from price and quantity.
                                info.setTotal(object2.getDouble("Total"));
                                infos.add(info);
                            }

                            // Lines keep server order, and an empty document yields an empty list.
                            callBack.onSuccess(infos);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session: onFail, then the logout dialog.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取退货单列表
     */
    public static void getWithdrawListHttp(final Context mContext, String word, String startDate, String endDate, String status, String resiType, final IDocumentListCallBack callBack){
        // Lists return documents, parsed into the same PurchaseInfo shape and totals as purchase
        // documents.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Word", word);
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        params.put("Status", status);
        // ResiType takes the place of DocType as the type filter for returns.
        params.put("ResiType", resiType);
        OkHttpEngine.getInstance(mContext).post(URL_GETWITHDRAWLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<PurchaseInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONObject object1 = object.getJSONObject("data");
                            // The three totals are read before the rows, as in
                            // getPurchaseListHttp.
                            double taxTotal = object1.getDouble("TaxAmount");
                            double taxes = object1.getDouble("Tax");
                            double total = object1.getDouble("Amount");
                            JSONArray array = object1.getJSONArray("djb");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object2 = array.getJSONObject(i);
                                PurchaseInfo info = new PurchaseInfo();
                                // ThglId becomes the id, and ResiType fills the doc-type slot; the
                                // remaining fields use the purchase keys.
                                info.setDjidno(object2.getString("ThglId"));
                                info.setStatus(object2.getString("Status"));
                                info.setDocType(object2.getString("ResiType"));
                                info.setSuppliers(object2.getString("Suppliers"));
                                info.setpOperator(object2.getString("Operator"));
                                info.setpOperatingDate(object2.getString("OperatingDate"));
                                info.setTaxAmout(object2.getDouble("TaxAmount"));
                                info.setTax(object2.getDouble("Tax"));
                                info.setDiscount(object2.getDouble("DocDiscount"));
                                info.setAmount(object2.getDouble("Amount"));
                                infos.add(info);
                            }

                            // The callback order is list, TaxAmount, Tax, Amount, the same as the
                            // purchase list.
                            callBack.onSuccess(infos, taxTotal, taxes, total);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session follows the shared logout path.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取退货单据详情
     */
    public static void getWithdrawDetailHttp(final Context mContext, String thidno, String resiType, final IArrayListCallBack callBack){
        // Lines of one return document.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("ThglId", thidno);
        // The detail is keyed by both ThglId and ResiType, so callers must send the type that came
        // with the document.
        params.put("ResiType", resiType);
        OkHttpEngine.getInstance(mContext).post(URL_GETWITHDRAWDETAIL, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<ProductInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object2 = array.getJSONObject(i);
                                ProductInfo info = new ProductInfo();
                                info.setNameIt(object2.getString("NameIt"));
                                info.setNameCn(object2.getString("NameCn"));
                                info.setBarcode(object2.getString("Barcode"));
                                info.setCode(object2.getString("Code"));
                                info.setQuantity(object2.getInt("Quantity1"));
                                info.setImgPath(object2.getString("Image"));
                                // The unit price comes from Price here, not from the S_Price1 key
                                // the other detail calls read.
                                info.setsPrice(object2.getDouble("Price"));
                                // Unlike purchase lines, the four discount levels are read from
                                // the reply and must be numeric.
                                info.setsDiscount(object2.getDouble("S_Discount"));
                                info.setsDiscount2(object2.getDouble("S_Discount_2"));
                                info.setsDiscount3(object2.getDouble("S_Discount_3"));
                                info.setsDiscount4(object2.getDouble("S_Discount_4"));
                                info.setTotal(object2.getDouble("Total"));
                                infos.add(info);
                            }

                            // An empty document yields an empty list through onSuccess.
                            callBack.onSuccess(infos);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session: onFail, then the logout dialog.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取客户销售单列表
     */
    public static void getSalesListHttp(final Context mContext, String word, String startDate, String endDate, String status, String docType, String clientId, String payType, final IDocumentListCallBack callBack){
        // Lists sales documents with totals. Compared with purchases, it adds client and payment
        // filters and a per-row Token.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Word", word);
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        params.put("Status", status);
        params.put("DocType", docType);
        // ClientId and PayType narrow the list further. Nothing is defaulted here, so the caller
        // decides what an empty filter means by what it sends.
        params.put("ClientId", clientId);
        params.put("PayType", payType);
        OkHttpEngine.getInstance(mContext).post(URL_GETSALESLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<PurchaseInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONObject object1 = object.getJSONObject("data");
                            // The totals come first, then the djb rows, as in the purchase list.
                            double taxTotal = object1.getDouble("TaxAmount");
                            double taxes = object1.getDouble("Tax");
                            double total = object1.getDouble("Amount");
                            JSONArray array = object1.getJSONArray("djb");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object2 = array.getJSONObject(i);
                                PurchaseInfo info = new PurchaseInfo();
                                info.setDjidno(object2.getString("XschdId"));
                                // Each sales row also keeps the document's Token, and the customer
                                // name from Client is stored in the suppliers field.
                                info.setToken(object2.getString("Token"));
                                info.setStatus(object2.getString("Status"));
                                info.setDocType(object2.getString("DocType"));
                                info.setSuppliers(object2.getString("Client"));
                                info.setpOperator(object2.getString("Operator"));
                                info.setpOperatingDate(object2.getString("OperatingDate"));
                                info.setTaxAmout(object2.getDouble("TaxAmount"));
                                info.setTax(object2.getDouble("Tax"));
                                info.setDiscount(object2.getDouble("DocDiscount"));
                                info.setAmount(object2.getDouble("Amount"));
                                infos.add(info);
                            }

                            // The callback order is list, TaxAmount, Tax, Amount.
                            callBack.onSuccess(infos, taxTotal, taxes, total);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session follows the shared logout path.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取客户销售单详情
     */
    public static void getSalesDetailHttp(final Context mContext, String dToken, final IArrayListCallBack callBack){
        // Lines of one sales document, requested by DToken rather than by XschdId.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // DToken identifies the document, while the Token field above stays the request signature
        // built from the timestamp; the two must not be swapped.
        params.put("DToken", dToken);
        // The parameter map is printed to standard output before sending.
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_GETSALESDETAIL, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<ProductInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object2 = array.getJSONObject(i);
                                ProductInfo info = new ProductInfo();
                                info.setNameIt(object2.getString("NameIt"));
                                info.setNameCn(object2.getString("NameCn"));
                                info.setBarcode(object2.getString("Barcode"));
                                info.setCode(object2.getString("Code"));
                                info.setQuantity(object2.getInt("Quantity1"));
                                info.setImgPath(object2.getString("Image"));
                                info.setsPrice(object2.getDouble("S_Price1"));
                                // The four discount levels are read from the reply, and each must
                                // be numeric.
                                info.setsDiscount(object2.getDouble("S_Discount"));
                                info.setsDiscount2(object2.getDouble("S_Discount_2"));
                                info.setsDiscount3(object2.getDouble("S_Discount_3"));
                                info.setsDiscount4(object2.getDouble("S_Discount_4"));
                                info.setTotal(object2.getDouble("Total"));
                                infos.add(info);
                            }

                            // Lines keep server order, and an empty document is an empty list.
                            callBack.onSuccess(infos);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session: onFail, then the logout dialog.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取客户销售订单列表
     */
    public static void getOrderListHttp(final Context mContext, String word, String startDate, String endDate, String status, String docType, String clientId, final IDocumentListCallBack callBack){
        // Lists sales orders with totals. It has the same filters as the sales list except
        // PayType.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Word", word);
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        params.put("Status", status);
        params.put("DocType", docType);
        params.put("ClientId", clientId);
        // The parameter map is printed to standard output.
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_GETORDERLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<PurchaseInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONObject object1 = object.getJSONObject("data");
                            // The totals are read before the rows; a reply missing any of them
                            // fails.
                            double taxTotal = object1.getDouble("TaxAmount");
                            double taxes = object1.getDouble("Tax");
                            double total = object1.getDouble("Amount");
                            JSONArray array = object1.getJSONArray("djb");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object2 = array.getJSONObject(i);
                                PurchaseInfo info = new PurchaseInfo();
                                // XsdhdId becomes the id, and the row's Token is stored as for
                                // sales documents.
                                info.setDjidno(object2.getString("XsdhdId"));
                                info.setToken(object2.getString("Token"));
                                info.setStatus(object2.getString("Status"));
                                info.setDocType(object2.getString("DocType"));
                                info.setSuppliers(object2.getString("Client"));
                                info.setpOperator(object2.getString("Operator"));
                                info.setpOperatingDate(object2.getString("OperatingDate"));
                                info.setTaxAmout(object2.getDouble("TaxAmount"));
                                info.setTax(object2.getDouble("Tax"));
                                // Order rows get a document discount of 0 in this mapping instead
                                // of reading DocDiscount.
                                info.setDiscount(0);
                                info.setAmount(object2.getDouble("Amount"));
                                infos.add(info);
                            }

                            // The callback order is list, TaxAmount, Tax, Amount.
                            callBack.onSuccess(infos, taxTotal, taxes, total);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session follows the shared logout path.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取客户销售订单详情
     */
    public static void getOrderDetailHttp(final Context mContext, String dToken, final IArrayListCallBack callBack){
        // Lines of one sales order, requested by DToken. It is parsed exactly like
        // getSalesDetailHttp but against the order endpoint.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // DToken names the order, distinct from the signing Token.
        params.put("DToken", dToken);
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_GETORDERDETAIL, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<ProductInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object2 = array.getJSONObject(i);
                                ProductInfo info = new ProductInfo();
                                info.setNameIt(object2.getString("NameIt"));
                                info.setNameCn(object2.getString("NameCn"));
                                info.setBarcode(object2.getString("Barcode"));
                                info.setCode(object2.getString("Code"));
                                info.setQuantity(object2.getInt("Quantity1"));
                                info.setImgPath(object2.getString("Image"));
                                info.setsPrice(object2.getDouble("S_Price1"));
                                // The discount levels are read from the reply, as for sales lines.
                                info.setsDiscount(object2.getDouble("S_Discount"));
                                info.setsDiscount2(object2.getDouble("S_Discount_2"));
                                info.setsDiscount3(object2.getDouble("S_Discount_3"));
                                info.setsDiscount4(object2.getDouble("S_Discount_4"));
                                info.setTotal(object2.getDouble("Total"));
                                infos.add(info);
                            }

                            // An empty order yields an empty list through onSuccess.
                            callBack.onSuccess(infos);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session: onFail, then the logout dialog.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取日常费用列表
     */
    public static void getOfficeListHttp(final Context mContext, String word, String startDate, String endDate, final ICostListCallBack callBack){
        // Daily expense list: the rows plus one server-side total for the filter.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // The search word and the date range are the only filters, sent as given.
        params.put("Word", word);
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        OkHttpEngine.getInstance(mContext).post(URL_GETOFFICELIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<CostInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONObject object1 = object.getJSONObject("data");
                            // Total is the server's sum for the filter, and the rows in List are
                            // not added up here.
                            double amount = object1.getDouble("Total");
                            // Rows sit under "List" with a capital L. A reply without that key
                            // fails after Total has been read.
                            JSONArray array = object1.getJSONArray("List");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object2 = array.getJSONObject(i);
                                CostInfo info = new CostInfo();
                                info.setBuyProject(object2.getString("BuyProject"));
                                info.setPayment(object2.getString("Payment"));
                                info.setPurchaser(object2.getString("Purchaser"));
                                info.setEntryDate(object2.getString("EntryDate"));
                                // BuyAmount must be numeric, or every row is lost.
                                info.setBuyAmount(object2.getDouble("BuyAmount"));
                                infos.add(info);
                            }

                            // The callback receives the rows and that total, in this order.
                            callBack.onSuccess(infos, amount);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session follows the shared logout path.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存日常费用
     */
    public static void saveOfficeHttp(final Context mContext, JSONObject json, final IJsonObjectCallBack callBack){
        // Saves one daily expense sent as a serialised JSON string; the reply object is returned
        // whole.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // json must be non-null, because it is serialised while the map is built.
        params.put("Json", json.toString());
        OkHttpEngine.getInstance(mContext).post(URL_SAVEOFFICECOST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        // Status is not inspected, so the caller must check it.
                        callBack.onSuccess(object);
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取月份费用列表
     */
    public static void getMonthListHttp(final Context mContext, String word, String startDate, String endDate, final ICostListCallBack callBack){
        // Monthly expense list, parsed exactly like getOfficeListHttp but against the monthly
        // endpoint.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Word", word);
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        OkHttpEngine.getInstance(mContext).post(URL_GETMONTHLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<CostInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONObject object1 = object.getJSONObject("data");
                            // The server's Total is passed on as is, next to the rows from List.
                            double amount = object1.getDouble("Total");
                            JSONArray array = object1.getJSONArray("List");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object2 = array.getJSONObject(i);
                                CostInfo info = new CostInfo();
                                info.setBuyProject(object2.getString("BuyProject"));
                                info.setPayment(object2.getString("Payment"));
                                info.setPurchaser(object2.getString("Purchaser"));
                                info.setEntryDate(object2.getString("EntryDate"));
                                info.setBuyAmount(object2.getDouble("BuyAmount"));
                                infos.add(info);
                            }

                            // The callback receives the rows, then the total.
                            callBack.onSuccess(infos, amount);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session: onFail, then the logout dialog.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存月份费用
     */
    public static void saveMonthHttp(final Context mContext, JSONObject json, final IJsonObjectCallBack callBack){
        // Saves one monthly expense as a serialised JSON string; the reply is returned whole and
        // unchecked.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // json must be non-null, since toString runs before the request is made.
        params.put("Json", json.toString());
        OkHttpEngine.getInstance(mContext).post(URL_SAVEMONTHCOST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        callBack.onSuccess(object);
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取现金台账列表
     */
    public static void getCashListHttp(final Context mContext, String word, String startDate, String endDate, final ICashListCallBack callBack){
        // Cash ledger list: the rows plus six summary figures, handed to an ICashListCallBack.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Word", word);
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        OkHttpEngine.getInstance(mContext).post(URL_GETCASHLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<CostInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONObject object1 = object.getJSONObject("data");
                            // All six summary figures are read before the rows, and a reply
                            // missing any one of them fails entirely.
                            double totalIn = object1.getDouble("TotalIn");
                            double totalOut = object1.getDouble("TotalOut");
                            double totalBalance = object1.getDouble("TotalBalance");
                            double sTotalIn = object1.getDouble("STotalIn");
                            double sTotalOut = object1.getDouble("STotalOut");
                            double sTotalBalance = object1.getDouble("STotalBalance");
                            JSONArray array = object1.getJSONArray("List");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object2 = array.getJSONObject(i);
                                CostInfo info = new CostInfo();
                                // Ledger rows reuse CostInfo: Objects fills the buy project, Info
                                // the payment, BType the type, Operator the purchaser,
                                // OperatingDate the entry date and Amount the buy amount, plus the
                                // row's Balance.
                                info.setBuyProject(object2.getString("Objects"));
                                info.setPayment(object2.getString("Info"));
                                info.setType(object2.getString("BType"));
                                info.setPurchaser(object2.getString("Operator"));
                                info.setEntryDate(object2.getString("OperatingDate"));
                                info.setBuyAmount(object2.getDouble("Amount"));
                                // Balance is taken from each row as sent; no running balance is
                                // computed here.
                                info.setBalance(object2.getDouble("Balance"));
                                infos.add(info);
                            }

                            // The S-prefixed totals are passed before the plain ones, the reverse
                            // of the order they were read in. Reordering these arguments would
                            // mislabel every figure the caller shows.
                            callBack.onSuccess(infos, sTotalIn, sTotalOut, sTotalBalance, totalIn, totalOut, totalBalance);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session follows the shared logout path.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取银行账户列表
     */
    public static void getBankListHttp(final Context mContext, String word, String startDate, String endDate, final ICashListCallBack callBack){
        // Bank account ledger. The parsing and the callback argument order are identical to
        // getCashListHttp; only the endpoint differs.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Word", word);
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        OkHttpEngine.getInstance(mContext).post(URL_GETBANKLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<CostInfo> infos = new ArrayList<>();
                        if (object.getString("status").equals("1")){
                            JSONObject object1 = object.getJSONObject("data");
                            // The same six summary keys are required as in the cash ledger.
                            double totalIn = object1.getDouble("TotalIn");
                            double totalOut = object1.getDouble("TotalOut");
                            double totalBalance = object1.getDouble("TotalBalance");
                            double sTotalIn = object1.getDouble("STotalIn");
                            double sTotalOut = object1.getDouble("STotalOut");
                            double sTotalBalance = object1.getDouble("STotalBalance");
                            JSONArray array = object1.getJSONArray("List");
                            for (int i=0; i<array.length(); i++){
                                JSONObject object2 = array.getJSONObject(i);
                                CostInfo info = new CostInfo();
                                // The same CostInfo field reuse applies as in the cash ledger.
                                info.setBuyProject(object2.getString("Objects"));
                                info.setPayment(object2.getString("Info"));
                                info.setType(object2.getString("BType"));
                                info.setPurchaser(object2.getString("Operator"));
                                info.setEntryDate(object2.getString("OperatingDate"));
                                info.setBuyAmount(object2.getDouble("Amount"));
                                info.setBalance(object2.getDouble("Balance"));
                                infos.add(info);
                            }

                            // The S-prefixed totals come first, matching getCashListHttp.
                            callBack.onSuccess(infos, sTotalIn, sTotalOut, sTotalBalance, totalIn, totalOut, totalBalance);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session: onFail, then the logout dialog.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取数据信息概览
     */
    public static void getDataInfoHttp(final Context mContext, String startDate, String endDate, final IJsonObjectCallBack callBack){
        // Overview figures for a date range, delivered as one JSONObject.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // StartDate and EndDate are sent as given; no format check happens here.
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        OkHttpEngine.getInstance(mContext).post(URL_GETDATAINFO, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        if (object.getString("status").equals("1")){
                            JSONArray array = object.getJSONArray("data");
                            // It starts as an empty object, so an empty data array still yields
                            // onSuccess with {}. getProductDataHttp hands over the whole reply in
                            // that case instead.
                            JSONObject object1 = new JSONObject();
                            if (array.length() > 0){
                                // Only the first row is used, and any further rows are ignored.
                                object1 = array.getJSONObject(0);
                            }
                            callBack.onSuccess(object1);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session follows the shared logout path.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取数据查询图
     */
    public static void getDataQueryChartHttp(final Context mContext, final IJsonObjectCallBack callBack){
        // Chart data with no filter beyond the session fields.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        OkHttpEngine.getInstance(mContext).post(URL_GETDATAQUERY, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        if (object.getString("status").equals("1")){
                            // Here data must be an object. An array in its place makes
                            // getJSONObject throw, which ends in onFail.
                            JSONObject object1 = object.getJSONObject("data");
                            callBack.onSuccess(object1);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session: onFail, then the logout dialog.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取数据查询柱状图
     */
    public static void getDataQueryBarChartHttp(final Context mContext, String type, final IRatioListCallBack callBack){
        // Bar-chart comparison series, filtered only by Type, and parsed exactly like
        // getProductAnalysisHttp.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("Type", type);
        // The parameter map is printed to standard output before sending.
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_GETDATABARQUERY, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList yearOnYearList = new ArrayList<>();
                        ArrayList ringRatioList = new ArrayList<>();

                        if (object.getString("status").equals("1")){
                            // Both arrays must be present, or neither list reaches the caller.
                            JSONArray ringRatio = object.getJSONArray("RingRatio");
                            JSONArray yearOnYear = object.getJSONArray("YearOnYear");

                            for (int i=0; i<ringRatio.length(); i++){
                                JSONObject object1 = ringRatio.getJSONObject(i);
                                RatioInfo info = new RatioInfo();
                                info.setDate(object1.getString("time"));
                                info.setsQuantity(object1.getInt("SQuantity"));
                                info.setQuantity(object1.getInt("Quantity"));
                                double sAmount = object1.getDouble("SAmount");
                                info.setsAmount(sAmount);
                                double amount = object1.getDouble("Amount");
                                info.setAmount(amount);
                                // On a zero base the ratio stays 0.
                                double ratio = sAmount == 0 ? 0 : (amount - sAmount) / sAmount * 100;
                                // For example, SAmount 200 and Amount 250 give (250 − 200) / 200 ×
                                // 100 = 25.0, and Amount 0 against 200 gives −100.0.
                                info.setRatio(ratio);
                                ringRatioList.add(info);
                            }

                            for (int i=0; i<yearOnYear.length(); i++){
                                JSONObject object1 = yearOnYear.getJSONObject(i);
                                RatioInfo info = new RatioInfo();
                                info.setDate(object1.getString("time"));
                                info.setsQuantity(object1.getInt("SQuantity"));
                                info.setQuantity(object1.getInt("Quantity"));
                                double sAmount = object1.getDouble("SAmount");
                                info.setsAmount(sAmount);
                                double amount = object1.getDouble("Amount");
                                info.setAmount(amount);
                                // On a zero base the ratio stays 0.
                                double ratio = sAmount == 0 ? 0 : (amount - sAmount) / sAmount * 100;
                                // Year-on-year rows use the same formula on their own SAmount and
                                // Amount.
                                info.setRatio(ratio);
                                yearOnYearList.add(info);
                            }

                            // Ring ratios first and year-on-year second, as in
                            // getProductAnalysisHttp.
                            callBack.onSuccess(ringRatioList, yearOnYearList);
                        } else if (object.getString("status").equals("-1")){
                            // Expired session follows the shared logout path.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();

                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                }
                            });
                        } else {
                            // Other statuses end in a toast and onFail.
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存老板密码
     */
    public static void updatePassWordHttp(final Context mContext, String oldPassWord, String newPassword, final IJsonObjectCallBack callBack){
        // Changes the logged-in account's own password using the current session.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(time);
        String token = Utils.makeToken(key, time);

        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", time);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // Both passwords go through Md5.Encryptionmd5 here, so callers pass plain text. loginHttp,
        // by contrast, sends its password argument exactly as received.
        params.put("OldPass", Md5.Encryptionmd5(oldPassWord));
        params.put("NewPass", Md5.Encryptionmd5(newPassword));
        OkHttpEngine.getInstance(mContext).post(URL_UPDATEPASS, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200){
                    System.out.println("str:" + str);

                    try {
                        JSONObject object = new JSONObject(str);
                        // The whole reply is returned without a status check, so a wrong old
                        // password still arrives through onSuccess with the server's status and
                        // msg.
                        callBack.onSuccess(object);
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
