package io.selvedex.sdk.component;

import io.selvedex.sdk.config.ConfigLoader;
import io.selvedex.sdk.network.ListenerHolder;
import io.selvedex.sdk.network.UdpSender;
import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.storage.DataRegistry;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The Wi-Fi ping: a UDP message with the device's ids to the address the config holds. After a
 * ping goes out it repeats every configured period until Wi-Fi is lost.
 */
public final class SocketClientManager {
    public final DataRegistry dataRegistry;
    public Timer timer;
    public final ListenerHolder listenerHolder;

    public SocketClientManager(DataRegistry dataRegistry) {
        this.dataRegistry = dataRegistry;
        this.listenerHolder = new ListenerHolder(new ListenerHolder.Listener() {
            @Override
            public void onComplete() {
                // Only the first completed ping starts the repeat; later completions find the
                // timer already set.
                if (timer == null) {
                    timer = new Timer();
                    // First delay and period are both skPingPeriod, in milliseconds as
                    // Timer.schedule takes them.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The address is read on every tick, so a newer stored value applies
                            // to the next ping. The payload is null while no adid is stored.
                            new UdpSender(dataRegistry.getString(ParamKey.STRING_S3_CONFIG_SK_IP_PORT, ConfigLoader.skIpPort), buildPayload()).send();
                        }
                    }, ConfigLoader.skPingPeriod, ConfigLoader.skPingPeriod);
                }
            }

            @Override
            public void onError() {
                AbxLog.d("SKB:: ping was not sent", true);
            }
        });
    }

    /** The ping, or null (nothing to send) while the device has no id. */
    public String buildPayload() {
        String adid = dataRegistry.getString(ParamKey.STRING_ADID, null);
        if (adid == null) return null;
        try {
            // JSONObject drops a key put with a null value, so a missing appkey or package name is
            // absent, not null.
            return new JSONObject()
                    .put("ver", ConfigLoader.skPingVersion)
                    .put("appkey", dataRegistry.getString(ParamKey.STRING_APPKEY, null))
                    .put("adid", adid)
                    .put("package_name", dataRegistry.getString(ParamKey.STRING_PACKAGE_NAME, null))
                    .toString();
        } catch (JSONException e) {
            // Treated as nothing to send.
            return null;
        }
    }
}
