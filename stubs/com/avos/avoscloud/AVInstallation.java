package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's AVInstallation: the "_Installation" object of this device, which push
 * registration saves with the current user.
 */
public class AVInstallation extends AVObject {
    private static AVInstallation current;

    public AVInstallation() {
        super("_Installation");
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
        }
        return current;
    }

    public String getInstallationId() {
        return getObjectId();
    }
}
