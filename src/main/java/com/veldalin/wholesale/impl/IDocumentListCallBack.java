package com.veldalin.wholesale.impl;

import java.util.ArrayList;

public interface IDocumentListCallBack {
    /**
     * The raw list arrives with its amount, received and outstanding totals.
     */
    void onSuccess(ArrayList datas, double amount, double moneyReceived, double outStanding);

    void onFail();
}
