/*
 * Holds the game-side details of one player report (user, token, server, role, level and an op
 * code) and checks them with checkGameData before use. The defaults make an untouched object fail:
 * op starts at 0, and serverid 1 with role_id "0" requires the matching names to be set.
 */
package com.sy277.sdk.model;

import android.text.TextUtils;

import com.sy277.sdk.utils.L;

public class GameDataParams {

    private String username = "";
    private String token = "";
    /**
     * Default 1 means servername is required unless another positive server id is set.
     */
    private int serverid = 1;
    private String servername = "";
    /**
     * Default "0" means role_name is required unless a real role id is set.
     */
    private String role_id = "0";
    private String role_name = "";
    private int game_level = 0;
    /**
     * Starts at 0, outside the accepted 1 to 3, so callers must set it.
     */
    private int op = 0;

    /**
     * Returns false at the first broken rule, in the order written, and also rewrites fields: null
     * role_id becomes "0", empty servername or role_name becomes "". Example: serverid 7,
     * servername null, role_id "42", role_name null, username and token set, level 3, op 2 passes
     * and leaves both names as "".
     */
    public boolean checkGameData() {
        if (serverid <= 0) {
            L.e("reFreshGameData : serverid不能为0！");
            return false;
        }
        if (serverid == 1 && TextUtils.isEmpty(servername)) {
            L.e("reFreshGameData : serverid为1时，servername必填！");
            return false;
        }

        // Runs before the role_name rule, so a null id is treated as the default "0" and then
        // requires role_name.
        if(role_id==null){
            role_id = "0";
        }
        if ("0".equals(role_id) && TextUtils.isEmpty(role_name)) {
            L.e("reFreshGameData : role_id为0时，role_name必填！");
            return false;
        }

        if (TextUtils.isEmpty(username)) {
            L.e("reFreshGameData : username必填！");
            return false;
        }
        if (TextUtils.isEmpty(token)) {
            L.e("reFreshGameData : token必填！");
            return false;
        }


        // Only reached with serverid other than 1 when the name is empty, since the serverid 1
        // case already returned false.
        if (TextUtils.isEmpty(servername)) {
            servername = "";
        }

        if (TextUtils.isEmpty(role_name)) {
            role_name = "";
        }

        if (game_level < 0) {
            L.e("reFreshGameData : game_level不能为负数！");
            return false;
        }

        // Example: op 0 or 4 fails; only 1, 2 and 3 pass.
        if (op < 1 || op > 3) {
            L.e("reFreshGameData : op只能为1,2,3！");
            return false;
        }


        return true;
    }


    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public int getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public int getGame_level() {
        return game_level;
    }

    public int getOp() {
        return op;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setGame_level(int game_level) {
        this.game_level = game_level;
    }

    public void setOp(int op) {
        this.op = op;
    }

    @Override
    public String toString() {
        return "GameDataParams{" +
                "username='" + username + '\'' +
                ", token='" + token + '\'' +
                ", serverid=" + serverid +
                ", servername='" + servername + '\'' +
                ", role_id=" + role_id +
                ", role_name='" + role_name + '\'' +
                ", game_level=" + game_level +
                ", op=" + op +
                '}';
    }
}
