/*
 * Hands over a parsed JSONArray on success; onFail reports failure with no data.
 */
package com.veldalin.wholesale.impl;

import org.json.JSONArray;

public interface IJsonArrayCallBack {
    void onSuccess(JSONArray response);

    void onFail();
}
