/*
 * Defines the contact record model. TRawContact gathers a name, lists of typed and single values,
 * addresses, organizations and an icon. These classes are built from a chain of abstract bases:
 * IdItem adds an id, PrimaryCols adds primary flags, TypeCols adds a type and SyncCols adds sync
 * columns. The static helpers turn lists into text, and TRawContact compares itself by that text
 * rather than field by field. The toString methods map null fields to empty quotes through
 * getValue, so missing data prints as ''.
 */
package cydalin.android.data.management.contact.bean;

import android.util.Base64;

import java.util.ArrayList;

public interface ITarget {

    /**
     * Joins each item's value-only text, each followed by a comma. For example, values "123" and
     * "456" give "TypeItem{, value='123'},TypeItem{, value='456'},", so an item's type label never
     * affects the result. A null or empty list gives null.
     */
    public static String getListValue(ArrayList<TypeItem> list) {
        if (list != null && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (TypeItem item : list) {
                sb.append(item.toEqualsString());
                sb.append(",");
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Returns null for a null or empty list, which then concatenates as the text "null" inside
     * toEqualsString.
     */
    public static String getSingleListValue(ArrayList<SingleItem> list) {
        if (list != null && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (SingleItem item : list) {
                sb.append(item.toString());
                sb.append(",");
            }
            return list.toString();
        }
        return null;
    }

    /**
     * Maps null to "" so toString output shows '' rather than 'null'.
     */
    public static String getValue(String value) {
        return value == null ? "" : value;
    }

    /**
     * One raw contact: contact-level flags plus one field per kind of detail. List fields may be
     * null, and addItem creates a list on first use.
     */
    public static class TRawContact extends SyncCols {
        public String contactId;
        public String starred;
        public String ringtone;

        public TPersonName names;

        public ArrayList<TypeItem> numbers;

        public ArrayList<TypeItem> emails;

        public ArrayList<TypeItem> ims;

        public ArrayList<TypeItem> events;

        public ArrayList<TAddress> addresses;

        public ArrayList<TOrganization> organizations;

        //sip_address
        public ArrayList<SingleItem> sipAddresses;

        //group_id
        public ArrayList<SingleItem> groupIds;

        public TPersonIcon icon;

        public ArrayList<SingleItem> websites;

        public ArrayList<SingleItem> nickNames;

        public ArrayList<TypeItem> relations;

        public ArrayList<SingleItem> notes;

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
         * Builds the key used by equals and hashCode from the name parts, the phone and email
         * values and the websites only. Ids, account columns, starred, addresses and the other
         * lists are left out. A null list and an empty list both print "null", so they compare
         * equal, while the same numbers in a different order do not.
         */
        public String toEqualsString() {
            return "TRawContact{" +
                    ", names=" + names +
                    ", numbers=" + getListValue(numbers) +
                    ", emails=" + getListValue(emails) +
                    ", websites=" + getSingleListValue(websites) +
                    '}';
        }

        /**
         * Equality needs the same runtime class and then equal toEqualsString text. hashCode
         * hashes that same text, so the two stay consistent in hash sets and maps.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TRawContact that = (TRawContact) o;
            return that.toEqualsString().equals(toEqualsString());
        }

        @Override
        public int hashCode() {
            return toEqualsString().hashCode();
        }


        /**
         * Appends t, creating the list when it is null. The caller must keep the returned list,
         * e.g. numbers = addItem(numbers, item), because a list created here is not assigned to
         * any field.
         */
        public <T extends IdItem> ArrayList<T> addItem(ArrayList<T> tArrayList, T t) {
            if (tArrayList == null) {
                tArrayList = new ArrayList<>();
            }
            tArrayList.add(t);
            return tArrayList;
        }


    }

    /**
     * Adds the sync-related account columns shared by raw contacts, all kept as strings.
     */
    public static abstract class SyncCols extends IdItem {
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
     * One organization entry. Its toString prints through getValue and leaves out officeLocation
     * and symbol.
     */
    public static class TOrganization extends TypeCols {
        public String company;
        public String title;
        public String department;
        public String jobDescription;
        public String officeLocation;
        public String symbol;
        public String phoneticName;

        @Override
        public String toString() {
            return
                    "TOrganization{" +
                            ", type='" + getValue(type) + '\'' +
                            ", company='" + getValue(company) + '\'' +
                            ", title='" + getValue(title) + '\'' +
                            ", department='" + getValue(department) + '\'' +
                            ", jobDescription='" + getValue(jobDescription) + '\'' +
                            ", phoneticName='" + getValue(phoneticName) + '\'' +
                            '}';
        }
    }

    /**
     * One postal address entry, carrying formattedAddress alongside the separate parts.
     */
    public static class TAddress extends TypeCols {
        public String street;
        public String city;
        public String region;
        public String country;

        public String formattedAddress;

        public String postcode;
        public String pobox;
        public String neighborhood;

        @Override
        public String toString() {
            return
                    "TAddress{" +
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
     * Name parts of a contact. Its toString, which feeds TRawContact equality, covers only the
     * family, middle and given names with prefix and suffix, so the display and phonetic names
     * never affect equality.
     */
    public static class TPersonName extends PrimaryCols {

        public String displayName;
        public String familyName;
        public String middleName;
        public String givenName;

        public String prefix;
        public String suffix;

        public String phoneticFamily;
        public String phoneticMiddle;
        public String phoneticGiven;

        @Override
        public String toString() {

            return
                    "TPersonName{" +
                            ", familyName='" + getValue(familyName) + '\'' +
                            ", middleName='" + getValue(middleName) + '\'' +
                            ", givenName='" + getValue(givenName) + '\'' +
                            ", prefix='" + getValue(prefix) + '\'' +
                            ", suffix='" + getValue(suffix) + '\'' +
                            '}';
        }

    }

    /**
     * A value with its own type label. toString shows both, while toEqualsString keeps only the
     * value so that comparisons ignore the label.
     */
    public static class TypeItem extends PrimaryCols {
        public String type;

        /**
         * [number/emails]
         */
        public String value;

        @Override
        public String toString() {
            return "TypeItem{" +
                    ", type='" + getValue(type) + '\'' +
                    ", value='" + getValue(value) + '\'' +
                    '}';
        }

        public String toEqualsString() {
            return "TypeItem{" +
                    ", value='" + getValue(value) + '\'' +
                    '}';
        }
    }

    /**
     * A single untyped value, used for websites, nicknames, notes, SIP addresses and group ids.
     */
    public static class SingleItem extends PrimaryCols {
        public String value;

        @Override
        public String toString() {
            return "SingleItem{" +
                    ", value='" + getValue(value) + '\'' +
                    '}';
        }
    }

    /**
     * Icon holder whose data field is text. toBase64 and fromBase64 convert between that text and
     * raw bytes using Base64.DEFAULT, whose encoder inserts line breaks and whose decoder accepts
     * them.
     */
    public static class TPersonIcon extends PrimaryCols {
        public String data;

        @Override
        public String toString() {
            return
                    "TPersonIcon{" +
                            ", data=" + data +
                            '}';
        }

        /**
         * A null or zero-length array yields null instead of an empty string.
         */
        public String toBase64(byte[] bytes) {
            return bytes == null || bytes.length == 0 ? null : Base64.encodeToString(bytes, Base64.DEFAULT);
        }

        /**
         * Both null and "" return null: isEmptyData catches "" and the next check catches null, so
         * only non-empty text reaches the decoder. The decoder throws IllegalArgumentException on
         * malformed input.
         */
        public byte[] fromBase64(String value) {
            if (isEmptyData(value))
                return null;

            return value == null || value.length() <= 0 ? null : Base64.decode(value, Base64.DEFAULT);

        }
    }


    /**
     * Adds a type label to detail rows such as addresses and organizations.
     */
    public static abstract class TypeCols extends PrimaryCols {

        public String type;

        @Override
        public String toString() {
            return "TypeCols{" +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    /**
     * is_primary and is_super_primary are transient, so serializers that honour the modifier skip
     * them.
     */
    public static abstract class PrimaryCols extends IdItem {
        public transient Integer is_primary;
        public transient Integer is_super_primary;

        @Override
        public String toString() {
            return "PrimaryCols{" +
                    ", is_primary=" + is_primary +
                    ", is_super_primary=" + is_super_primary +
                    '}';
        }

        /**
         * Orders by is_primary, then by is_super_primary; null counts as 0.
         */
        public static int comparePrimary(PrimaryCols object1, PrimaryCols object2) {
            // For example, is_primary 1 against null gives 1. With equal is_primary,
            // is_super_primary null against 0 gives 0. Used as a comparator, this sorts ascending,
            // so the most primary rows end up last.
            Integer object1_is_primary = object1.is_primary == null ? 0 : object1.is_primary;
            Integer object2_is_primary = object2.is_primary == null ? 0 : object2.is_primary;

            if (object1_is_primary > object2_is_primary) {
                return 1;
            } else if (object1_is_primary < object2_is_primary) {
                return -1;
            } else {
                Integer object1_is_super_primary = object1.is_super_primary == null ? 0 : object1.is_super_primary;
                Integer object2_is_super_primary = object2.is_super_primary == null ? 0 : object2.is_super_primary;
                if (object1_is_super_primary > object2_is_super_primary) {
                    return 1;
                } else if (object1_is_super_primary < object2_is_super_primary) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Root of the model: a transient string id with long and string accessors.
     */
    public static abstract class IdItem implements ITarget {
        public transient String id;

        /**
         * Returns -1 when id is null or not a valid long, because Long.parseLong throws and the
         * exception is caught.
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
         * True only for a non-null string of length zero; null gives false.
         */
        protected boolean isEmptyData(String value) {
            return value != null && value.length() == 0;
        }
    }
}
