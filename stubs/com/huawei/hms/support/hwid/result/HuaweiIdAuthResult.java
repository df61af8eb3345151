// Stand-in for Huawei HMS sign-in: the sign-in screen's result, a status and the account, as JSON.
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiIdAuthResult {
    private Status status;
    private AuthHuaweiId huaweiId;

    public HuaweiIdAuthResult() {
    }

    public HuaweiIdAuthResult(Status status, AuthHuaweiId huaweiId) {
        this.status = status;
        this.huaweiId = huaweiId;
    }

    public Status getStatus() {
        return status;
    }

    public AuthHuaweiId getHuaweiId() {
        return huaweiId;
    }

    public String toJson() throws JSONException {
        JSONObject json = new JSONObject().put("status", new JSONObject()
                .put("statusCode", status.getStatusCode()).put("statusMessage", status.getStatusMessage()));
        if (huaweiId != null) {
            json.put("account", new JSONObject()
                    .put("openId", huaweiId.getOpenId()).put("displayName", huaweiId.getDisplayName()));
        }
        return json.toString();
    }

    public HuaweiIdAuthResult fromJson(String jsonText) throws JSONException {
        JSONObject json = new JSONObject(jsonText);
        JSONObject statusJson = json.getJSONObject("status");
        status = new Status(statusJson.getInt("statusCode"), statusJson.getString("statusMessage"), null);
        JSONObject account = json.optJSONObject("account");
        huaweiId = account == null ? null : new AuthHuaweiId(account.getString("openId"), account.getString("displayName"));
        return this;
    }
}
