/*
 * Success delivers a raw list with two sets of in, out and balance totals; onFail carries nothing.
 */
package com.veldalin.wholesale.impl;

import java.util.ArrayList;

public interface ICashListCallBack {
    void onSuccess(ArrayList datas, double sTotalIn, double sTotalOut,double sTotalBalance,double totalIn,double totalOut,double totalBalance);

    void onFail();
}
