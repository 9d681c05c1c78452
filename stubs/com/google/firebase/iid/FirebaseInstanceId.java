// Stand-in for firebase-iid's FirebaseInstanceId: the real one gets its token from Google Play
// services, which this host lacks. Here the id and token are made once and kept on this device,
// and the task (the served gms Tasks API) completes with them.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = app.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
            if (!prefs.contains("token")) {
                String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
                prefs.edit().putString("id", id).putString("token", id + ":" + UUID.randomUUID()).apply();
            }
            final String id = prefs.getString("id", null);
            final String token = prefs.getString("token", null);
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return id;
                }

                @Override
                public String getToken() {
                    return token;
                }
            });
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
    }
}
