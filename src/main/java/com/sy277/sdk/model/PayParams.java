/*
 * Carries one payment request (user, token, amount, server, role, product and order fields) to
 * other SDK code; it only stores values and runs no checks. Fields are public and also have
 * getters and setters, so both routes read and write the same values.
 */
package com.sy277.sdk.model;

public class PayParams {
    public String username;
    public String token;
    /**
     * float, so fractional amounts keep only float precision; it is 0 until set.
     */
    public float amount;
    /**
     * Server id is a string here, defaulting to "1", unlike the int in GameDataParams.
     */
    public String serverid = "1";
    public String extendsinfo;
    public String gameid;
    public String pid;
    /**
     * Server and role names default to empty strings, while username, token, gameid, pid,
     * product_name, extendsinfo and out_trade_no start as null.
     */
    public String servername = "";
    public String role_id = "";
    public String role_name = "";
    public String product_name;
    public String out_trade_no;

    public float getAmount() {
        return amount;
    }

    public String getPid() {
        return pid;
    }

    public String getProduct_name() {
        return product_name;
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

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getServerid() {
        return serverid;
    }

    public String getExtendsinfo() {
        return extendsinfo;
    }

    public String getGameid() {
        return gameid;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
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

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setExtendsinfo(String extendsinfo) {
        this.extendsinfo = extendsinfo;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null" through string concatenation, and the amount prints
        // in float form such as 6.0.
        return "PayParams{" +
                "username='" + username + '\'' +
                ", token='" + token + '\'' +
                ", amount=" + amount +
                ", serverid='" + serverid + '\'' +
                ", extendsinfo='" + extendsinfo + '\'' +
                ", gameid='" + gameid + '\'' +
                ", pid='" + pid + '\'' +
                ", servername='" + servername + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", product_name='" + product_name + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                '}';
    }
}
