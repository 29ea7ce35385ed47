package com.veldalin.wholesale.impl;

import java.util.ArrayList;

public interface IRatioListCallBack {
    /**
     * The ring-ratio (环比) and year-on-year (同比) entries arrive together, in that order.
     */
    void onSuccess(ArrayList<ArrayList> ringRatioList, ArrayList<ArrayList> yearOnYearList);

    void onFail();
}
