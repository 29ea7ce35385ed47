package com.veldalin.wholesale.impl;

import java.util.ArrayList;

public interface IRatioListCallBack {
    /**
     * Sales and purchase data arrive together as lists of raw lists.
     */
    void onSuccess(ArrayList<ArrayList> datas_sales, ArrayList<ArrayList> datas_buy);

    void onFail();
}
