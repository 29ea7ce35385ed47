/*
 * Reports an async result: an untyped ArrayList on success, or a failure with no details.
 */
package com.veldalin.wholesale.impl;

import java.util.ArrayList;

public interface IArrayListCallBack {
    void onSuccess(ArrayList datas);

    void onFail();
}
