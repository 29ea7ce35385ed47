package com.veldalin.wholesale.impl;

import java.util.ArrayList;

public interface IDocumentListCallBack {
    /**
     * The raw list arrives with its tax-less, tax and order totals.
     */
    void onSuccess(ArrayList datas, double taxAmount, double tax, double amount);

    void onFail();
}
