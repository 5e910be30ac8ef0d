/*
 * Sets up Paper storage when the process starts and fetches the notification list on request. Each
 * successful fetch empties the shared list, refills it and then passes it to the registered
 * callback, if there is one.
 */
package com.ixrolin.IxroLin.helper;

import android.app.Application;

import com.ixrolin.IxroLin.interfaces.GetDataService;
import com.ixrolin.IxroLin.interfaces.NotificationReceiver;
import com.ixrolin.IxroLin.models.Notification;
import com.ixrolin.IxroLin.models.NotificationResp;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RailoApplication extends Application {
    /**
     * Refilled in place, so the adapters that hold this list see each new batch.
     */
    public List<Notification> notifications = new ArrayList<>();
    /**
     * Optional; when it is null, a fetch still refreshes the list without telling anyone.
     */
    public NotificationReceiver notificationCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity starts, so Paper is set up before the screens read from it.
        Paper.init(this);
    }

    public void callNotificationsService() {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        service.getNotifications().enqueue(new Callback<NotificationResp>() {
            @Override
            public void onResponse(Call<NotificationResp> call, Response<NotificationResp> response) {
                NotificationResp body = response.body();
                // A missing body or a null response keeps the previous notifications.
                if (body == null || body.getResponse() == null) {
                    return;
                }
                notifications.clear();
                notifications.addAll(body.getResponse());
                if (notificationCallback != null) {
                    notificationCallback.onNotificationReceiving(notifications);
                }
            }

            // A failure keeps the current list and tells no one.
            @Override
            public void onFailure(Call<NotificationResp> call, Throwable t) {
            }
        });
    }
}
