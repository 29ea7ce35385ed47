package com.veldalin.wholesale.impl;

public interface IAdvancedCallBack {
    /**
     * MonthCostListActivity reads only the first, fourth and fifth values.
     */
    void onSuccess(String search, String sn, String staff, String startDate, String endDate);
}
