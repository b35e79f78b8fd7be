/*
 * Defines the model used to collect and compare raw contacts as nested classes sharing one base
 * chain. IdItem supplies a string id. PrimaryCols adds primary flags and TypeCols adds a type on
 * top of that, while SyncCols adds account sync columns directly on IdItem. The leaf item classes
 * each hold one kind of contact field. TRawContact gathers these items into lists and bases equals
 * and hashCode on one signature string, built by toEqualsString from the names, numbers, emails
 * and websites with the static helpers at the end of the interface. Those helpers turn null fields
 * into empty text and null or empty lists into null.
 */
package mt.cydalin.mobiletrans.core.collect.contact.bean;

import android.util.Base64;

import java.util.ArrayList;

public interface ITarget {
    /**
     * One raw contact with its sync columns and every kind of contact data; each list field starts
     * null until filled, for example through addItem.
     */
    class TRawContact extends SyncCols {
        public String contactId;
        public String starred;
        public ArrayList<SingleItem> groupIds;

        public TPersonName names;
        public ArrayList<TypeItem> numbers;
        public ArrayList<TypeItem> emails;
        public ArrayList<TypeItem> ims;
        public ArrayList<TypeItem> events;
        public ArrayList<TAddress> addresses;
        public ArrayList<SingleItem> notes;
        public ArrayList<SingleItem> sipAddresses;
        public ArrayList<TOrganization> organizations;
        public ArrayList<SingleItem> websites;
        public ArrayList<SingleItem> nickNames;
        public ArrayList<TypeItem> relations;

        public String ringtone;
        public TPersonIcon icon;

        @Override
        public String toString() {
            return "\nTRawContact{" +
                    "id='" + id + '\'' +
                    ", contact_id='" + contactId + '\'' +
                    ", starred='" + starred + '\'' +
                    ", account_name='" + accountName + '\'' +
                    ", account_type='" + accountType + '\'' +
                    ", source_id='" + sourceId + '\'' +
                    ", dirty='" + dirty + '\'' +
                    ", version='" + version + '\'' +
                    ", custom_ringtone='" + ringtone + '\'' +
                    ", names=" + names +
                    ", numbers=" + numbers +
                    ", emails=" + emails +
                    ", ims=" + ims +
                    ", events=" + events +
                    ", addresses=" + addresses +
                    ", organizations=" + organizations +
                    ", sipAddresses=" + sipAddresses +
                    ", groupIds=" + groupIds +
                    ", websites=" + websites +
                    ", nickNames=" + nickNames +
                    ", relations=" + relations +
                    ", notes=" + notes +
                    '}';
        }

        /**
         * Signature used for equality: only the name parts printed by TPersonName.toString, the
         * number and email values with their types ignored, and the website entries. List order
         * matters, so the same numbers in another order give a different string, and a null list
         * and an empty list both print as null.
         */
        public String toEqualsString() {
            return "TRawContact{" +
                    ", names=" + names +
                    ", numbers=" + ITarget.getListValue(numbers) +
                    ", emails=" + ITarget.getListValue(emails) +
                    ", websites=" + ITarget.getSingleListValue(websites) +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Exact class match, so a subclass instance never equals a TRawContact.
            if (o == null || getClass() != o.getClass()) return false;

            TRawContact that = (TRawContact) o;

            // Two contacts are equal when their signature strings match, even if ids, accounts,
            // addresses, notes or other lists differ.
            return that.toEqualsString().equals(toEqualsString());
        }

        @Override
        public int hashCode() {
            // Derived from the same signature as equals, which keeps the two consistent.
            return toEqualsString().hashCode();
        }

