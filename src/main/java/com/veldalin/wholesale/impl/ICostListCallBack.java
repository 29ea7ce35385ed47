/*
 * Success delivers the raw cost list with one total amount; onFail carries nothing.
 */
package com.veldalin.wholesale.impl;

import java.util.ArrayList;

public interface ICostListCallBack {
    void onSuccess(ArrayList datas, double totalAmount);

    void onFail();
}
