package cydalin.data.transfer.management;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cydalin.common.utils.GlobalExecutorService;
import cydalin.common.utils.UIUtils;
import cydalin.data.transfer.management.bean.TransferInfoRequest;
import cydalin.data.transfer.management.data.TransferDetail;

/**
 * The old phone of a resume test (see TransferEnd): what its connect screen, transfer screen and
 * selection screen do for an interrupted transfer.
 */
public class ResumeEnd extends TransferEnd {

    public ResumeEnd(Context base, String name, boolean newPhone) {
        super(base, name, newPhone);
    }

    /**
     * Old phone: sends the files (one of each type); the one at heldIndex is declared a byte longer
     * than it is, so the transfer holds on it while the others complete.
     */
    public void sendHolding(List<String> paths, List<String> types, int heldIndex) {
        TransferInfoRequest request = new TransferInfoRequest();
        request.id = System.currentTimeMillis();
        request.list = new ArrayList<>();
        TransferDetail detail = new TransferDetail();
        for (int i = 0; i < paths.size(); i++) {
            addFile(request, detail, paths.get(i), types.get(i), i == heldIndex ? 1 : 0);
        }
        TransferStartHelp.getInstance().startTransfer(UIUtils.getContext(), request, detail);
    }

    /**
     * Old phone: the done screen's retry opens the connect screen with RE_CONNECT, which connects
     * again.
     */
    public void reconnect() {
        TransferManager.INSTANCE.setReconnect(true);
        connect();
    }

    /**
     * Items this phone has seen completed in the running transfer.
     */
    public int completeCount() {
        return TransferProgressHelp.getInstance().getAllItem().completeCount;
    }

    public String transferAgainState() {
        return TransferStartHelp.getInstance().getTransferAgainState().name();
    }

    /**
     * Old phone: what the transfer screen does on ConnectSuccess after a reconnect when the new
     * phone has the same transfer (off the main thread, as there).
     */
    public void sendAgain() {
        GlobalExecutorService.execute(() -> TransferStartHelp.getInstance().startTransferAgain(UIUtils.getContext()));
    }
}
