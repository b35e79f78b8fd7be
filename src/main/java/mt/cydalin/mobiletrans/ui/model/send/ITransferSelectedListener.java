/*
 * Callback that picker fragments fire so their host refreshes its selection summary.
 */
package mt.cydalin.mobiletrans.ui.model.send;

public interface ITransferSelectedListener {
    void onSelected();
}
