/*
 * Maps an ICloudType code to a TransferType: Contact, Video, Calendar and Image map to their
 * namesakes, and any other code, including Media, All or an unknown number, falls back to Image.
 */
package cydalin.icloud.data.management;

import cydalin.base.data.management.TransferType;

public class CloudType {
    public static TransferType getTransferType(int cloudType) {


        if (cloudType ==ICloudType.Contact.type){
            return  TransferType.Contact;
        }else if(cloudType ==ICloudType.Video.type){
            return  TransferType.Video;
        }else if(cloudType ==ICloudType.Calendar.type){
            return  TransferType.Calendar;
        }else if(cloudType == ICloudType.Image.type){
            return TransferType.Image;
        }

        return  TransferType.Image;
    }
}
