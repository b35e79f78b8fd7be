package cydalin.web.file.transfer.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cydalin.android.data.management.contact.bean.ITarget;
import cydalin.common.klog.KLog;
import cydalin.common.utils.FilesManager;

/**
 * The selection of a remote or face-to-face transfer. files maps each local path to its details as
 * strings: "size", "type" ("1" image, "2" video, "3" audio, "4" app, "5" contacts vcf, "6"
 * document) and any extra such as "duration" or "title"; totalsize sums their sizes. Contacts
 * picked for an upload (contacts, by contact id) travel as one vcf file, which careteVCF writes
 * just before the upload; contacts picked for a face-to-face transfer (contactSet) travel as
 * contacts.
 */
public class SendFileTaskInfo {
    /**
     * Counted size of one contact.
     */
    private static final long CONTACT_SIZE = 1024;
    private static final String TYPE_VCF = "5";

    public LinkedHashMap<String, HashMap<String, String>> files = new LinkedHashMap<>();
    public long totalsize = 0;
    public HashSet<String> contacts = new HashSet<>();
    public HashSet<ITarget.TRawContact> contactSet = new HashSet<>();
    private String vcfPath;

    public void addFile(String path, long size, String type) {
        if (files.containsKey(path)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("size", String.valueOf(size));
        map.put("type", type);
        files.put(path, map);
        totalsize += size;
    }

    public boolean containsFile(String path) {
        return files.containsKey(path);
    }

    public void removeFile(String path) {
        HashMap<String, String> map = files.remove(path);
        if (map != null) {
            totalsize -= Long.parseLong(map.get("size"));
        }
    }

    public void removeFile(String path, long size) {
        if (files.remove(path) != null) {
            totalsize -= size;
        }
    }

    public void AddContacts(String contactId) {
        if (contacts.add(contactId)) {
            updateVcfEntry();
        }
    }

    public void RemoveContacts(String contactId) {
        if (contacts.remove(contactId)) {
            updateVcfEntry();
        }
    }

    public void AddContacts(ITarget.TRawContact contact) {
        if (contactSet.add(contact)) {
            totalsize += CONTACT_SIZE;
        }
    }

    public void RemoveContacts(ITarget.TRawContact contact) {
        if (contactSet.remove(contact)) {
            totalsize -= CONTACT_SIZE;
        }
    }

    /**
     * The vcf stands in files as one entry sized by its contacts, and leaves it with the last one.
     */
    private void updateVcfEntry() {
        if (vcfPath == null) {
            vcfPath = FilesManager.getMcrmParentDir(0) + File.separator + "contacts_" + System.currentTimeMillis() + ".vcf";
        }
        removeFile(vcfPath);
        if (!contacts.isEmpty()) {
            addFile(vcfPath, contacts.size() * CONTACT_SIZE, TYPE_VCF);
        }
    }

    /**
     * Files to upload; the vcf counts as one.
     */
    public int getFileNumbers() {
        return files.size();
    }

    /**
     * Items of a face-to-face transfer: files and contacts.
     */
    public int getSelectNumbers() {
        return files.size() + contactSet.size();
    }

    /**
     * The file list transfercreate/ takes: one object per file with its local path as "name" and
     * its details.
     */
    public String getFilesJson() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, HashMap<String, String>> entry : files.entrySet()) {
            Map<String, String> file = new LinkedHashMap<>();
            file.put("name", entry.getKey());
            file.putAll(entry.getValue());
            list.add(file);
        }
        return new Gson().toJson(list);
    }

    /**
     * Writes the chosen contacts as vCards into the vcf file, through the contacts provider's
     * vCard export.
     */
    public void careteVCF(Context context) {
        if (vcfPath == null || contacts.isEmpty()) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        List<String> lookupKeys = new ArrayList<>();
        String[] ids = contacts.toArray(new String[0]);
        String selection = ContactsContract.Contacts._ID + " IN (" + TextUtils.join(",", java.util.Collections.nCopies(ids.length, "?")) + ")";
        try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.LOOKUP_KEY}, selection, ids, null)) {
            while (cursor != null && cursor.moveToNext()) {
                lookupKeys.add(cursor.getString(0));
            }
        } catch (Exception e) {
            KLog.e("careteVCF", "query: " + e);
        }
        if (lookupKeys.isEmpty()) {
            return;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_MULTI_VCARD_URI,
                Uri.encode(TextUtils.join(":", lookupKeys)));
        File file = new File(vcfPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(uri, "r");
             InputStream inputStream = descriptor.createInputStream();
             OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            KLog.e("careteVCF", "write: " + e);
        }
    }
}
