/*
 * Told when the send selection changes so its summary can refresh.
 */
package mt.cydalin.mobiletrans.remote;

public interface ITransferSelectedListener {
    void onSelected();
}
