// Stand-in for the plug SDK's PlugManager: its server is not here, so it keeps, in order, what the game
// told it (init, login, role, pay, exit), one line each, for a run to read.
package com.mqaw.plug;

import android.app.Activity;

import com.mqaw.plug.entity.RoleInfo;

import java.util.ArrayList;
import java.util.List;

public class PlugManager {
    private static final PlugManager INSTANCE = new PlugManager();
    public final List<String> told = new ArrayList<>();

    public static PlugManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appId, String channelId) {
        told.add("init " + appId + " " + channelId);
    }

    public void login(String userId, String userName) {
        told.add("login " + userId + " " + userName);
    }

    public void setGameRoleInfo(String userId, String userName, RoleInfo roleInfo) {
        told.add("role " + userId + " " + userName + " " + roleInfo);
    }

    public void pay(String orderId, String payOrderId, String userId, String userName, RoleInfo roleInfo,
                    String productId, String productName, int price, String currency) {
        told.add("pay " + orderId + " " + payOrderId + " " + userId + " " + userName + " " + roleInfo + " "
                + productId + " " + productName + " " + price + " " + currency);
    }

    public void exit() {
        told.add("exit");
    }
}
