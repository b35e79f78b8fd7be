/*
 * Wraps a list of ContactInfo entries; ContactInfo itself declares no fields.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

import java.util.List;

public class ContactSendInfo {

    public List<ContactInfo> list;

    public static class ContactInfo {
    }


}
