/*
 * Base RxJava subscriber that ties a request to the loading dialog. Subclasses supply _onNext and
 * _onError. Completion or an error dismisses the dialog, and a user cancelling it unsubscribes.
 * Callers must call showProgressDialog themselves. The handler is made in the constructor on the
 * constructing thread and is dropped after the first dismissal.
 */
package zyt.v4.android.subscriber.progress;

import android.content.Context;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import rx.Subscriber;

import zyt.v4.android.base.BaseException;

public abstract class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {

    private ProgressHandler dialogHandler = null;

    public ProgressSubscriber(Context context, boolean isShow) {
        // Passing cancelable as true lets a user's cancel reach onCancelProgress and stop the
        // request.
        dialogHandler = new ProgressHandler(context, this, true, isShow);
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    public void showProgressDialog() {
        if (dialogHandler != null) {
            dialogHandler.obtainMessage(ProgressHandler.SHOW_PROGRESS).sendToTarget();
        }
    }

    protected abstract void _onNext(T t);

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    private void dismissProgressDialog() {
        if (dialogHandler != null) {
            dialogHandler.obtainMessage(ProgressHandler.DISMISS_PROGRESS).sendToTarget();
            // Nulling the handler makes later show and dismiss calls no-ops, so the dialog is
            // dismissed at most once per subscriber.
            dialogHandler = null;
        }
    }

    protected abstract void _onError(String message);

    @Override
    public void onError(Throwable e) {
        System.out.println("=======================>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (e instanceof HttpException) {
            // For HTTP errors the error body is only printed, and it does not affect the message
            // given to _onError.
            ResponseBody body = ((HttpException) e).response().errorBody();
            if (body != null) {
                try {
                    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>" + body.string());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        e.printStackTrace();
        // Only a BaseException's own message is passed on. Every other error, HTTP failures
        // included, gets the fixed generic text.
        if (e instanceof BaseException) {
            _onError(e.getMessage());
        } else {
            _onError("请求失败，请稍后再试...");
        }
        dismissProgressDialog();
    }

    @Override
    public void onCancelProgress() {
        // The guard avoids unsubscribing a subscription that has already ended.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }

}
