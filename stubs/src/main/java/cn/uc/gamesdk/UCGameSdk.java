/*
 * Stand-in for the game platform SDK: sign-in, billing and its exit dialog are not rebuilt.
 * It delivers the SDK's events to the registered receivers' @Subscribe methods; pay always
 * answers unpaid (order created, then the user left payment).
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk sdk = new UCGameSdk();
    private final Set<SDKEventReceiver> receivers = new CopyOnWriteArraySet<>();

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) {
        // Init checks only that gameParams holds a ParamInfo before firing its event; the platform
        // SDK runs its own setup first.
        if (params.get("gameParams") instanceof ParamInfo) {
            send(1);
        } else {
            send(2, "gameParams missing");
        }
    }

    public void login(Activity activity, SDKParams params) {
        // Login succeeds at once, with a fresh random UUID string as its only argument, and shows
        // no sign-in screen.
        send(4, UUID.randomUUID().toString());
    }

    public void submitRoleData(Activity activity, SDKParams params) {
        Log.i(TAG, "submitRoleData " + params);
    }

    public void pay(Activity activity, SDKParams params) {
        Log.i(TAG, "pay " + params);
        OrderInfo order = new OrderInfo();
        send(7, order);
        send(8, order);
    }

    public void exit(Activity activity, SDKParams params) {
        send(15, "exit");
    }

    private void send(int event, Object... args) {
        for (SDKEventReceiver receiver : receivers) {
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || subscribe.event() != event) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(receiver, method.getParameterTypes().length == 0 ? new Object[0] : args);
                } catch (Exception e) {
                    Log.e(TAG, "event " + event, e);
                }
            }
        }
    }
}
