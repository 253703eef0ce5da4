/*
 * Stand-in for LeanCloud's SDK class AVInstallation: this device's "_Installation" object in the
 * store (push registration saves it with the current user), with an id made on first use.
 */
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AVInstallation extends AVObject {

    public AVInstallation() {
        super("_Installation");
    }

    public static AVInstallation getCurrentInstallation() {
        List<HashMap<String, Object>> rows = AVStore.rows("_Installation");
        if (!rows.isEmpty()) {
            return (AVInstallation) AVStore.load("_Installation", rows.get(0));
        }
        AVInstallation installation = new AVInstallation();
        installation.put("installationId", UUID.randomUUID().toString());
        return installation;
    }

    public String getInstallationId() {
        return getString("installationId");
    }
}
