package com.ralbenia.xnjh.common_utils.rxbus;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The process's one event bus. Each event is posted with a tag, and subscribers receive the
 * events of their class that carry their tag.
 */
public class RxBus {
    private static final RxBus sDefault = new RxBus();

    private final Subject<Object[], Object[]> mBus = new SerializedSubject<>(PublishSubject.<Object[]>create());

    public static RxBus getDefault() {
        return sDefault;
    }

    public void post(String tag, Object event) {
        mBus.onNext(new Object[]{tag, event});
    }

    public <T> Observable<T> toObservable(final Class<T> eventType, final String tag) {
        return mBus.filter(new Func1<Object[], Boolean>() {
            @Override
            public Boolean call(Object[] tagged) {
                return tag.equals(tagged[0]) && eventType.isInstance(tagged[1]);
            }
        }).map(new Func1<Object[], T>() {
            @Override
            public T call(Object[] tagged) {
                return eventType.cast(tagged[1]);
            }
        });
    }
}
