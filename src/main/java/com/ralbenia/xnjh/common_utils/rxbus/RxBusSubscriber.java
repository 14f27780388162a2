package com.ralbenia.xnjh.common_utils.rxbus;

import rx.Subscriber;

/**
 * Hands each event from the bus to receive.
 */
public abstract class RxBusSubscriber<T> extends Subscriber<T> {
    @Override
    public void onNext(T t) {
        receive(t);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    public abstract void receive(T t);
}
