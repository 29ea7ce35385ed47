/*
 * Single-method callback that hands back one message string; it has no failure path.
 */
package com.veldalin.wholesale.impl;

public interface IStringCallBack {
    void onSuccess(String message);
}
