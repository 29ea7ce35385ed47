package com.veldalin.wholesale.impl;

import java.util.ArrayList;

public interface ICashListCallBack {
    /**
     * The list and six totals arrive together; onFail gives no detail.
     */
    void onSuccess(ArrayList datas, double inAmount, double outAmount,double cashOnHand,double bankOnHand,double total,double passbook);

    void onFail();
}