        /**
         * Appends to the given list, creating it when null. The caller must keep the returned
         * reference, because a list created here is not visible through the argument, e.g. numbers
         * = addItem(numbers, item).
         */
        public <T extends IdItem> ArrayList<T> addItem(ArrayList<T> items, T item) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(item);
            return items;
        }
    }

    /***********************  基类 *********************/
    abstract class IdItem implements ITarget {
        /**
         * Kept as a string; transient keeps it out of Java serialization.
         */
        public transient String id;

        /**
         * Parses the id as a long; a null or non-numeric id yields -1, as does a stored "-1", so
         * the two cannot be told apart.
         */
        public long getId_long() {
            try {
                return Long.parseLong(id);
            } catch (Exception e) {
                return -1;
            }
        }

        public String getId() {
            return id;
        }

        public void setId(long id) {
            this.id = String.valueOf(id);
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * 判断字符串是否为空字符串
         */
        protected boolean isEmptyData(String value) {
            // True only for a non-null string of length zero; null returns false, so callers must
            // check null separately.
            return value != null && value.length() == 0;
        }
    }

    /**
     * Adds primary and super-primary flags, both transient and nullable, ranked by comparePrimary.
     */
    abstract class PrimaryCols extends IdItem {
        public transient Integer is_primary;        // 主号码
        public transient Integer is_super_primary;  // 超级主号码

        /**
         * 优先级比较
         */
        public static int comparePrimary(PrimaryCols item1, PrimaryCols item2) {
            // Null flags count as 0. is_primary decides first and is_super_primary only breaks
            // ties; a positive result means item1 ranks higher, e.g. is_primary 1 vs null gives 1,
            // and equal primaries with super 0 vs 1 give -1. Both items must be non-null.
            int priKey1 = item1.is_primary == null ? 0 : item1.is_primary;
            int priKey2 = item2.is_primary == null ? 0 : item2.is_primary;
            if (priKey1 > priKey2) {
                return 1;
            } else if (priKey1 < priKey2) {
                return -1;
            }

            int priSup1 = item1.is_super_primary == null ? 0 : item1.is_super_primary;
            int priSup2 = item2.is_super_primary == null ? 0 : item2.is_super_primary;
            if (priSup1 > priSup2) {
                return 1;
            } else if (priSup1 < priSup2) {
                return -1;
            } else {
                return 0; // 相同优先级
            }
        }

        @Override
        public String toString() {
            return "PrimaryCols{" +
                    ", is_primary=" + is_primary +
                    ", is_super_primary=" + is_super_primary +
                    '}';
        }
    }

    /**
     * Adds a type column to PrimaryCols; the organization and address items extend it.
     */
    abstract class TypeCols extends PrimaryCols {
        public String type;

        @Override
        public String toString() {
            return "TypeCols{" +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * Account and sync columns shared by raw contacts, all stored as strings.
     */
    abstract class SyncCols extends IdItem {
        public String accountName;
        public String accountType;
        public String sourceId;
        public String version;
        public String dirty;

        @Override
        public String toString() {
            return "SyncCols{" +
                    ", account_name='" + accountName + '\'' +
                    ", account_type='" + accountType + '\'' +
                    ", source_id='" + sourceId + '\'' +
                    ", version='" + version + '\'' +
                    ", dirty='" + dirty + '\'' +
                    '}';
        }
    }

    /**
     * A typed value such as a number, email, IM, event or relation; it declares its own type field
     * rather than extending TypeCols.
     */
    class TypeItem extends PrimaryCols {
        public String value;
        public String type;

        @Override
        public String toString() {
            return "TypeItem{" +
                    ", type='" + getValue(type) + '\'' +
                    ", value='" + getValue(value) + '\'' +
                    '}';
        }

        /**
         * Value only, so two entries differing just in type or primary flags compare equal inside
         * the contact signature.
         */
        public String toEqualsString() {
            return "TypeItem{" +
                    ", value='" + getValue(value) + '\'' +
                    '}';
        }
    }

    /**
     * An untyped value, used for notes, websites, nicknames, SIP addresses and group ids.
     */
    class SingleItem extends PrimaryCols {
        public String value;

        @Override
        public String toString() {
            return "SingleItem{" +
                    ", value='" + getValue(value) + '\'' +
                    '}';
        }
    }

    class TPersonName extends PrimaryCols {
        public String displayName;      // 全名 : 可理解为昵称
        public String familyName;       // 姓
        public String middleName;       // 中间名
        public String givenName;        // 名
        public String prefix;           // Ms/Mr
        public String suffix;           // 后辍
        public String phoneticFamily;   // 姓-拼音
        public String phoneticMiddle;   // 中间名-拼音
        public String phoneticGiven;    // 名-拼音

        @Override
        public String toString() {
            // Prints only family, middle and given names, prefix and suffix; display name and
            // phonetic parts are left out, and since TRawContact's signature embeds this text they
            // do not affect contact equality.
            return "TPersonName{" +
                    ", familyName='" + getValue(familyName) + '\'' +
                    ", middleName='" + getValue(middleName) + '\'' +
                    ", givenName='" + getValue(givenName) + '\'' +
                    ", prefix='" + getValue(prefix) + '\'' +
                    ", suffix='" + getValue(suffix) + '\'' +
                    '}';
        }
    }

    class TOrganization extends TypeCols {
        public String company;          // 公司名字
        public String title;            // 职位名字
        public String department;       // 部门名字
        public String jobDescription;
        public String symbol;
        public String phoneticName;     // 机构名字-拼音
        public String officeLocation;

        @Override
        public String toString() {
            return "TOrganization{" +
                    ", type='" + getValue(type) + '\'' +
                    ", company='" + getValue(company) + '\'' +
                    ", title='" + getValue(title) + '\'' +
                    ", department='" + getValue(department) + '\'' +
                    ", jobDescription='" + getValue(jobDescription) + '\'' +
                    ", phoneticName='" + getValue(phoneticName) + '\'' +
                    '}';
        }
    }

    class TAddress extends TypeCols {
        public String formattedAddress;
        public String street;
        public String city;
        public String region;
        public String country;
        public String postcode;
        public String pobox;
        public String neighborhood;

        @Override
        public String toString() {
            return "TAddress{" +
                    ", street='" + getValue(street) + '\'' +
                    ", city='" + getValue(city) + '\'' +
                    ", region='" + getValue(region) + '\'' +
                    ", country='" + getValue(country) + '\'' +
                    ", formattedAddress='" + getValue(formattedAddress) + '\'' +
                    ", postcode='" + getValue(postcode) + '\'' +
                    ", pobox='" + getValue(pobox) + '\'' +
                    ", neighborhood='" + getValue(neighborhood) + '\'' +
                    '}';
        }
    }

    /**
     * Contact photo stored as Base64 text in data, with converters to and from raw bytes.
     */
    class TPersonIcon extends PrimaryCols {
        public String data;

        public String toBase64(byte[] photo) {
            // Null or empty bytes give null; otherwise Android's DEFAULT flags are used, which
            // wrap the encoded output with line breaks.
            return photo == null || photo.length == 0 ? null : Base64.encodeToString(photo, Base64.DEFAULT);
        }

        public byte[] fromBase64(String data) {
            // An empty string and, through the next check, null both return null instead of
            // decoding; malformed text makes Base64.decode throw IllegalArgumentException.
            if (isEmptyData(data)) {
                return null;
            }
            return data != null && data.length() > 0 ? Base64.decode(data, Base64.DEFAULT) : null;
        }

        @Override
        public String toString() {
            return "TPersonIcon{" +
                    ", data=" + data +
                    '}';
        }
    }

    /*****************  公共函数  *****************/
    static String getValue(String value) {
        // Null becomes empty text, so printed fields never show the word null.
        return value == null ? "" : value;
    }

    static String getListValue(ArrayList<ITarget.TypeItem> items) {
        // Null and empty lists both map to null, which string concatenation in toEqualsString
        // prints as "null".
        if (items == null || items.isEmpty()) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        for (TypeItem item : items) {
            // Each item contributes its value-only string plus a trailing comma, e.g. values 123
            // and 456 give TypeItem{, value='123'},TypeItem{, value='456'},. Items must be
            // non-null.
            buffer.append(item.toEqualsString()).append(",");
        }
        return buffer.toString();
    }

    static String getSingleListValue(ArrayList<ITarget.SingleItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        for (SingleItem item : items) {
            buffer.append(item.toString()).append(",");
        }
        // The returned text is the list's own toString, bracketed and separated by comma and
        // space, with each entry printed by SingleItem.toString.
        return items.toString();
    }
}
