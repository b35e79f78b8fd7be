/*
 * Carries a set of transfer and link limits read from a key-value config whose keys begin with
 * "PB:". Gson maps each annotated key onto a private String field. Every value stays a String
 * here, so a reader of a getter must parse any numeric size, count or expiry itself. Each field
 * has one get_$ and one set_$ accessor that reads or writes it directly, with no checks or
 * defaults. A key absent from the input leaves its field null.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigBean implements Serializable {

    /**
     * Gson matches by the SerializedName value, not by the field or accessor name. Renaming a
     * field or accessor keeps the mapping, while editing the key string changes which input entry
     * fills the field.
     */
    @SerializedName("PB:SINGLE_TRANSFER_SIZE")
    private String singleTransferSize;
    @SerializedName("PB:VIP_SINGLE_TRANSFER_SIZE")
    private String vipSingleTransferSize;
    @SerializedName("PB:LINK_EXPIRE")
    private String linkExpire;
    @SerializedName("PB:VIP_LINK_EXPIRE")
    private String vipLinkExpire;
    @SerializedName("PB:LINK_STORAGE_SIZE")
    private String linkStorageSize;
    @SerializedName("PB:VIP_LINK_STORAGE_SIZE")
    private String vipLinkStorageSize;
    @SerializedName("PB:SINGLE_TRANSFER_NUMBER")
    private String singleTransferNumber;
    @SerializedName("PB:LINK_DOWNLOAD_LIMIT")
    private String linkDownloadLimit;

    public String get_$PBSINGLE_TRANSFER_SIZE97() {
        return singleTransferSize;
    }

    public void set_$PBSINGLE_TRANSFER_SIZE97(String singleTransferSize) {
        this.singleTransferSize = singleTransferSize;
    }

    public String get_$PBVIP_SINGLE_TRANSFER_SIZE173() {
        return vipSingleTransferSize;
    }

    public void set_$PBVIP_SINGLE_TRANSFER_SIZE173(String vipSingleTransferSize) {
        this.vipSingleTransferSize = vipSingleTransferSize;
    }

    public String get_$PBLINK_EXPIRE3() {
        return linkExpire;
    }

    public void set_$PBLINK_EXPIRE3(String linkExpire) {
        this.linkExpire = linkExpire;
    }

    public String get_$PBVIP_LINK_EXPIRE324() {
        return vipLinkExpire;
    }

    public void set_$PBVIP_LINK_EXPIRE324(String vipLinkExpire) {
        this.vipLinkExpire = vipLinkExpire;
    }

    public String get_$PBLINK_STORAGE_SIZE205() {
        return linkStorageSize;
    }

    public void set_$PBLINK_STORAGE_SIZE205(String linkStorageSize) {
        this.linkStorageSize = linkStorageSize;
    }

    public String get_$PBVIP_LINK_STORAGE_SIZE264() {
        return vipLinkStorageSize;
    }

    public void set_$PBVIP_LINK_STORAGE_SIZE264(String vipLinkStorageSize) {
        this.vipLinkStorageSize = vipLinkStorageSize;
    }

    public String get_$PBSINGLE_TRANSFER_NUMBER128() {
        return singleTransferNumber;
    }

    public void set_$PBSINGLE_TRANSFER_NUMBER128(String singleTransferNumber) {
        this.singleTransferNumber = singleTransferNumber;
    }

    public String get_$PBLINK_DOWNLOAD_LIMIT146() {
        return linkDownloadLimit;
    }

    public void set_$PBLINK_DOWNLOAD_LIMIT146(String linkDownloadLimit) {
        this.linkDownloadLimit = linkDownloadLimit;
    }
}
