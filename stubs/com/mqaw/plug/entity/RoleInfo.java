// Stand-in for the plug SDK's RoleInfo: the game role that the game reports.
package com.mqaw.plug.entity;

public class RoleInfo {
    private String gameRoleID, gameRoleName, serverID, serverName, gameRoleLevel, vipLevel;

    public void setGameRoleID(String gameRoleID) { this.gameRoleID = gameRoleID; }

    public void setGameRoleName(String gameRoleName) { this.gameRoleName = gameRoleName; }

    public void setServerID(String serverID) { this.serverID = serverID; }

    public void setServerName(String serverName) { this.serverName = serverName; }

    public void setGameRoleLevel(String gameRoleLevel) { this.gameRoleLevel = gameRoleLevel; }

    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }

    @Override
    public String toString() {
        return String.join("/", gameRoleID, gameRoleName, serverID, serverName, gameRoleLevel, vipLevel);
    }
}
