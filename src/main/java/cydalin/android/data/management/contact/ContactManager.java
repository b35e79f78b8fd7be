/*
 * Reads contacts from the Android contacts provider into ITarget.TRawContact objects and writes
 * such objects back, with a few whole-table delete and group helpers. queryRawContact lists
 * non-deleted raw contacts by id. getContactList then walks one Data cursor, sorted by raw contact
 * id, alongside that list and hands each row by MIME type to a per-kind TContactItem helper whose
 * fill reads columns by their position in Data_PROJECTION. The insert methods create raw contacts
 * first, then queue batched Data inserts built by each helper's updateTo. ContactGroup holds a
 * groups cursor open between begin and end, and ContactEvent may convert dates both ways on some
 * devices.
 */
package cydalin.android.data.management.contact;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import cydalin.android.data.management.contact.bean.GroupEntity;
import cydalin.android.data.management.contact.bean.ITarget;
import cydalin.common.klog.KLog;

/**
 * One instance keeps the resolver, the raw-contact selection picked at construction and one helper
 * per data kind, all reused across calls. The context is also used for permission checks and to
 * refresh the resolver before inserts.
 */
public class ContactManager {
    private Context context;

    /**
     * Set in the constructor and set again from the same context by both insert paths before they
     * use it.
     */
    protected ContentResolver contentResolver;
    /**
     * Selection for queryRawContact only, built once in the constructor from the device
     * manufacturer.
     */
    private String RawContacts_Where;

    /**
     * queryRawContact reads these by index 0 to 8, so any change to this order must be matched
     * there.
     */
    private final String[] RawContacts_PROJECTION = new String[]{
            ContactsContract.RawContacts._ID,
            ContactsContract.RawContacts.CONTACT_ID,
            ContactsContract.RawContacts.STARRED,
            ContactsContract.RawContacts.CUSTOM_RINGTONE,
            ContactsContract.RawContacts.ACCOUNT_NAME,
            ContactsContract.RawContacts.ACCOUNT_TYPE,
            ContactsContract.RawContacts.SOURCE_ID,
            ContactsContract.RawContacts.VERSION,
            ContactsContract.RawContacts.DIRTY};

    /**
     * Helpers are created once and reused for every row. ContactGroup keeps cursor state between
     * begin and end, and ContactEvent fixes its date converter when it is built.
     */
    private ContactName iContactName;
    private ContactIcon iContactIcon;
    private ContactNumber iContactNumber;
    private ContactRelation iContactRelation;
    private ContactEmail iContactEmail;
    private ContactIm iContactIm;
    private ContactEvent iContactEvent;
    private ContactAddress iContactAddress;
    private ContactOrganization iContactOrganization;
    private ContactGroup iContactGroup;
    private ContactWebsite iContactWebsite;
    private ContactNickname iContactNickname;
    private ContactNote iContactNote;
    private ContactSipAddress iContactSipAddress;


    public ContactManager(Context c) {
        context = c;
        contentResolver = context.getContentResolver();
        String manufacturer = Build.MANUFACTURER;
        // For two manufacturers the selection also drops raw contact id 1 when it belongs to a
        // fixed account type, on top of the deleted filter, giving a string shaped like NOT (_id=1
        // AND account_type='...') AND deleted<>1.
        if ("HTC".equalsIgnoreCase(manufacturer)) {
            RawContacts_Where = "NOT (" + ContactsContract.RawContacts._ID + "=1 AND " + ContactsContract.RawContacts.ACCOUNT_TYPE
                    + "='" + "DeviceOnly" + "') AND " + ContactsContract.RawContacts.DELETED + "<>1";
        } else if ("Sony Ericsson".equalsIgnoreCase(manufacturer)) {
            RawContacts_Where = "NOT (" + ContactsContract.RawContacts._ID + "=1 AND " + ContactsContract.RawContacts.ACCOUNT_TYPE
                    + "='" + "com.sonyericsson.localcontacts" + "') AND " + ContactsContract.RawContacts.DELETED + "<>1";
        } else {
            // On all other devices only rows whose DELETED flag is 1 are left out.
            RawContacts_Where = ContactsContract.RawContacts.DELETED + "<>1";
        }

        iContactName = new ContactName();
        iContactIcon = new ContactIcon();
        iContactNumber = new ContactNumber();
        iContactRelation = new ContactRelation();
        iContactEmail = new ContactEmail();
        iContactIm = new ContactIm();
        iContactEvent = new ContactEvent();
        iContactAddress = new ContactAddress();
        iContactOrganization = new ContactOrganization();
        iContactGroup = new ContactGroup();
        iContactWebsite = new ContactWebsite();
        iContactNickname = new ContactNickname();
        iContactNote = new ContactNote();
        iContactSipAddress = new ContactSipAddress();
    }


