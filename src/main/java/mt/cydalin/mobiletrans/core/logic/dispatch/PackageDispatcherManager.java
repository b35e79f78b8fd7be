/*
 * Acts as the single read callback for incoming packages. A variable-length package with a body
 * goes to the new-phone or old-phone handler, chosen by the role ConstantInfo holds at that
 * moment. Cancel, busy and cancel-response types are then handled here whatever the role, and
 * cancel results are announced on RxBus for other listeners.
 */
package mt.cydalin.mobiletrans.core.logic.dispatch;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;

import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo;
import mt.cydalin.mobiletrans.core.logic.transfer.TransferManager;
import mt.cydalin.mobiletrans.core.net.base.BasePackage;
import mt.cydalin.mobiletrans.core.net.base.PackageReadCallback;
import mt.cydalin.mobiletrans.core.net.iml.SocketClient;
import mt.cydalin.mobiletrans.core.net.protocol.VarLengthPackage;
import mt.cydalin.mobiletrans.core.net.protocol.VarLengthPackageHeader;

public class PackageDispatcherManager  implements PackageReadCallback {

    private static PackageDispatcherManager mInstance;
    /**
     * The lazy singleton is synchronized, so only one instance is ever made. It keeps the
     * application context, so no caller's short-lived context is retained.
     */
    public static synchronized PackageDispatcherManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PackageDispatcherManager(context.getApplicationContext());
        }
        return mInstance;
    }
    /**
     * Both handlers are built once and live as long as the singleton. The new-phone handler's
     * thread-local receivers persist across packages for that reason.
     */
    private PackageDispatcherManager(Context context) {
        mNewPhonePackageHandler = new NewPhonePackageHandler(context);
        mOldPhonePackageHandler = new OldPhonePackageHandler(context);
    }

    private NewPhonePackageHandler mNewPhonePackageHandler;
    private OldPhonePackageHandler mOldPhonePackageHandler;
    @Override
    public void onRead(BasePackage basePackage, SocketClient socketClient) {
        if (basePackage instanceof VarLengthPackage) {
           VarLengthPackage varLengthPackage = (VarLengthPackage) basePackage;
           VarLengthPackageHeader header = varLengthPackage.getHeader();
            // Packages with an empty body never reach a handler. The control types below are still
            // checked.
            if (header.bodyLength > 0) {
                // The role is read for each package, so a switch made while handling device info
                // applies from the next package on.
                if (ConstantInfo.INSTANCE.isNewPhone()) {
                    mNewPhonePackageHandler.onPackageReceive(varLengthPackage, socketClient);
                } else {
                    mOldPhonePackageHandler.onPackageReceive(varLengthPackage, socketClient);
                }
            }

            // 10: transfer cancel, 12: busy, 13: cancel response
            if (header.type == 10) {
                KLog.e("TAGTRANS_TRANSFER_TEST", "remote TYPE_TRANSFER_CANCEL");
                // A remote cancel stops the local transfer first, then answers with type 13. The
                // peer reads that type 13 here and posts CANCEL_RESPONSE.
                TransferManager.INSTANCE.onTransferCancelNow();
                ConstantInfo.INSTANCE.getBaseSocketManager().send("",
                        13, true);
                RxBus.get().post("TYPE_CANCEL_FINISH");
            }
            else if (header.type == 12) {
                KLog.e("TAGTRANS_TRANSFER_TEST", "remote TYPE_BUSY");
            }
            else if (header.type == 13) {
                KLog.e("TAGTRANS_TRANSFER_TEST", "TYPE_CANCEL_RESPONSE");
                RxBus.get().post("CANCEL_RESPONSE");
            }
        }
    }
}
