// Stand-in for the absent native iCloud bridge (libicloud is not available): every call answers that the service cannot be reached.
package com.cydalin.icloud;

import cydalin.icloud.data.management.ICloudType;

public class ICloudJni {
    /**
     * The login result the app shows as a network error.
     */
    public static final int NOT_AVAILABLE = 701;

    public void SetCallBackFunc() {
    }

    public void SetDownloadPath(String path) {
    }

    public int iCloudWebLogin(String appId, String account, String password, int flag) {
        return NOT_AVAILABLE;
    }

    public int cancelAll() {
        return NOT_AVAILABLE;
    }

    public int requestInfoForType(ICloudType type) {
        return NOT_AVAILABLE;
    }

    public int downloadDataForType(ICloudType type) {
        return NOT_AVAILABLE;
    }
}
