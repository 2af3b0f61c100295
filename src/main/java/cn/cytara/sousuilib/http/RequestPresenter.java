package cn.cytara.sousuilib.http;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Enqueues a call and hands its answer or failure, with the request type, to the listener on the
 * main thread. A reply with a non-2xx status counts as a failure.
 */
public class RequestPresenter {
    private ReceiveListener receiveListener;
    /**
     * Main looper, so listener callbacks may touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public RequestPresenter(ReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    /**
     * type comes back unchanged with the result, letting one listener tell requests apart.
     */
    public <T> void sendParams(Call<T> call, final int type) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, final Response<T> response) {
                // Posted so the listener always runs on the main thread, whatever thread delivered
                // the callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            receiveListener.onSuccess(response, type);
                        } else {
                            // Text is "code message", e.g. "404 Not Found".
                            receiveListener.onFailure(response.code() + " " + response.message(), type);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<T> call, final Throwable t) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // getMessage() may be null, so listeners must accept a null message.
                        receiveListener.onFailure(t.getMessage(), type);
                    }
                });
            }
        });
    }
}
