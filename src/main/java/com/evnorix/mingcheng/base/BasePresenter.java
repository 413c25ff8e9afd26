package com.evnorix.mingcheng.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of every presenter. Java, because presenters read the view both as getView() and as view.
 * detachView disposes the presenter's requests, so no late result reaches a view that is gone.
 */
public class BasePresenter<V extends IView> implements IPresenter<V> {
    private V view;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void attachView(V mView) {
        view = mView;
    }

    @Override
    public void detachView() {
        mCompositeDisposable.clear();
        view = null;
    }

    public V getView() {
        return view;
    }

    public void addSubscription(Disposable d) {
        mCompositeDisposable.add(d);
    }
}
