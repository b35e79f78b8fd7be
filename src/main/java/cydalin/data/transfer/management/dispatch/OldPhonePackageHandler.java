/*
 * Handles packages on the sending side. Type 5 progress reports from the receiver go both to local
 * progress tracking and to DataProviderManager, keyed by the socket's name. Type 8 device notices
 * are only decoded and logged, and type 11 records the remote device's details and runs the
 * transfer re-check.
 */
package cydalin.data.transfer.management.dispatch;

import android.content.Context;

import com.google.gson.Gson;

import cydalin.common.klog.KLog;
import cydalin.data.transfer.management.ConstantInfo;
import cydalin.data.transfer.management.DataProviderManager;
import cydalin.data.transfer.management.SocketClient;
import cydalin.data.transfer.management.TransferProgressHelp;
import cydalin.data.transfer.management.TransferStartHelp;
import cydalin.data.transfer.management.VarLengthPackage;
import cydalin.data.transfer.management.VarLengthPackageHeader;
import cydalin.data.transfer.management.bean.DeviceInfo;
import cydalin.data.transfer.management.bean.FileReceiveInfo;
import cydalin.data.transfer.management.bean.NotifyDeviceInfo;

class OldPhonePackageHandler {
    private Context mContext;
    private Gson gson = new Gson();

    public OldPhonePackageHandler(Context context) {
        mContext = context;
    }

    public void onPackageReceive(VarLengthPackage vlp, SocketClient socketClient) {
        VarLengthPackageHeader header = vlp.getHeader();
        // Every body is decoded as text, since no raw file chunks reach this side; the dispatcher
        // only calls here when bodyLength is above zero.
        String jsonData = new String(vlp.getPackageData(), header.getHeaderLength(), header.bodyLength);
        if (header.type == 5) {
            //接收方回报的接收进度
            FileReceiveInfo info = gson.fromJson(jsonData, FileReceiveInfo.class);
            KLog.e("catch_infoTYPE_TRANSFER_RECEIVER--", info.toString());
            TransferProgressHelp.getInstance().onTransferProgress(mContext, info);
            DataProviderManager.getInstance().onTransferProgress(socketClient.getName(), info);
        } else if (header.type == 8) {
            NotifyDeviceInfo info = gson.fromJson(jsonData, NotifyDeviceInfo.class);
            KLog.e("catch_infoTYPE_DEVICE_INFO--", info.toString());
        } else if (header.type == 11) {
            DeviceInfo info = gson.fromJson(jsonData, DeviceInfo.class);
            KLog.i("MAIN_TRANS_TRANSFER", "catch_infoTYPE_DEVICE receive remote device info =" + info.toString());
            ConstantInfo.INSTANCE.setRemoteAndroid(info.from == 1);
            ConstantInfo.INSTANCE.setRemoteAvailable(info.available);
            if (info.phoneBrand.isEmpty() && info.from == 0) {
                ConstantInfo.INSTANCE.setDespatcher("iPhone");
            } else {
                ConstantInfo.INSTANCE.setDespatcher(info.phoneBrand);
            }
            // Unlike the new-phone side, the re-check runs on every type 11 package, with no
            // condition on the change or newPhone flags.
            TransferStartHelp.getInstance().onTransferAgainCheck(mContext, info);
        }
    }
}
