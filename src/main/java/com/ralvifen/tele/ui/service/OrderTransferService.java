/*
 * Each poll is split across two threads. PollThread only sleeps and then sends message 1. The
 * handler builds and sends the order-list request through EasyHttp, and it runs on the thread that
 * constructs the service, which for an Android service is the main thread. The static running flag
 * is the one stop switch, and both sides read it. onDestroy clears the flag, wakes the sleeping
 * thread and drops queued messages, so no new request starts after the service is destroyed.
 */
package com.ralvifen.tele.ui.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleOwner;

import com.ralvifen.tele.ui.activity.VideoTurnActivity;
import com.xq.tele.R;

import app.login.network.http.request.VideoOrderListRequest;
import com.app.tele.http.model.VideoOrderListBean;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;

import java.util.List;

/**
 * Polls the order list until the item for taskId reaches status 3, then stops and posts a
 * notification. taskId, appContext and running are static and are set by start.
 */
public class OrderTransferService extends Service {
    /**
     * Created once for each service instance in onCreate. A repeated start does not create a
     * second thread.
     */
    public OrderTransferService.PollThread pollThread;
    /**
     * Static and true by default, so it outlives a service instance and is shared by the poll loop
     * and every handler call.
     */
    public static boolean running = true;
    public static Context appContext;
    public static int taskId;
    /**
     * Milliseconds passed to Thread.sleep. It starts at 1 for a quick first poll and becomes 30000
     * after that; checkPending delays the switch by one pass.
     */
    public int pollInterval = 1;
    public boolean checkPending = true;


    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The running check drops any message that arrives after polling has stopped, such as
            // the one sent after the sleep is interrupted.
            if (msg.what == 1 && isRunning()) {
                Log.i("log", "handleMessage:查询中");

                VideoOrderListRequest orderListRequest = new VideoOrderListRequest();
                // appContext is cast to LifecycleOwner and OnHttpListener, so the context given to start must be both,
                // or this throws ClassCastException.
                PostRequest httpRequest = com.hjq.http.EasyHttp.post((LifecycleOwner) appContext).api(orderListRequest);
                httpRequest.request(new HttpCallback<VideoOrderListBean>((OnHttpListener) appContext) {
                    @Override
                    public void onSucceed(VideoOrderListBean orderListResponse) {
                        // Any other code, and onFail as well, leaves running untouched, so polling
                        // continues and the next message retries.
                        if (orderListResponse.getCode() == 200) {
                            List<VideoOrderListBean.VideoOrder> orderList = orderListResponse.getData();
                            for (int i = 0; i < orderList.size(); i++) {
                                if (3 == orderList.get(i).getTransferStatus() && taskId ==orderList.get(i).getTeleVideoOrderId()) {
                                    Log.i("OrderTransferService"," 转写完成");
                                    // running is cleared first so the poll thread leaves its loop.
                                    // postNotification comes last and uses the service's own
                                    // context, because onDestroy has just set appContext to null.
                                    setRunning(false);
                                    stopService(new Intent(appContext, OrderTransferService.class));
                                    onDestroy();
                                    postNotification();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                        Log.i("onFail"," = "+e.getMessage());
                    }
                });
            }
        }
    };


    public class PollThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (isRunning()) {
                try {
                    // Trace: on pass 1, pollInterval is 1 and checkPending is true, so the flag is
                    // cleared and the thread sleeps 1 ms. On pass 2, checkPending is false, so
                    // pollInterval becomes 30000. From then on this block is skipped and each poll
                    // waits 30 s.
                    if (pollInterval != 30 * 1000) {
                        if (pollInterval == 1 && !checkPending) {
                            pollInterval = 30 * 1000;
                        } else if (pollInterval == 1 && checkPending) {
                            checkPending = false;
                        }
                    }
                    // An interrupt from onDestroy cuts the sleep short. The exception is only
                    // printed, a message is still sent, and the loop then ends because running is
                    // false.
                    Thread.sleep(pollInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pollThread = new OrderTransferService.PollThread();
        pollThread.start();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * The statics are written before startService so the poll thread sees them on its first pass.
     * If the service already exists, only these statics change, and the thread from onCreate, if
     * it is still looping, polls with the new values. Passing run as false makes the loop stop at
     * its next check.
     */
    public static void start(Context context, int mtaskId, boolean run) {
        Intent intent = new Intent(context, OrderTransferService.class);
        appContext = context;
        taskId = mtaskId;
        running = run;
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("OrderTransferService", "订单轮询服务关闭");
        // Polling ends here: the thread is woken from its sleep to see running cleared.
        setRunning(false);
        pollThread.interrupt();
        // Removing queued messages means no request starts from a message that was sent just
        // before destroy.
        handler.removeCallbacksAndMessages(null);
        // Drops the reference to the caller's context; start must set it again before any later
        // poll.
        appContext = null;
    }

    public static boolean isRunning() {
        return running;
    }

    public static boolean setRunning(boolean running) {
        OrderTransferService.running = running;
        return running;
    }

    /**
     * 弹出Notification
     */
    @SuppressLint("WrongConstant")
    private void postNotification() {
        String newChannelId = "com.example.test";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later require a channel for each notification. Creating a channel again
        // with an existing id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(newChannelId, "TEST", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Tapping the notification opens VideoTurnActivity. A mutability flag such as
        // FLAG_IMMUTABLE is required when creating a PendingIntent on API 31 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(OrderTransferService.this, 0, new Intent(OrderTransferService.this, VideoTurnActivity.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(this, newChannelId)
                // 设置标题
                .setContentTitle(getResources().getString(R.string.app_name))
                // 设置内容
                .setContentText("音频转写完成，点击查看详情")
                // 设置通知时间
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.logo) // 设置小图标
                .setAutoCancel(true)
                // 设置通知图标
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.logo))
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setFullScreenIntent(pendingIntent, true)
                .setDefaults(Notification.PRIORITY_MAX);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(String.valueOf(Notification.PRIORITY_MAX))
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 设置可见性为公开，展示通知的全部内容
                    .setColor(getResources().getColor(R.color.white));
            builder.setFullScreenIntent(PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE), true);
        }
        // The fixed id 1 means each new completion replaces the previous notification rather than
        // adding another.
        notificationManager.notify(1, builder.build());
    }
}
