/*
 * Base subscriber for ApiService observables. Subclasses supply onResult and onFailed and may
 * override handleErrorCode. onNext sorts each answer into success, server error or HTTP error, and
 * HTTP errors are routed into onError so they end the same way as network failures.
 */
package com.cyrenex.nimbledot2020.http;

import com.cyrenex.nimbledot2020.http.exception.ExceptionUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;

/**
 * Body code 1 goes to onResult, any other body code to handleErrorCode. An HTTP error status and
 * any failure (network, parse) are shown by ExceptionUtils and then reported by onFailed.
 */
public abstract class BaseObserver<T extends BaseResponse> implements Observer<Response<T>> {

    private static final int CODE_SUCCESS = 1;

    private CompositeDisposable mDisposables;

    /**
     * Without a container the subscription is not tracked and runs on after its screen closes.
     */
    public BaseObserver() {
    }

    /**
     * The subscription joins disposables, which its screen disposes when it is destroyed, so that
     * no answer reaches a closed screen.
     */
    public BaseObserver(CompositeDisposable disposables) {
        mDisposables = disposables;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Without a container the Disposable is dropped, and nothing here can cancel the request.
        if (mDisposables != null) {
            mDisposables.add(d);
        }
    }

    @Override
    public void onNext(Response<T> response) {
        // A non-2xx status becomes an HttpException through onError, so onFailed follows it just
        // as it does for network failures.
        if (!response.isSuccessful()) {
            onError(new retrofit2.HttpException(response));
            return;
        }
        T body = response.body();
        // A missing body, as with a 204, counts as success with the HTTP message. onResult must
        // then cope with response.body() being null.
        if (body == null) {
            onResult(CODE_SUCCESS, response.message(), response);
        } else if (body.getCode() == CODE_SUCCESS) {
            onResult(body.getCode(), body.getMsg(), response);
        } else {
            // A server error code does not reach onFailed. A subclass that needs to reset its
            // screen on such a code must override handleErrorCode.
            handleErrorCode(body.getCode(), body.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        ExceptionUtils.handleException(e);
        onFailed();
    }

    @Override
    public void onComplete() {
    }

    public void handleErrorCode(int code, String message) {
        ExceptionUtils.serviceException(code, message);
    }

    protected abstract void onFailed();

    protected abstract void onResult(int code, String message, Response<T> response);
}
