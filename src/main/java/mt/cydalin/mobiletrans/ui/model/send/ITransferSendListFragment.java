/*
 * Lets a host tell a picker fragment to drop its current selection.
 */
package mt.cydalin.mobiletrans.ui.model.send;

public interface ITransferSendListFragment {
    void UnSelect();
}