    /**
     * Returns every group not flagged deleted that has both a non-empty title and a non-empty
     * account type, read into GroupEntity objects; the list is empty when none qualify.
     */
    public List<GroupEntity> getAllGroupInfoList() {
        Cursor cursor = null;

        List<GroupEntity> list = new ArrayList<>();
        try {
            // A null projection returns all columns, which is why each value below is looked up by
            // column name rather than by index.
            cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null,
                    ContactsContract.Groups.DELETED + "=0", null, null);
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                GroupEntity entry = new GroupEntity();
                int groupId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Groups._ID));
                String groupName = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
                entry.groupId = groupId;
                entry.groupName = groupName;
                entry.accountName = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.ACCOUNT_NAME));
                entry.accountType = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.ACCOUNT_TYPE));
                // Groups with no title or no account type are read but left out of the result.
                if (!TextUtils.isEmpty(entry.groupName) && !TextUtils.isEmpty(entry.accountType)) {
                    list.add(entry);
                }
            }
        } finally {
            // Runs in finally, so the cursor is closed even when a column read throws part way
            // through.
            if (cursor != null) {
                cursor.close();
            }

        }
        return list;
    }

    /**
     * Creates a group with only its title set and no account columns; the resulting URI, which can
     * be null, is only logged.
     */
    public void insertGroup(String groudName) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.TITLE, groudName);

        Uri uri = contentResolver.insert(ContactsContract.Groups.CONTENT_URI, values);

        KLog.d("end " + uri);
    }


    public int deleteAll() {
        // The caller_is_syncadapter=true query parameter makes the provider treat the call as
        // coming from a sync adapter, so rows are removed instead of only being marked deleted.
        // The selection _ID > 0 matches every raw contact, and the provider's count is returned.
        int deleteCount = contentResolver.delete(Uri.parse(ContactsContract.RawContacts.CONTENT_URI.toString()
                + "?caller_is_syncadapter=true"), ContactsContract.RawContacts._ID + " > 0", null);
        KLog.d("delete count = " + deleteCount);
        return deleteCount;
    }

    public void deleteGroup() {
        // The selection _ID > 0 matches every group; unlike deleteAll, no sync-adapter parameter
        // is added to the URI.
        int deleteCount = contentResolver.delete(ContactsContract.Groups.CONTENT_URI,
                ContactsContract.Groups._ID + " > 0", null);
        KLog.d("delete count = " + deleteCount);
    }

    /**
     * Returns an empty list when a context is present but either contacts permission is missing,
     * null when the query yields no rows or no cursor, and otherwise one TRawContact per matching
     * row in ascending _ID order.
     */
    public ArrayList<ITarget.TRawContact> queryRawContact() {
        if (context != null) {
            // Both read and write permission are required even though this only reads. When
            // context is null the check is skipped and the query runs.
            int hasWriteContactsPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
            int hasReadContactsPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
            if ((hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) || (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED)) {
                return new ArrayList<>();
            }
        }
        ArrayList<ITarget.TRawContact> rawContacts = null;

        // Sorting by _ID is required, because getContactList merges this list with a Data cursor
        // sorted by raw contact id.
        Cursor cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
                RawContacts_PROJECTION, RawContacts_Where, null, ContactsContract.RawContacts._ID);

        if (cursor != null && cursor.moveToFirst()) {

            rawContacts = new ArrayList<>(cursor.getCount());

            do {
                // Indices 0 to 8 follow RawContacts_PROJECTION; every column except the id is kept
                // as a string.
                long id = cursor.getLong(0);
                ITarget.TRawContact tRawContact = new ITarget.TRawContact();
                tRawContact.setId(id);
                tRawContact.contactId = cursor.getString(1);
                tRawContact.starred = cursor.getString(2);
                tRawContact.ringtone = cursor.getString(3);
                tRawContact.accountName = cursor.getString(4);
                tRawContact.accountType = cursor.getString(5);
                tRawContact.sourceId = cursor.getString(6);
                tRawContact.version = cursor.getString(7);
                tRawContact.dirty = cursor.getString(8);

                rawContacts.add(tRawContact);
            } while (cursor.moveToNext());
        }
        // The cursor is closed whether or not it had rows; the close is not in a finally block.
        if (cursor != null) {
            cursor.close();
        }

        return rawContacts;
    }

    /**
     * Positions used by every fill method and by getContactList: 0 is the data row _ID, 1 to 10
     * are DATA1 to DATA10, 11 is RAW_CONTACT_ID, 12 is MIMETYPE, 13 and 14 are the two primary
     * flags and 15 is DATA15, read as the photo blob.
     */
    private final String[] Data_PROJECTION = new String[]{
            ContactsContract.Data._ID,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA2,
            ContactsContract.Data.DATA3,
            ContactsContract.Data.DATA4,
            ContactsContract.Data.DATA5,
            ContactsContract.Data.DATA6,
            ContactsContract.Data.DATA7,
            ContactsContract.Data.DATA8,
            ContactsContract.Data.DATA9,
            ContactsContract.Data.DATA10,
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.IS_PRIMARY,
            ContactsContract.Data.IS_SUPER_PRIMARY,
            ContactsContract.Data.DATA15};

    /**
     * With getPrimyData true a summary is built: numbers, emails, birthdays, one nickname, groups,
     * the name and photo flags without bytes. With false every known kind is collected and photo
     * bytes are read. Returns the filled list, the unfilled list when there is exactly one raw
     * contact and no data rows, and null otherwise.
     */
    public ArrayList<ITarget.TRawContact> getContactList(boolean getPrimyData) {
        ArrayList<ITarget.TRawContact> rawContacts = queryRawContact();

        int rawCount = 0;
        if (rawContacts != null) {
            rawCount = rawContacts.size();
        }
        if (rawCount > 0) {
            // No selection, so every data row in the provider is read, including rows whose raw
            // contact is not in the list; those rows are skipped by the merge below.
            Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, Data_PROJECTION,
                    null, null, ContactsContract.Data.RAW_CONTACT_ID);
            if (cursor != null && cursor.moveToFirst()) {
                // Opens the groups cursor that ContactGroup.fill searches; end must run before
                // this method returns so the cursor is closed.
                iContactGroup.begin();
                ArrayList<ITarget.TRawContact> fillRawContactList = new ArrayList<>(rawCount);
                int dataCount = cursor.getCount();
                KLog.d("dataCount =" + dataCount + "  rawContacts = " + rawContacts.size());
                // Both lists are sorted by raw contact id, so the data cursor is walked once alongside them
                for (ITarget.TRawContact rawContact : rawContacts) {
                    // Trace: raw ids [3, 5] with data rows for raw ids [2, 3, 3, 5, 7]. Row 2 is
                    // skipped, both rows for 3 fill contact 3, row 5 stops that loop without
                    // moving, fills contact 5, and row 7 stops the last loop.
                    long id = rawContact.getId_long();
                    // Once moveToNext has run past the last row the position equals dataCount, so
                    // this loop does nothing for every later contact.
                    while (cursor.getPosition() < dataCount) {
                        long rawId = cursor.getLong(11);
                        // Equal ids fill the contact. A smaller data id belongs to a raw contact
                        // not in the list and is stepped over. A larger one breaks without
                        // advancing, so that row stays current for the next contact.
                        if (id == rawId) {
                            fillContactDataItem(cursor, rawContact, cursor.getString(12), getPrimyData);
                        } else if (id > rawId) {

                        } else {
                            break;
                        }
                        boolean next = cursor.moveToNext();
                        if (!next)
                            break;
                    }
                    // Every raw contact is added whether or not any data row matched it, so this
                    // list ends with rawCount entries.
                    fillRawContactList.add(rawContact);
                }
                // Closes the groups cursor; ContactGroup.fill keeps memberships with empty names
                // if it is called again after this.
                iContactGroup.end();
                cursor.close();
                if (fillRawContactList.size() > 0) {
                    return fillRawContactList;
                }
                // Reached only if the filled list is empty.
                return null;
            } else {
                if (cursor != null)
                    cursor.close();
            }
        }
        // Reached when there were no raw contacts or the data query gave no rows. A lone raw
        // contact comes back without data; for example two raw contacts with an empty data table
        // give null.
        if (rawCount == 1) {
            return rawContacts;
        } else {
            return null;
        }
    }

    /**
     * Turns one data row into an item on rawContact, chosen by its MIME type. The mode flag
     * decides which kinds are kept and whether photo bytes are read.
     */
    private void fillContactDataItem(Cursor cursor, ITarget.TRawContact rawContact, String type, boolean getPrimyData) {
        // Rows with no MIME type are ignored.
        if (type == null)
            return;

        // The data row's own _ID, stored on each item built here.
        long id = cursor.getLong(0);
        if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(type)) {
            ITarget.TPersonName names = iContactName.fill(cursor, id);
            // The first name stays unless ITarget.PrimaryCols.comparePrimary of the stored name
            // against the new one is negative, so ties keep the earlier row.
            if (rawContact.names != null && ITarget.PrimaryCols.comparePrimary(rawContact.names, names) >= 0) {
                return;
            }
            rawContact.names = names;
        } else if (ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(type)) {
            // Photos are built here, not by a helper, so the flags can be ranked before the blob
            // is read.
            ITarget.TPersonIcon icon = new ITarget.TPersonIcon();
            icon.setId(id);
            fillPrimaryCols(cursor, icon);
            if (rawContact.icon != null && ITarget.PrimaryCols.comparePrimary(rawContact.icon, icon) >= 0) {
                return;
            }
            // Only in full mode are the DATA15 bytes read and stored as Base64 through
            // icon.toBase64; in summary mode the icon carries only its id and flags.
            if (!getPrimyData) {
                byte[] bytes = cursor.getBlob(15);
                icon.data = icon.toBase64(bytes);
            }
            rawContact.icon = icon;
        } else if (ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(type)) {
            // Collected in both modes; fill returns null when the group id is not found among the
            // open groups, and such memberships are dropped.
            ITarget.SingleItem groupId = iContactGroup.fill(cursor, id);
            if (groupId != null)
                rawContact.groupIds = rawContact.addItem(rawContact.groupIds, groupId);
        } else {
            // Summary mode keeps only phone numbers, emails, birthday events and the first
            // nickname; every other kind, apart from the ones handled above, is ignored.
            if (getPrimyData) {/** 判断是否在主要数据列中   **/
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(type)) {
                    ITarget.TypeItem numbers = iContactNumber.fill(cursor, id);
                    // Added only when the list is empty or its first item ranks below the new one
                    // by comparePrimary; otherwise the row is dropped.
                    if (comparePrimary(rawContact.numbers, numbers))
                        rawContact.numbers = rawContact.addItem(rawContact.numbers, numbers);
                } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(type)) {
                    ITarget.TypeItem emails = iContactEmail.fill(cursor, id);
                    if (comparePrimary(rawContact.emails, emails))
                        rawContact.emails = rawContact.addItem(rawContact.emails, emails);
                } else if (ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(type)) {
                    ITarget.TypeItem events = iContactEvent.fill(cursor, id);
                    // Only birthday events are kept. The first is added and each later birthday
                    // overwrites index 0, so one birthday remains.
                    if (iContactEvent.isBirthday(events)) {
                        if (rawContact.events == null || rawContact.events.size() <= 0)
                            rawContact.events = rawContact.addItem(rawContact.events, events);
                        else
                            rawContact.events.set(0, events);
                    }
                } else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(type)) {
                    // Only the first nickname is kept; later nickname rows are not even read.
                    if (rawContact.nickNames == null || rawContact.nickNames.size() == 0) {
                        ITarget.SingleItem nicknames = iContactNickname.fill(cursor, id);
                        rawContact.nickNames = rawContact.addItem(rawContact.nickNames, nicknames);
                    }
                }
            } else {/** 不在主要数据列中 **/
                // Full mode appends every row of each known kind in cursor order; rows of any
                // other MIME type are ignored.
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(type)) {
                    ITarget.TypeItem numbers = iContactNumber.fill(cursor, id);
                    rawContact.numbers = rawContact.addItem(rawContact.numbers, numbers);
                } else if (ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE.equals(type)) {
                    ITarget.TypeItem relations = iContactRelation.fill(cursor, id);
                    rawContact.relations = rawContact.addItem(rawContact.relations, relations);
                } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(type)) {
                    ITarget.TypeItem emails = iContactEmail.fill(cursor, id);
                    rawContact.emails = rawContact.addItem(rawContact.emails, emails);
                } else if (ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(type)) {
                    ITarget.TypeItem ims = iContactIm.fill(cursor, id);
                    rawContact.ims = rawContact.addItem(rawContact.ims, ims);
                } else if (ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(type)) {
                    ITarget.TypeItem events = iContactEvent.fill(cursor, id);
                    rawContact.events = rawContact.addItem(rawContact.events, events);
                } else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(type)) {
                    ITarget.TAddress address = iContactAddress.fill(cursor, id);
                    rawContact.addresses = rawContact.addItem(rawContact.addresses, address);
                } else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(type)) {
                    ITarget.TOrganization org = iContactOrganization.fill(cursor, id);
                    rawContact.organizations = rawContact.addItem(rawContact.organizations, org);
                } else if (ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(type)) {
                    ITarget.SingleItem websites = iContactWebsite.fill(cursor, id);
                    rawContact.websites = rawContact.addItem(rawContact.websites, websites);
                } else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(type)) {
                    ITarget.SingleItem nicknames = iContactNickname.fill(cursor, id);
                    rawContact.nickNames = rawContact.addItem(rawContact.nickNames, nicknames);
                } else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(type)) {
                    ITarget.SingleItem notes = iContactNote.fill(cursor, id);
                    rawContact.notes = rawContact.addItem(rawContact.notes, notes);
                } else if (iContactSipAddress != null && iContactSipAddress.getMimeType().equals(type)) {
                    ITarget.SingleItem sipAddresses = iContactSipAddress.fill(cursor, id);
                    rawContact.sipAddresses = rawContact.addItem(rawContact.sipAddresses, sipAddresses);
                }
            }
        }
    }

    /**
     * Reads the two primary flags from positions 13 and 14 of Data_PROJECTION.
     */
    private void fillPrimaryCols(Cursor cursor, ITarget.PrimaryCols data) {
        data.is_primary = cursor.getInt(13);
        data.is_super_primary = cursor.getInt(14);
    }

    /**
     * Only flags that are non-null are written, so an item with unset flags leaves those columns
     * out of the insert.
     */
    private void updatePrimaryColumns(ITarget.PrimaryCols data, ContentValues cv) {
        if (data.is_primary != null) {
            cv.put(ContactsContract.Data.IS_PRIMARY, data.is_primary);
        }
        if (data.is_super_primary != null) {
            cv.put(ContactsContract.Data.IS_SUPER_PRIMARY, data.is_super_primary);
        }
    }

    /**
     * Base for one kind of data row: getMimeType names the kind, fill builds an item from the
     * current cursor row, and updateTo writes an item into ContentValues, returning whether it is
     * worth inserting. The batchInsert methods use these to queue Data inserts.
     */
    protected abstract class TContactItem<T extends ITarget.IdItem> {
        protected abstract String getMimeType();

        protected abstract T fill(Cursor cursor, long id);

        protected abstract boolean updateTo(T data, ContentValues cv);

        /**
         * Linear search over the map's values, returning the first entry whose value equals type,
         * or null. With maps of decimal strings, "7" gives the entry with key 7.
         */
        protected Map.Entry<Integer, String> findType(HashMap<Integer, String> typeList, String type) {
            Iterator<Map.Entry<Integer, String>> iterator = typeList.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> entry = iterator.next();
                if (entry.getValue().equals(type)) {
                    return entry;
                }
            }
            return null;
        }

        private boolean isMotorola() {
            String manufacturer = Build.MANUFACTURER;
            if ("motorola".equalsIgnoreCase(manufacturer)) {
                return true;
            }
            return false;
        }

        /**
         * Queues one insert per item, reusing one ContentValues that is cleared for each item. The
         * result of updateTo is not checked, so items it rejects, such as an empty number, are
         * still inserted. Each item is added to updateList.
         */
        public void batchInsert(long rRawContactId, ArrayList<T> datas, ArrayList<ContentProviderOperation> batch, ArrayList<Object> updateList) {
            if (datas != null && datas.size() > 0) {
                ContentValues cv = new ContentValues();
                String mimeType = getMimeType();
                for (int i = 0; i < datas.size(); i++) {
                    T data = datas.get(i);
                    cv.clear();
                    updateList.add(data);
                    cv.put(ContactsContract.Data.RAW_CONTACT_ID, rRawContactId);
                    cv.put(ContactsContract.Data.MIMETYPE, mimeType);
                    updateTo(data, cv);
                    batch.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(cv).build());

                }
            }
        }

        /**
         * Queues the insert, and adds the item to updateList, only when updateTo returns true.
         */
        public void batchInsert(long rRawContactId, T data, ArrayList<ContentProviderOperation> batch, ArrayList<Object> updateList) {
            ContentValues cv = new ContentValues();
            cv.put(ContactsContract.Data.RAW_CONTACT_ID, rRawContactId);
            cv.put(ContactsContract.Data.MIMETYPE, getMimeType());
            isMotorola();
            if (updateTo(data, cv)) {
                updateList.add(data);
                batch.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(cv).build());
            }
        }
    }


    /**
     * Cursor positions 1 to 9 map to display name, given, family, prefix, middle, suffix and the
     * three phonetic parts, the same DATA1 to DATA9 order that updateTo writes.
     */
    private class ContactName extends TContactItem<ITarget.TPersonName> {
        @Override
        protected String getMimeType() {
            return ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
        }

        @Override
        protected ITarget.TPersonName fill(Cursor cursor, long id) {
            ITarget.TPersonName person = new ITarget.TPersonName();
            person.setId(id);
            fillPrimaryCols(cursor, person);

            person.displayName = cursor.getString(1);
            person.givenName = cursor.getString(2);
            person.familyName = cursor.getString(3);
            person.prefix = cursor.getString(4);
            person.middleName = cursor.getString(5);
            person.suffix = cursor.getString(6);
            person.phoneticGiven = cursor.getString(7);
            person.phoneticMiddle = cursor.getString(8);
            person.phoneticFamily = cursor.getString(9);
            return person;
        }

        @Override
        protected boolean updateTo(ITarget.TPersonName data, ContentValues cv) {
            updatePrimaryColumns(data, cv);


            updateColumn(cv, ContactsContract.Data.DATA1, data.displayName);
            updateColumn(cv, ContactsContract.Data.DATA2, data.givenName);
            updateColumn(cv, ContactsContract.Data.DATA3, data.familyName);
            updateColumn(cv, ContactsContract.Data.DATA4, data.prefix);
            updateColumn(cv, ContactsContract.Data.DATA5, data.middleName);
            updateColumn(cv, ContactsContract.Data.DATA6, data.suffix);
            updateColumn(cv, ContactsContract.Data.DATA7, data.phoneticGiven);
            updateColumn(cv, ContactsContract.Data.DATA8, data.phoneticMiddle);
            updateColumn(cv, ContactsContract.Data.DATA9, data.phoneticFamily);
            // Always true, so a name reaching batchInsert is always inserted; insertContactData
            // screens names with isEmptyName first.
            return true;
        }

        /**
         * Because existData counts null as present, a name is empty only when given and family
         * names are both the empty string. Given null with family "" counts 1, so it is not empty.
         */
        public boolean isEmptyName(ITarget.TPersonName names) {
            int len = 0;
            len += existData(names.givenName);
            len += existData(names.familyName);
            if (len == 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Inserts a photo row directly instead of queueing it, marks it super primary and stores the
     * new row id taken from the returned URI. Returns null when there is no item or no Base64
     * data.
     */
    private class ContactIcon {
        public Uri insert(long rRawContactId, ITarget.TPersonIcon data, ContentValues cv) {
            if (data != null && data.data != null) {
                cv.clear();
                cv.put(ContactsContract.Data.RAW_CONTACT_ID, rRawContactId);
                cv.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                cv.put(ContactsContract.Data.IS_SUPER_PRIMARY, Integer.valueOf(1));
                // The item holds the photo as Base64 text, decoded back to raw bytes before
                // storing.
                byte[] rawBytes = data.fromBase64(data.data);
                cv.put(ContactsContract.CommonDataKinds.Photo.PHOTO, rawBytes);

                Uri newUri = contentResolver.insert(ContactsContract.Data.CONTENT_URI, cv);

                if (newUri != null) {
                    data.setId(ContentUris.parseId(newUri));
                }

                return newUri;
            }

            return null;
        }
    }

    /**
     * Phone numbers: DATA1 is the number, DATA2 the type code and DATA3 the custom label.
     */
    private class ContactNumber extends TContactItem<ITarget.TypeItem> {
        private HashMap<Integer, String> typeList;

        protected ContactNumber() {
            // Maps codes 1 to 20 to their decimal strings, so the type travels as text such as
            // "5".
            typeList = new HashMap<Integer, String>(20);
            for (int i = 1; i <= 20; ++i) {
                typeList.put(i, String.valueOf(i));
            }
        }

        @Override
        protected String getMimeType() {
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        protected ITarget.TypeItem fill(Cursor cursor, long id) {
            ITarget.TypeItem numbers = new ITarget.TypeItem();
            numbers.setId(id);
            fillPrimaryCols(cursor, numbers);

            numbers.value = cursor.getString(1);

            // Trace: a DATA2 of 5 gives type "5". A code outside 1 to 20, such as 0, falls back to
            // the DATA3 label, and a null label leaves the type null.
            int type = cursor.getInt(2);
            numbers.type = typeList.get(type);
            if (numbers.type == null) {
                numbers.type = cursor.getString(3);
            }

            return numbers;
        }

        @Override
        protected boolean updateTo(ITarget.TypeItem data, ContentValues cv) {
            updatePrimaryColumns(data, cv);

            updateColumn(cv, ContactsContract.Data.DATA1, data.value);
            // The reverse of fill: "5" writes DATA2 5, while any other text writes DATA2 0 and
            // stores the text as the DATA3 label. A null type writes neither column.
            if (data.type != null) {
                Map.Entry<Integer, String> entry = findType(typeList, data.type);
                if (entry != null) {
                    cv.put(ContactsContract.Data.DATA2, entry.getKey());
                } else {
                    cv.put(ContactsContract.Data.DATA2, 0);
                    cv.put(ContactsContract.Data.DATA3, data.type);
                }
            }
            // True only for a non-empty number; only the single-item batchInsert acts on this.
            return (data.value != null && data.value.length() > 0);
        }
    }

    /**
     * Emails use the same scheme as numbers, with codes 1 to 4.
     */
    private class ContactEmail extends TContactItem<ITarget.TypeItem> {
        private HashMap<Integer, String> typeList;

        protected ContactEmail() {
            typeList = new HashMap<Integer, String>(4);
            for (int i = 1; i <= 4; ++i) {
                typeList.put(i, String.valueOf(i));
            }
        }

        @Override
        protected String getMimeType() {
            return ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
        }

        @Override
        protected ITarget.TypeItem fill(Cursor cursor, long id) {
            ITarget.TypeItem emails = new ITarget.TypeItem();
            emails.setId(id);
            fillPrimaryCols(cursor, emails);

            emails.value = cursor.getString(1);
            int type = cursor.getInt(2);
            emails.type = typeList.get(type);

            if (emails.type == null) {
                emails.type = cursor.getString(3);
            }

            return emails;
        }

        @Override
        protected boolean updateTo(ITarget.TypeItem data, ContentValues cv) {
            updatePrimaryColumns(data, cv);

            updateColumn(cv, ContactsContract.Data.DATA1, data.value);
            if (data.type != null) {
                Map.Entry<Integer, String> entry = findType(typeList, data.type);
                if (entry != null) {
                    cv.put(ContactsContract.Data.DATA2, entry.getKey());
                } else {
                    cv.put(ContactsContract.Data.DATA2, 0);
                    cv.put(ContactsContract.Data.DATA3, data.type);
                }
            }
            return (data.value != null && data.value.length() > 0);
        }
    }

    /**
     * Relations use codes 1 to 14. Relation.NAME, TYPE and LABEL are DATA1, DATA2 and DATA3 in
     * ContactsContract, the same columns fill reads at positions 1 to 3.
     */
    private class ContactRelation extends TContactItem<ITarget.TypeItem> {
        private HashMap<Integer, String> typeList;

        protected ContactRelation() {
            typeList = new HashMap<Integer, String>(14);
            for (int i = 1; i <= 14; ++i) {
                typeList.put(i, String.valueOf(i));
            }
        }

        @Override
        protected String getMimeType() {
            return ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE;
        }

        @Override
        protected ITarget.TypeItem fill(Cursor cursor, long id) {
            ITarget.TypeItem relation = new ITarget.TypeItem();
            relation.setId(id);
            fillPrimaryCols(cursor, relation);

            relation.value = cursor.getString(1);
            int type = cursor.getInt(2);
            relation.type = typeList.get(type);

            if (relation.type == null) {
                relation.type = cursor.getString(3);
            }

            return relation;
        }

        @Override
        protected boolean updateTo(ITarget.TypeItem data, ContentValues cv) {
            updatePrimaryColumns(data, cv);

            updateColumn(cv, ContactsContract.CommonDataKinds.Relation.NAME, data.value);

            if (data.type != null) {
                Map.Entry<Integer, String> entry = findType(typeList, data.type);
                if (entry != null) {
                    cv.put(ContactsContract.CommonDataKinds.Relation.TYPE, entry.getKey());
                } else {
                    cv.put(ContactsContract.CommonDataKinds.Relation.TYPE, 0);
                    cv.put(ContactsContract.CommonDataKinds.Relation.LABEL, data.type);
                }
            }
            return (data.value != null && data.value.length() > 0);
        }
    }

    /**
     * For instant-messaging rows the text column pair is DATA5 and DATA6, which hold the protocol
     * code and custom protocol in ContactsContract, with codes 0 to 8.
     */
    private class ContactIm extends TContactItem<ITarget.TypeItem> {
        private HashMap<Integer, String> typeList;

        protected ContactIm() {
            typeList = new HashMap<Integer, String>(8);
            for (int i = 0; i <= 8; ++i) {
                typeList.put(i, String.valueOf(i));
            }
        }

        @Override
        protected String getMimeType() {
            return ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE;
        }

        @Override
        protected ITarget.TypeItem fill(Cursor cursor, long id) {
            ITarget.TypeItem im = new ITarget.TypeItem();
            im.setId(id);
            fillPrimaryCols(cursor, im);

            im.value = cursor.getString(1);
            // Reads the code from position 5 and the custom text from position 6, not from
            // positions 2 and 3 used by the other kinds.
            int type = cursor.getInt(5);
            im.type = typeList.get(type);
            if (im.type == null) {
                im.type = cursor.getString(6);
            }

            return im;
        }

        @Override
        protected boolean updateTo(ITarget.TypeItem data, ContentValues cv) {
            updatePrimaryColumns(data, cv);

            updateColumn(cv, ContactsContract.Data.DATA1, data.value);

            if (data.type != null) {
                Map.Entry<Integer, String> entry = findType(typeList, data.type);
                if (entry != null) {
                    cv.put(ContactsContract.Data.DATA5, entry.getKey());
                } else {
                    // Text that matches no code is written as DATA5 -1 with the text in DATA6.
                    cv.put(ContactsContract.Data.DATA5, -1);
                    cv.put(ContactsContract.Data.DATA6, data.type);
                }
            }
            return (data.value != null && data.value.length() > 0);
        }
    }

    /**
     * Events: DATA1 holds the date text, DATA2 the type code and DATA3 the label, with codes 1 to
     * 3. On some devices dates pass through a converter in both directions.
     */
    private class ContactEvent extends TContactItem<ITarget.TypeItem> {
        private HashMap<Integer, String> typeList;
        /**
         * Stays null unless checkSpecialModel matches the device; it is set only in the
         * constructor.
         */
        private IEventSpecialModel specialModel;

        /**
         * Chooses MB525 for two exact model names from one manufacturer, and V880 for models of
         * another manufacturer whose upper-cased name ends with the V880 constant. Returns whether
         * a converter was chosen.
         */
        private boolean checkSpecialModel() {
            String manufacturer = Build.MANUFACTURER;
            if (IEventSpecialModel.MOTOROLA_MANUFACTURER.equalsIgnoreCase(manufacturer)) {
                String model = Build.MODEL;
                if (IEventSpecialModel.MB525_MODEL.equalsIgnoreCase(model)
                        || IEventSpecialModel.ME722_MODEL.equalsIgnoreCase(model))
                    specialModel = new MB525();
            } else if (IEventSpecialModel.ZTE_MANUFACTURER.equalsIgnoreCase(manufacturer)) {
                String model = Build.MODEL;
                if (model != null && model.toUpperCase().endsWith(IEventSpecialModel.V880_MODEL))
                    specialModel = new V880();
            }
            return specialModel != null;
        }

        protected ContactEvent() {
            typeList = new HashMap<Integer, String>(3);
            for (int i = 1; i <= 3; ++i) {
                typeList.put(i, String.valueOf(i));
            }

            checkSpecialModel();
        }

        @Override
        protected String getMimeType() {
            return ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE;
        }

        @Override
        protected ITarget.TypeItem fill(Cursor cursor, long id) {
            ITarget.TypeItem event = new ITarget.TypeItem();
            event.setId(id);

            event.value = cursor.getString(1);
            // Converts the stored value into the exchanged form before the type is read.
            if (specialModel != null) {
                event.value = specialModel.toValue(event.value);
            }

            // Primary flags are derived from the event type rather than read from the cursor
            int type = cursor.getInt(2);
            // Code 3 sets both flags and code 1 sets only is_primary; any other code leaves both
            // flags unset here.
            switch (type) {
                case 1:
                    event.is_primary = 1;
                    break;
                case 3:
                    event.is_primary = 1;
                    event.is_super_primary = 1;
                    break;
            }
            event.type = typeList.get(type);
            if (event.type == null) {
                event.type = cursor.getString(3);
            }

            return event;
        }

        @Override
        protected boolean updateTo(ITarget.TypeItem data, ContentValues cv) {
            updatePrimaryColumns(data, cv);

            // data.value is overwritten, so the caller's item holds the stored form afterwards,
            // and a second call would convert it again.
            if (specialModel != null) {
                data.value = specialModel.fromValue(data.value);
            }

            updateColumn(cv, ContactsContract.Data.DATA1, data.value);

            if (data.type != null) {
                Map.Entry<Integer, String> entry = findType(typeList, data.type);
                if (entry != null) {
                    cv.put(ContactsContract.CommonDataKinds.Event.TYPE, entry.getKey());
                } else {
                    cv.put(ContactsContract.CommonDataKinds.Event.TYPE, 0);
                    cv.put(ContactsContract.CommonDataKinds.Event.LABEL, data.type);
                }
            }
            // Always true, so an event with a null date is still inserted.
            return true;
        }

        /**
         * Maps the type text back to its code and compares it with Event.TYPE_BIRTHDAY; custom
         * labels and null types never count.
         */
        private boolean isBirthday(ITarget.TypeItem t) {
            if (t.type != null) {
                Map.Entry<Integer, String> entry = findType(typeList, t.type);
                if (entry != null) {
                    return (entry.getKey() == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
                }
            }
            return false;
        }

        /**
         * Converter for devices that store event dates as epoch milliseconds, exchanged as
         * yyyy-MM-dd.
         */
        private class MB525 implements IEventSpecialModel {

            private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            public MB525() {
                // GMT keeps a stored midnight-UTC value on its calendar date instead of shifting
                // it by the local offset.
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

            }

            @Override
            public String toValue(String value) {
                if (value != null) {
                    try {
                        // Trace: "0" becomes "1970-01-01" and "86400000" becomes "1970-01-02";
                        // text that is not a number is returned unchanged.
                        long dateValue = Long.parseLong(value);
                        Date date = new Date(dateValue);
                        value = formatter.format(date);
                    } catch (NumberFormatException e) {
                    }
                }

                return value;
            }

            @Override
            public String fromValue(String value) {
                if (value != null) {
                    try {
                        // Reverse trace: "1970-01-02" becomes "86400000"; text that cannot be
                        // parsed is returned unchanged.
                        Date date = formatter.parse(value);
                        value = String.valueOf(date.getTime());
                    } catch (ParseException e) {
                    }
                }
                return value;
            }

        }

        /**
         * Converter for devices that store dates with a time suffix; its formatter uses the
         * default time zone for both parse and format.
         */
        private class V880 implements IEventSpecialModel {
            private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            private final String Time_End = "T00:00:00.000Z";

            public V880() {
            }

            @Override
            public String toValue(String value) {
                if (value != null) {
                    try {
                        // Parse reads only the leading date and is lenient, so "1990-1-5" comes
                        // back as "1990-01-05" and "1990-01-05T00:00:00.000Z" loses the suffix
                        // that fromValue adds.
                        Date date = formatter.parse(value);
                        value = formatter.format(date);
                    } catch (ParseException e) {
                    }
                }

                return value;
            }

            @Override
            public String fromValue(String value) {
                if (value != null) {
                    try {
                        Date date = formatter.parse(value);
                        value = formatter.format(date);
                        // Trace: "1990-01-05" is written as "1990-01-05T00:00:00.000Z".
                        value += Time_End;
                    } catch (ParseException e) {
                    }
                }
                return value;
            }
        }
    }

    /**
     * Converts event date text: toValue runs in fill on values read from the provider, and
     * fromValue runs in updateTo on values about to be written.
     */
    private interface IEventSpecialModel {
        public static final String MOTOROLA_MANUFACTURER = "motorola";
        public static final String MB525_MODEL = "MB525";
        public static final String ME722_MODEL = "ME722";

        public static final String ZTE_MANUFACTURER = "ZTE";
        public static final String V880_MODEL = "V880";

        public String toValue(String value);

        public String fromValue(String value);
    }

    /**
     * Postal addresses: DATA1 is the formatted address, DATA4 to DATA10 are street, P.O. box,
     * neighborhood, city, region, postcode and country, DATA2 is the type and DATA3 the label,
     * with codes 1 to 3.
     */
    private class ContactAddress extends TContactItem<ITarget.TAddress> {
        private HashMap<Integer, String> typeList;

        protected ContactAddress() {
            typeList = new HashMap<Integer, String>(3);
            for (int i = 1; i <= 3; ++i) {
                typeList.put(i, String.valueOf(i));
            }
        }

        @Override
        protected String getMimeType() {
            return ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
        }

        @Override
        protected ITarget.TAddress fill(Cursor cursor, long id) {
            ITarget.TAddress address = new ITarget.TAddress();
            address.setId(id);
            fillPrimaryCols(cursor, address);

            address.formattedAddress = cursor.getString(1);
            address.street = cursor.getString(4);
            address.pobox = cursor.getString(5);
            address.neighborhood = cursor.getString(6);
            address.city = cursor.getString(7);
            address.region = cursor.getString(8);
            address.postcode = cursor.getString(9);
            address.country = cursor.getString(10);
            int type = cursor.getInt(2);
            address.type = typeList.get(type);
            if (address.type == null) {
                address.type = cursor.getString(3);
            }

            return address;
        }

        @Override
        protected boolean updateTo(ITarget.TAddress data, ContentValues cv) {
            updatePrimaryColumns(data, cv);

            updateColumn(cv, ContactsContract.Data.DATA1, data.formattedAddress);
            updateColumn(cv, ContactsContract.Data.DATA4, data.street);
            updateColumn(cv, ContactsContract.Data.DATA5, data.pobox);
            updateColumn(cv, ContactsContract.Data.DATA6, data.neighborhood);
            updateColumn(cv, ContactsContract.Data.DATA7, data.city);
            updateColumn(cv, ContactsContract.Data.DATA8, data.region);
            updateColumn(cv, ContactsContract.Data.DATA9, data.postcode);
            updateColumn(cv, ContactsContract.Data.DATA10, data.country);

            if (data.type != null) {
                Map.Entry<Integer, String> entry = findType(typeList, data.type);
                if (entry != null) {
                    cv.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, entry.getKey());
                } else {
                    cv.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, 0);
                    cv.put(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, data.type);
                }
            }
            // Always true, so an address with every field null is still inserted.
            return true;
        }
    }

    /**
     * Organizations: DATA1 is the company, DATA4 to DATA9 are title, department, job description,
     * symbol, phonetic name and office location, DATA2 is the type and DATA3 the label, with codes
     * 1 to 2.
     */
    private class ContactOrganization extends TContactItem<ITarget.TOrganization> {
        private HashMap<Integer, String> typeList;

        protected ContactOrganization() {
            typeList = new HashMap<Integer, String>(2);
            for (int i = 1; i <= 2; ++i) {
                typeList.put(i, String.valueOf(i));
            }
        }

        @Override
        protected String getMimeType() {
            return ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE;
        }

        @Override
        protected ITarget.TOrganization fill(Cursor cursor, long id) {
            ITarget.TOrganization organization = new ITarget.TOrganization();
            organization.setId(id);
            fillPrimaryCols(cursor, organization);

            organization.company = cursor.getString(1);
            organization.title = cursor.getString(4);
            organization.department = cursor.getString(5);
            organization.jobDescription = cursor.getString(6);
            organization.symbol = cursor.getString(7);
            organization.phoneticName = cursor.getString(8);
            organization.officeLocation = cursor.getString(9);

            int type = cursor.getInt(2);
            organization.type = typeList.get(type);

            if (organization.type == null) {
                organization.type = cursor.getString(3);
            }
            // With neither a known code nor a label, the raw code is logged and the type defaults
            // to "1".
            if (organization.type == null) {
                Log.v("contact", "type is null");
                Log.v("contact", String.valueOf(type));
                organization.type = "1";
            }

            return organization;
        }

        @Override
        protected boolean updateTo(ITarget.TOrganization data, ContentValues cv) {
            updatePrimaryColumns(data, cv);

            updateColumn(cv, ContactsContract.Data.DATA1, data.company);
            updateColumn(cv, ContactsContract.Data.DATA4, data.title);
            updateColumn(cv, ContactsContract.Data.DATA5, data.department);
            updateColumn(cv, ContactsContract.Data.DATA6, data.jobDescription);
            updateColumn(cv, ContactsContract.Data.DATA7, data.symbol);
            updateColumn(cv, ContactsContract.Data.DATA8, data.phoneticName);
            updateColumn(cv, ContactsContract.Data.DATA9, data.officeLocation);

            if (data.type != null) {
                Map.Entry<Integer, String> entry = findType(typeList, data.type);
                if (entry != null) {
                    cv.put(ContactsContract.CommonDataKinds.Organization.TYPE, entry.getKey());
                } else {
                    cv.put(ContactsContract.CommonDataKinds.Organization.TYPE, 0);
                    cv.put(ContactsContract.CommonDataKinds.Organization.LABEL, data.type);
                }
            }
            return true;
        }
    }

    /**
     * Group memberships: fill resolves the group row id in DATA1 against a groups cursor that
     * begin opens and end closes.
     */
    private class ContactGroup extends TContactItem<ITarget.SingleItem> {
        /**
         * Holds _ID and TITLE of every non-deleted group, sorted by _ID; it is non-null only
         * between begin and end.
         */
        private Cursor groupCursor;

        @Override
        protected String getMimeType() {
            return ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE;
        }

        @Override
        protected ITarget.SingleItem fill(Cursor cursor, long id) {
            // Rows with a null group id return null and are dropped by the caller.
            if (!cursor.isNull(1)) {
                long groupId = cursor.getLong(1);
                String groupName = "";

                // Without a group list to check against, the membership is kept with an empty name
                boolean find = true;
                // The cursor is scanned from its first row for every membership row. If it has
                // rows but none matches, find stays false and null is returned.
                if (groupCursor != null && groupCursor.moveToFirst()) {
                    find = false;
                    do {
                        long id2 = groupCursor.getLong(0);
                        if (groupId == id2) {
                            find = true;
                            groupName = groupCursor.getString(1);
                            break;
                        }
                    } while (groupCursor.moveToNext());
                }

                if (find) {
                    ITarget.SingleItem group = new ITarget.SingleItem();
                    group.setId(id);
                    fillPrimaryCols(cursor, group);

                    // The value holds the group's title, or "" when no groups cursor was
                    // available.
                    group.value = groupName;
                    return group;
                }
            }

            return null;
        }

        @Override
        protected boolean updateTo(ITarget.SingleItem data, ContentValues cv) {
            Log.e("Group", "updateTo, " + data.value);

            updatePrimaryColumns(data, cv);

            // Writes data.value into GROUP_ROW_ID; the item is inserted only when that value is
            // non-empty.
            updateColumn(cv, ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, data.value);
            return (data.value != null && data.value.length() > 0);
        }

        /**
         * Queries only when no cursor is open, so a repeated begin reuses the open one. Any
         * exception is swallowed and leaves the cursor null.
         */
        private void begin() {
            try {
                if (groupCursor == null) {
                    groupCursor = contentResolver.query(ContactsContract.Groups.CONTENT_URI, new String[]{ContactsContract.Groups._ID,
                            ContactsContract.Groups.TITLE}, ContactsContract.Groups.DELETED + "=0", null, ContactsContract.Groups._ID);
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Nulling the field after closing makes the next begin run a fresh query.
         */
        private void end() {
            if (groupCursor != null) {
                groupCursor.close();
                groupCursor = null;
            }
        }
    }

    /**
     * Websites, nicknames, notes and SIP addresses share one shape: DATA1 holds the value, and
     * updateTo accepts only non-empty values.
     */
    private class ContactWebsite extends TContactItem<ITarget.SingleItem> {
        @Override
        protected String getMimeType() {
            return ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE;
        }

        @Override
        protected ITarget.SingleItem fill(Cursor cursor, long id) {
            ITarget.SingleItem site = new ITarget.SingleItem();
            site.setId(id);
            fillPrimaryCols(cursor, site);

            site.value = cursor.getString(1);

            return site;
        }

        @Override
        protected boolean updateTo(ITarget.SingleItem data, ContentValues cv) {
            updatePrimaryColumns(data, cv);

            updateColumn(cv, ContactsContract.Data.DATA1, data.value);

            return (data.value != null && data.value.length() > 0);
        }
    }

    private class ContactNickname extends TContactItem<ITarget.SingleItem> {
        @Override
        protected String getMimeType() {
            return ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE;
        }

        @Override
        protected ITarget.SingleItem fill(Cursor cursor, long id) {
            ITarget.SingleItem nick = new ITarget.SingleItem();
            nick.setId(id);
            fillPrimaryCols(cursor, nick);

            nick.value = cursor.getString(1);

            return nick;
        }

        @Override
        protected boolean updateTo(ITarget.SingleItem data, ContentValues cv) {
            updatePrimaryColumns(data, cv);
            updateColumn(cv, ContactsContract.Data.DATA1, data.value);
            return (data.value != null && data.value.length() > 0);
        }
    }

    private class ContactNote extends TContactItem<ITarget.SingleItem> {
        @Override
        protected String getMimeType() {
            return ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE;
        }

        @Override
        protected ITarget.SingleItem fill(Cursor cursor, long id) {
            ITarget.SingleItem note = new ITarget.SingleItem();
            note.setId(id);
            fillPrimaryCols(cursor, note);

            note.value = cursor.getString(1);

            return note;
        }

        @Override
        protected boolean updateTo(ITarget.SingleItem data, ContentValues cv) {
            updatePrimaryColumns(data, cv);
            updateColumn(cv, ContactsContract.Data.DATA1, data.value);
            return (data.value != null && data.value.length() > 0);
        }
    }


    private class ContactSipAddress extends TContactItem<ITarget.SingleItem> {
        @Override
        protected String getMimeType() {
            return "vnd.android.cursor.item/sip_address";
        }

        @Override
        protected ITarget.SingleItem fill(Cursor cursor, long id) {
            ITarget.SingleItem nick = new ITarget.SingleItem();
            nick.setId(id);
            fillPrimaryCols(cursor, nick);

            nick.value = cursor.getString(1);

            return nick;
        }

        @Override
        protected boolean updateTo(ITarget.SingleItem data, ContentValues cv) {
            updatePrimaryColumns(data, cv);
            updateColumn(cv, ContactsContract.Data.DATA1, data.value);
            return (data.value != null && data.value.length() > 0);
        }
    }


    /**
     * True when the list is null or empty, or when its first item ranks below newData by
     * ITarget.PrimaryCols.comparePrimary; getContactList uses it to choose what to keep in summary
     * mode.
     */
    private <T extends ITarget.PrimaryCols> boolean comparePrimary(ArrayList<T> toList, T newData) {
        if (toList == null || toList.size() <= 0 || (ITarget.PrimaryCols.comparePrimary(toList.get(0), newData) < 0)) {
            return true;
        }
        return false;
    }


    /**
     * Inserts the raw contact at once, then applies all its data rows as one batch. A batch
     * failure is only printed, and the method returns 1 whatever happens.
     */
    public int insert(ITarget.TRawContact rawContact) {
        int updateCount = 1;

        ArrayList<ContentProviderOperation> batch_insert = new ArrayList<ContentProviderOperation>();

        insert(rawContact, batch_insert);

        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, batch_insert);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updateCount;
    }

    /**
     * If the raw contact insert returns a null URI, no data operations are queued for it.
     */
    private int insert(ITarget.TRawContact rawContact, ArrayList<ContentProviderOperation> batch) {
        ArrayList<Object> updateList = new ArrayList<Object>();

        ContentValues cv = new ContentValues();
        updateColumn(cv, ContactsContract.RawContacts.STARRED, rawContact.starred);
        updateColumn(cv, ContactsContract.RawContacts.CUSTOM_RINGTONE, rawContact.ringtone);
        updateContactSyncColumns(rawContact, cv);
        // Disabling aggregation stops the provider from joining the new raw contact with other raw
        // contacts into one contact.
        cv.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);

        contentResolver = context.getContentResolver();
        Uri newUri = contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, cv);
        if (newUri != null) {
            insertContactData(rawContact, batch, updateList, newUri);
        }

        return 1;
    }

    /**
     * Queues inserts for every kind of data on rawContact against the new raw contact id. The id
     * is written back onto rawContact, and the photo, when present, is queued last.
     */
    private void insertContactData(ITarget.TRawContact rawContact, ArrayList<ContentProviderOperation> batch, ArrayList<Object> updateList, Uri newUri) {
        long rRawContactId = ContentUris.parseId(newUri);

        rawContact.setId(rRawContactId);

        // A name is queued only when present and isEmptyName is false.
        if (rawContact.names != null && !iContactName.isEmptyName(rawContact.names)) {
            String model = Build.MODEL;
            if ("GT-S5570".equalsIgnoreCase(model)) {
                // This model gets the whole name merged into the given name
                String name = (rawContact.names.familyName != null) ? rawContact.names.familyName + " " : "";
                name += (rawContact.names.middleName != null) ? rawContact.names.middleName + " " : "";
                name += (rawContact.names.givenName != null) ? rawContact.names.givenName : "";
                // Trace: family "Lee", middle null and given "Ann" end as given "Lee Ann" with
                // family and middle cleared.
                rawContact.names.familyName = null;
                rawContact.names.middleName = null;
                rawContact.names.givenName = name;
            }

            iContactName.batchInsert(rRawContactId, rawContact.names, batch, updateList);
        }

        // Relation
        iContactRelation.batchInsert(rRawContactId, rawContact.relations, batch, updateList);
        // Number
        iContactNumber.batchInsert(rRawContactId, rawContact.numbers, batch, updateList);
        // Email
        iContactEmail.batchInsert(rRawContactId, rawContact.emails, batch, updateList);
        // IM
        iContactIm.batchInsert(rRawContactId, rawContact.ims, batch, updateList);
        // Event
        iContactEvent.batchInsert(rRawContactId, rawContact.events, batch, updateList);
        // Address
        iContactAddress.batchInsert(rRawContactId, rawContact.addresses, batch, updateList);
        // Organization
        iContactOrganization.batchInsert(rRawContactId, rawContact.organizations, batch, updateList);
        // Group
        iContactGroup.batchInsert(rRawContactId, rawContact.groupIds, batch, updateList);
        // Website
        iContactWebsite.batchInsert(rRawContactId, rawContact.websites, batch, updateList);
        // Nickname
        iContactNickname.batchInsert(rRawContactId, rawContact.nickNames, batch, updateList);
        // Note
        iContactNote.batchInsert(rRawContactId, rawContact.notes, batch, updateList);
        if (iContactSipAddress != null) {
            iContactSipAddress.batchInsert(rRawContactId, rawContact.sipAddresses, batch, updateList);
        }

        // The photo is decoded from Base64, marked super primary and queued like the other rows
        // rather than inserted through ContactIcon.
        if (rawContact.icon != null && rawContact.icon.data != null) {
            updateList.add(rawContact.icon);
            ContentValues cv2 = new ContentValues();
            cv2.put(ContactsContract.Data.RAW_CONTACT_ID, rRawContactId);
            cv2.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            cv2.put(ContactsContract.Data.IS_SUPER_PRIMARY, Integer.valueOf(1));
            byte[] rawBytes = rawContact.icon.fromBase64(rawContact.icon.data);
            cv2.put(ContactsContract.CommonDataKinds.Photo.PHOTO, rawBytes);
            batch.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValues(cv2).build());
        }
    }

    /**
     * Splits the input into chunks that are flushed once they pass 450 items or at the last item.
     * For 1000 items, realInsert gets 451, 451 and then 98. Returns the input size whatever the
     * outcome, and 0 for an empty list.
     */
    public int insert(List<ITarget.TRawContact> raws) {
        List<ITarget.TRawContact> sublist = new LinkedList<ITarget.TRawContact>();
        int size = raws.size();
        for (int i = 0; i < size; i++) {
            sublist.add(raws.get(i));
            if (sublist.size() > 450 || (i == size - 1)) {
                realInsert(sublist);
                sublist.clear();
            }
        }

        return raws.size();
    }

    /**
     * First inserts all raw contacts in one batch, then queues their data rows and applies them in
     * further batches. Failures are printed, not thrown, and the input size is always returned.
     */
    private int realInsert(List<ITarget.TRawContact> raws) {
        KLog.d("====== realInsert " + raws.size());
        ArrayList<ContentProviderOperation> batch_rcontacts = new ArrayList<ContentProviderOperation>();
        for (ITarget.TRawContact rawContact : raws) {
            ContentValues cv = new ContentValues();
            updateColumn(cv, ContactsContract.RawContacts.STARRED, rawContact.starred);
            updateColumn(cv, ContactsContract.RawContacts.CUSTOM_RINGTONE, rawContact.ringtone);
            updateContactSyncColumns(rawContact, cv);
            cv.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);

            contentResolver = context.getContentResolver();
            batch_rcontacts.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValues(cv).build());
        }

        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        ArrayList<Object> updateList = new ArrayList<Object>();

        try {
            // Results come back in operation order, so index i pairs with raws.get(i) and its new
            // URI. If this batch throws, no data rows are inserted for the chunk.
            ContentProviderResult[] newUris = contentResolver.applyBatch(ContactsContract.AUTHORITY, batch_rcontacts);
            for (int i = 0; i < newUris.length; i++) {
                ContentProviderResult result = newUris[i];
                insertContactData(raws.get(i), batch, updateList, result.uri);
                // A contact's rows are all queued before the size check, so one flush can hold
                // more than 450 operations; the last contact flushes whatever remains.
                if ((batch.size() > 450) || i == newUris.length - 1) {
                    try {
                        KLog.d("====== realInsert applyBatch " + batch.size());
                        contentResolver.applyBatch(ContactsContract.AUTHORITY, batch);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared even when applyBatch failed, so failed operations are not retried.
                    batch.clear();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return raws.size();
    }

    /**
     * Writes the five sync columns only when an account name is set; null values among the others
     * are skipped by updateColumn.
     */
    protected void updateContactSyncColumns(ITarget.SyncCols cols, ContentValues cv) {
        if (cols.accountName != null) {
            updateColumn(cv, ContactsContract.RawContacts.ACCOUNT_NAME, cols.accountName);
            updateColumn(cv, ContactsContract.RawContacts.ACCOUNT_TYPE, cols.accountType);

            updateColumn(cv, ContactsContract.RawContacts.SOURCE_ID, cols.sourceId);
            updateColumn(cv, ContactsContract.RawContacts.VERSION, cols.version);
            updateColumn(cv, ContactsContract.RawContacts.DIRTY, cols.dirty);
        }
    }

    /**
     * Returns 0 only for the empty string; both null and non-empty text give 1.
     */
    protected static int existData(String data) {
        return (data == null || data.length() != 0) ? 1 : 0;
    }

    /**
     * Null data puts nothing and returns false. An empty string stores SQL NULL, other strings,
     * Integers and Longs are stored as given, and any other type is skipped but still returns
     * true.
     */
    protected static boolean updateColumn(ContentValues cv, String name, Object data) {
        if (data != null) {

            if (data instanceof String) {
                String str = (String) data;
                if (existData(str) == 0) {
                    cv.putNull(name);
                } else {
                    cv.put(name, str);
                }
            } else if (data instanceof Integer) {
                cv.put(name, (Integer) data);
            } else if (data instanceof Long) {
                cv.put(name, (Long) data);
            }
            return true;
        }
        return false;
    }
}
