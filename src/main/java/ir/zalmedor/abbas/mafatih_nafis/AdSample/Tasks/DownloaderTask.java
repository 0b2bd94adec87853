/*
 * Downloads the text at a URL asynchronously with OkHttp and reports the outcome to one listener
 * on the main thread. execute enqueues the call, OkHttp then invokes onFailure or onResponse on
 * its own thread, and each of those posts the result through a Handler on the context's main
 * looper. No per-request state is kept, so the same instance can be executed repeatedly, as
 * AdSample does for its two downloads.
 */
package ir.zalmedor.abbas.mafatih_nafis.AdSample.Tasks;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloaderTask implements Callback {
    private Context mContext;
    private OnTaskCompleteListener onTaskCompleteListener;


    public DownloaderTask(OnTaskCompleteListener onTaskCompleteListener, Context mContext) {
        this.onTaskCompleteListener = onTaskCompleteListener;
        this.mContext = mContext;
    }

    public void execute(String path) {
        // A new client is built for every call, so nothing is shared between requests.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(path).build();
        client.newCall(request).enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onTaskCompleteListener.onTaskComplete(false, "");
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // The body is read on the callback thread before posting, so only the finished string
            // reaches the main thread. Bodies of non-2xx responses are read too and are reported
            // as failures through isSuccessful.
            final String mResponse=response.body().string();
            new Handler(mContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onTaskCompleteListener.onTaskComplete(response.isSuccessful(), mResponse);
                }
            });
        } catch (Exception e) {
            // A failure while reading the body is reported like onFailure: a failed download with
            // an empty response.
            new Handler(mContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onTaskCompleteListener.onTaskComplete(false, "");
                }
            });
        }
    }


    public interface OnTaskCompleteListener {
        void onTaskComplete(Boolean isSuccess, String response);
    }
}
