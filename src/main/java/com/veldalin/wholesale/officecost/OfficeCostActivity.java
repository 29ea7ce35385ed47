/*
 * Points the shared month-cost list screen at office costs by overriding its four hooks. These are
 * the title string, the add form and the action it opens with, and the server call that fetches
 * rows for a search word and a start and end date.
 */
package com.veldalin.wholesale.officecost;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.impl.ICostListCallBack;
import com.veldalin.wholesale.monthcost.MonthCostListActivity;
import com.veldalin.wholesale.utils.Apis;

/**
 * Lists office costs: the month-cost list with its own title, add form and server call.
 */
public class OfficeCostActivity extends MonthCostListActivity {
    @Override
    protected int titleId() {
        return R.string.officeCost;
    }

    @Override
    protected Class<?> insertActivity() {
        return InsertOfficeCostActivity.class;
    }

    @Override
    protected String insertAction() {
        return InsertOfficeCostActivity.action;
    }

    @Override
    protected void getCostListHttp(String search, String startDate, String endDate, ICostListCallBack callBack) {
        Apis.getOfficeListHttp(this, search, startDate, endDate, callBack);
    }
}
