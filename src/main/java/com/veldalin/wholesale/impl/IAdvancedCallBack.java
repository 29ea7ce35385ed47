/*
 * Delivers five search strings: filter, document type, status, start date and end date.
 */
package com.veldalin.wholesale.impl;

public interface IAdvancedCallBack {
    void onSuccess(String filter, String docType, String status, String startDate, String endDate);
}
