/*
 * Translates contact label types between Android ContactsContract type codes, kept as decimal
 * strings, and text names, with a separate set of rows for each property kind. The private
 * constructor fills one ordered list of Item rows once for the singleton. getIosValueFromAndroid
 * and getAndroidValueFromIos scan that list from the front and stop at the first row of the
 * requested kind that matches. Row order therefore decides which name a shared code yields, and
 * what an empty input becomes.
 */
package cydalin.android.data.management.contact;

import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class PhoneItemConvert {

    /**
     * Kind keys for the rows. A row matches only when its kind equals the requested one, so equal
     * codes or names in different kinds, such as Phone.TYPE_HOME and Email.TYPE_HOME, never
     * collide.
     */
    public static class PropertyLabelType {
        public final static int SipAddress = 0;
        public final static int Organization = 1;
        public final static int Address = 2;
        public final static int Dates = 3;
        public final static int Im = 4;
        public final static int Email = 5;
        public final static int Number = 6;
        public final static int Relation = 7;

    }

    /**
     * Built when the class loads, so the table is complete before any caller can use it.
     */
    private static PhoneItemConvert mInstances = new PhoneItemConvert();

    /**
     * Iterated in insertion order; both lookups depend on this order for first-match results.
     */
    private List<Item> mList = new LinkedList<>();

    public static PhoneItemConvert getInstances() {
        return mInstances;
    }

    private PhoneItemConvert() {
        //phone
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "Mobile", PropertyLabelType.Number);

        // Together with the Mobile row above, this is the first Number row. An empty or null
        // Number value therefore converts to "Mobile" in one direction and to TYPE_MOBILE's code
        // in the other.
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_HOME, "Home", PropertyLabelType.Number);
        // TYPE_MOBILE appears a second time here. Code to name stops at the earlier "Mobile" row,
        // so this row only lets the name "Cell" convert to TYPE_MOBILE's code.
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "Cell", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_WORK, "Work", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK, "Work Fax", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME, "Home Fax", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_PAGER, "Pager", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_OTHER, "Other", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK, "Callback", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_CAR, "Car", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN, "Company Main", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_ISDN, "Isdn", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_MAIN, "Main", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX, "Other Fax", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_RADIO, "Radio", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_TELEX, "Telex", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD, "TTY TDD", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE, "Work Mobile", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER, "Work Pager", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT, "Assistant", PropertyLabelType.Number);
        Add(ContactsContract.CommonDataKinds.Phone.TYPE_MMS, "MMS", PropertyLabelType.Number);


        // address
        Add(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME, "Home", PropertyLabelType.Address);
        // Home comes first among the address rows, so an empty address type converts to Home or to
        // StructuredPostal.TYPE_HOME.
        Add(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK, "Work", PropertyLabelType.Address);
        Add(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER, "Other", PropertyLabelType.Address);

        // email
        Add(ContactsContract.CommonDataKinds.Email.TYPE_HOME, "Home", PropertyLabelType.Email);
        Add(ContactsContract.CommonDataKinds.Email.TYPE_WORK, "Work", PropertyLabelType.Email);
        Add(ContactsContract.CommonDataKinds.Email.TYPE_OTHER, "Other", PropertyLabelType.Email);
        Add(ContactsContract.CommonDataKinds.Email.TYPE_MOBILE, "Mobile", PropertyLabelType.Email);

        //IM
        Add(ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM, "AIM", PropertyLabelType.Im);
        // The IM rows hold Im.PROTOCOL_* constants, so IM values are converted as protocol codes
        // rather than Im.TYPE_* codes.
        Add(ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN, "MSN", PropertyLabelType.Im);
        Add(ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO, "Yahoo", PropertyLabelType.Im);
        Add(ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE, "Skype", PropertyLabelType.Im);
        Add(ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ, "QQ", PropertyLabelType.Im);
        Add(ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK, "GoogleTalk", PropertyLabelType.Im);
        Add(ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ, "ICQ", PropertyLabelType.Im);
        Add(ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER, "Jabber", PropertyLabelType.Im);
        Add(ContactsContract.CommonDataKinds.Im.PROTOCOL_NETMEETING, "Netmeeting", PropertyLabelType.Im);

        //Date
        Add(ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY, "Anniversary", PropertyLabelType.Dates);
        // Anniversary is the first Dates row and is the result for an empty event type.
        Add(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY, "Birthday", PropertyLabelType.Dates);
        Add(ContactsContract.CommonDataKinds.Event.TYPE_OTHER, "Other", PropertyLabelType.Dates);

        //organization
        Add(ContactsContract.CommonDataKinds.Organization.TYPE_WORK, "Work", PropertyLabelType.Organization);
        // Only work and other exist for organizations; any other code or name passes through both
        // lookups unchanged.
        Add(ContactsContract.CommonDataKinds.Organization.TYPE_OTHER, "Other", PropertyLabelType.Organization);

        //sip address
        Add(ContactsContract.CommonDataKinds.SipAddress.TYPE_HOME, "Home", PropertyLabelType.SipAddress);
        Add(ContactsContract.CommonDataKinds.SipAddress.TYPE_WORK, "Work", PropertyLabelType.SipAddress);
        Add(ContactsContract.CommonDataKinds.SipAddress.TYPE_OTHER, "Other", PropertyLabelType.SipAddress);

        //relation
        Add(ContactsContract.CommonDataKinds.Relation.TYPE_ASSISTANT, "ASSISTANT", PropertyLabelType.Relation);
        // Relation names are upper case with underscores. Name lookup ignores case, so "brother"
        // also yields TYPE_BROTHER's code, but "Domestic Partner" with a space matches no row.
        Add(ContactsContract.CommonDataKinds.Relation.TYPE_BROTHER, "BROTHER", PropertyLabelType.Relation);
        Add(ContactsContract.CommonDataKinds.Relation.TYPE_CHILD, "CHILD", PropertyLabelType.Relation);
        Add(ContactsContract.CommonDataKinds.Relation.TYPE_DOMESTIC_PARTNER, "DOMESTIC_PARTNER", PropertyLabelType.Relation);
        Add(ContactsContract.CommonDataKinds.Relation.TYPE_FATHER, "FATHER", PropertyLabelType.Relation);
        Add(ContactsContract.CommonDataKinds.Relation.TYPE_FRIEND, "FRIEND", PropertyLabelType.Relation);
        Add(ContactsContract.CommonDataKinds.Relation.TYPE_MANAGER, "MANAGER", PropertyLabelType.Relation);
        Add(ContactsContract.CommonDataKinds.Relation.TYPE_MOTHER, "MOTHER", PropertyLabelType.Relation);
        Add(ContactsContract.CommonDataKinds.Relation.TYPE_PARENT, "PARENT", PropertyLabelType.Relation);
        Add(ContactsContract.CommonDataKinds.Relation.TYPE_PARTNER, "PARTNER", PropertyLabelType.Relation);
        Add(ContactsContract.CommonDataKinds.Relation.TYPE_REFERRED_BY, "REFERRED_BY", PropertyLabelType.Relation);
        Add(ContactsContract.CommonDataKinds.Relation.TYPE_RELATIVE, "RELATIVE", PropertyLabelType.Relation);
        Add(ContactsContract.CommonDataKinds.Relation.TYPE_SISTER, "SISTER", PropertyLabelType.Relation);
        Add(ContactsContract.CommonDataKinds.Relation.TYPE_SPOUSE, "SPOUSE", PropertyLabelType.Relation);

    }

    /**
     * Appends to the end of the table, so the call order in the constructor is the lookup
     * priority.
     */
    private void Add(int androidValue, String iosValue, int type) {
        mList.add(new Item(androidValue, iosValue, type));
    }

    /**
     * Compares the whole decimal string, so with Phone.TYPE_WORK being 3, ("3", Number) gives
     * "Work", while "03" or " 3" match nothing. Null or empty input takes the first row of the
     * kind. If no row of that kind matches, the input is returned unchanged, and an unknown kind
     * returns even null as is.
     */
    public String getIosValueFromAndroid(String value, int type) {
        for (Item item : mList) {
            if (item.type == type
                    && (TextUtils.isEmpty(value) || value.equals(String.valueOf(item.androidType)))) {
                value = item.iosName;
                break;
            }
        }

        return value;
    }


    /**
     * Matches names without regard to case, so ("cell", Number) yields
     * String.valueOf(TYPE_MOBILE). Null or empty input yields the first row's code for that kind,
     * and an unmatched name is returned unchanged.
     */
    public String getAndroidValueFromIos(String value, int type) {
        for (Item item : mList) {
            if (item.type == type
                    && (TextUtils.isEmpty(value) || value.equalsIgnoreCase(item.iosName))) {
                value = String.valueOf(item.androidType);
                break;
            }

        }

        return value;
    }

    /**
     * One table row: the Android code, the kind it belongs to, and its text name.
     */
    static class Item {

        int androidType;

        int type;

        String iosName;

        public Item(int androidValue, String iosValue, int type) {
            this.androidType = androidValue;
            this.type = type;
            this.iosName = iosValue;
        }
    }

}
