/*
 * Hands over a parsed JSONObject on success; onFail reports failure with no data.
 */
package com.veldalin.wholesale.impl;

import org.json.JSONObject;

public interface IJsonObjectCallBack {
    void onSuccess(JSONObject response);

    void onFail();
}
