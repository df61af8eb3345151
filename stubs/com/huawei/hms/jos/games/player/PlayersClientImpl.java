// Stand-in for Huawei HMS games: the player of the HUAWEI ID signed in on this "device".
package com.huawei.hms.jos.games.player;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

public class PlayersClientImpl {
    /**
     * Ignores isRequirePlayerId; HMS omits the playerId when it is false.
     */
    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        if (HuaweiIdAuthManager.signedIn == null) {
            return Task.failed(new ApiException(new Status(HuaweiIdAuthManager.SIGN_IN_REQUIRED, "sign in required", null)));
        }
        return Task.succeeded(new Player(HuaweiIdAuthManager.signedIn, System.currentTimeMillis()));
    }
}
