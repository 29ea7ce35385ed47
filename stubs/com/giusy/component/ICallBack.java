// Small working replacement of the giusy component library (no registry serves it): the dialogs' OK callback.
package com.giusy.component;

public interface ICallBack {
    void onSuccess();
}
