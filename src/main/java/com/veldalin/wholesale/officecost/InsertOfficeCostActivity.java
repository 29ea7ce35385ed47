package com.veldalin.wholesale.officecost;

import com.veldalin.wholesale.impl.IJsonObjectCallBack;
import com.veldalin.wholesale.monthcost.InsertMonthCostActivity;
import com.veldalin.wholesale.utils.Apis;

import org.json.JSONObject;

/**
 * Form for adding an office cost: the month-cost form, saved to the office costs and broadcast to
 * OfficeCostActivity.
 */
public class InsertOfficeCostActivity extends InsertMonthCostActivity {
    public static final String action = "officecost.activity.action";

    @Override
    protected String savedAction() {
        return action;
    }

    @Override
    protected void saveCostHttp(JSONObject object, IJsonObjectCallBack callBack) {
        Apis.saveOfficeHttp(this, object, callBack);
    }
}
