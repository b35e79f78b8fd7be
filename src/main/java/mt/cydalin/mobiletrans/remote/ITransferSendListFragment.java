/*
 * Implemented by anything that can clear its current selection on request.
 */
package mt.cydalin.mobiletrans.remote;

public interface ITransferSendListFragment {
    void UnSelect();
}
