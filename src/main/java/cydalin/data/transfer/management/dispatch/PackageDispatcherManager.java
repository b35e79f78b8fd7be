/*
 * Single entry point for packages read from a socket. Variable-length packages with a body go to
 * the new-phone or old-phone handler, chosen by the current role in ConstantInfo. Control types
 * 10, 12 and 13 are handled here whatever the role.
 */
package cydalin.data.transfer.management.dispatch;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;

import cydalin.common.klog.KLog;
import cydalin.data.transfer.management.ConstantInfo;
import cydalin.data.transfer.management.SocketClient;
import cydalin.data.transfer.management.TransferManager;
import cydalin.data.transfer.management.VarLengthPackage;
import cydalin.data.transfer.management.VarLengthPackageHeader;
import cydalin.data.transfer.management.base.BasePackage;
import cydalin.data.transfer.management.base.PackageReadCallback;

public class PackageDispatcherManager implements PackageReadCallback {
    private static PackageDispatcherManager mInstance;
    private NewPhonePackageHandler mNewPhonePackageHandler;
    private OldPhonePackageHandler mOldPhonePackageHandler;

    /**
     * Lazy singleton guarded by synchronized; it keeps the application context, so the first
     * caller's context decides which one both handlers hold.
     */
    public static synchronized PackageDispatcherManager getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new PackageDispatcherManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private PackageDispatcherManager(Context context) {
        mNewPhonePackageHandler = new NewPhonePackageHandler(context);
        mOldPhonePackageHandler = new OldPhonePackageHandler(context);
    }

    @Override
    public void onRead(BasePackage basePackage, SocketClient socketClient) {
        // Other package kinds are ignored.
        if (!(basePackage instanceof VarLengthPackage)) {
            return;
        }
        VarLengthPackage vlp = (VarLengthPackage) basePackage;
        VarLengthPackageHeader header = vlp.getHeader();
        //有信息需要解析
        if (header.bodyLength > 0) {
            if (ConstantInfo.INSTANCE.isNewPhone()) {
                mNewPhonePackageHandler.onPackageReceive(vlp, socketClient);
            } else {
                mOldPhonePackageHandler.onPackageReceive(vlp, socketClient);
            }
        }

        // A cancel request stops the transfer, replies with type 13 and an empty body, then posts
        // "TYPE_CANCEL_FINISH" on RxBus; types 12 and 13 are only logged.
        if (header.type == 10) {
            KLog.i("MAIN_TRANS_TRANSFER", "TYPE_TRANSFER_CANCEL receive");
            TransferManager.INSTANCE.onTransferCancelManually();
            ConstantInfo.INSTANCE.getBaseSocketManager().send("", 13, true);
            KLog.i("MAIN_TRANS_TRANSFER", "TYPE_CANCEL_RESPONSE send");
            RxBus.get().post("TYPE_CANCEL_FINISH");
        } else if (header.type == 12) {
            KLog.e("MAIN_TRANS_TRANSFER", "TYPE_BUSY receive");
        } else if (header.type == 13) {
            KLog.e("MAIN_TRANS_TRANSFER", "TYPE_CANCEL_RESPONSE receive");
        }
    }
}
