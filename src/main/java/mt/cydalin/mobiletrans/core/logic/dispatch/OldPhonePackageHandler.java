/*
 * Handles packages on the sending side, used while the local role is not new phone. Every package
 * here is decoded as text. Receiver responses (type 5) update local progress and the
 * DataProviderManager for that connection, and device info (type 11) records the remote platform
 * and availability and then runs the transfer-again check.
 */
package mt.cydalin.mobiletrans.core.logic.dispatch;

import android.content.Context;

import com.google.gson.Gson;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.logic.bean.DeviceInfo;
import mt.cydalin.mobiletrans.core.logic.bean.FileReceiveInfo;
import mt.cydalin.mobiletrans.core.logic.bean.NotifyDeviceInfo;
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo;
import mt.cydalin.mobiletrans.core.logic.transfer.DataProviderManager;
import mt.cydalin.mobiletrans.core.logic.transfer.TransferProgressHelp;
import mt.cydalin.mobiletrans.core.logic.transfer.TransferStartHelp;
import mt.cydalin.mobiletrans.core.net.iml.SocketClient;
import mt.cydalin.mobiletrans.core.net.protocol.VarLengthPackage;
import mt.cydalin.mobiletrans.core.net.protocol.VarLengthPackageHeader;

 class OldPhonePackageHandler {
    private Context mContext;
    private Gson gson = new Gson();

    public OldPhonePackageHandler(Context context) {
        mContext = context;
    }

    public void onPackageReceive(VarLengthPackage varLengthPackage, SocketClient socketClient) {
        VarLengthPackageHeader header = varLengthPackage.getHeader();
        // Unlike the new-phone handler, this one never expects raw data, so every body is decoded
        // with the platform default charset.
        String stringBody = new String(varLengthPackage.getPackageData(),
                header.getHeaderLength(), header.bodyLength);
        // transfer receiver response
        if (header.type == 5) {
            FileReceiveInfo info = gson.fromJson(stringBody, FileReceiveInfo.class);

            KLog.e("catch_info_test--TYPE_TRANSFER_RECEIVER--", info.toString());
            TransferProgressHelp.getInstance().onTransferProgress(mContext, info);
            // Progress is keyed by the connection's name, so each connected client is tracked on
            // its own.
            DataProviderManager.getInstance().onTransferProgress(socketClient.getName(),info);
        } else if (header.type == 8) {
            // This package is parsed and logged only; nothing else uses it.
            NotifyDeviceInfo deviceInfo = gson.fromJson(stringBody, NotifyDeviceInfo.class);
            KLog.e("catch_info_test--TYPE_DEVICE_INFO--", deviceInfo.toString());

        } else if (header.type == 11) {
            DeviceInfo deviceInfo = gson.fromJson(stringBody, DeviceInfo.class);
            KLog.e("TAGTRANS_TRANSFER_TEST", "catch_info_test--remote device info ="+ deviceInfo.toString());
            ConstantInfo.INSTANCE.setRemoteAndroid(deviceInfo.from == 1);
            ConstantInfo.INSTANCE.setRemoteAvailable(deviceInfo.available);
            // The check runs on every device info, without the change and newPhone test the
            // receiving side applies, and the local role stays as it is.
            TransferStartHelp.getInstance().onTransferAgainCheck(mContext, deviceInfo);
        }
    }
}
