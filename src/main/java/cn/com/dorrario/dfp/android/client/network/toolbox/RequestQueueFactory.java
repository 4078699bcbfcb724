package cn.com.dorrario.dfp.android.client.network.toolbox;

import android.content.Context;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * 请求队列：不缓存；结果在网络线程上直接回调，主线程上阻塞等待的调用也能拿到结果
 */
public class RequestQueueFactory {

    public static RequestQueue create(Context context) {
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2,
                new ExecutorDelivery(Runnable::run));
        queue.start();
        return queue;
    }
}
