// Stand-in for Huawei HMS games: a player worked out from the account and the sign time, its token and
// signatures SHA-256 digests of them (the stand-in's HMS server signs nothing with a key).
package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class Player {
    private final String playerId, displayName, openId, accessToken, openIdSign, playerSign, signTs;

    public Player(AuthHuaweiId account, long signTime) {
        openId = account.getOpenId();
        displayName = account.getDisplayName();
        signTs = String.valueOf(signTime);
        playerId = sign("player:" + openId).substring(0, 16);
        accessToken = sign("token:" + openId + ":" + signTs);
        openIdSign = sign(openId + signTs);
        playerSign = sign(playerId + signTs);
    }

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getPlayerId() { return playerId; }

    public String getDisplayName() { return displayName; }

    public String getOpenId() { return openId; }

    public String getAccessToken() { return accessToken; }

    public String getOpenIdSign() { return openIdSign; }

    public String getPlayerSign() { return playerSign; }

    public String getSignTs() { return signTs; }

    /** A player new to the game. */
    public int getLevel() { return 1; }
}
