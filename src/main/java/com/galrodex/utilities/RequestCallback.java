/*
 * Gets one DodRequest outcome on its worker thread; receivers cast the Object parameters.
 */
package com.galrodex.utilities;

/**
 * The outcome of a DodRequest: the reply's JSONObject, or the exception that ended it.
 */
public interface RequestCallback {
    void onSuccess(Object result);

    void onFail(Object exception);
}
