package com.apps.appupgrede.module.net;

/**
 * Receives a reply that passed the module's success rule.
 */
public abstract class NetCallBack<T> {

    protected abstract void onSuccess(T t);
}
