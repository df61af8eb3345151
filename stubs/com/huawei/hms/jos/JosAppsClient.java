// Stand-in for Huawei HMS JOS: init succeeds and keeps its parameters.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
    public static AppParams initParams;

    public Task<Void> init(AppParams appParams) {
        initParams = appParams;
        return Task.succeeded(null);
    }
}
