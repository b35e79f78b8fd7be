/*
 * Lists the device's contacts, sorted and grouped under sticky headers by an uppercase initial:
 * the pinyin initial for Chinese names, the letter itself for ASCII names, and '#' for anything
 * outside A–Z. LoadData starts a background MyTask that queries the contacts provider, sorts the
 * (name, id) pairs and stores them in contact. onPostExecute then hands that list to
 * MyDataAdapter, which rebuilds the letter-to-first-row map that the side bar uses for jumping.
 * Ticked contact ids live in the shared FilesSendFragment.SendInfo.contacts collection, so ticks
 * outlast reloads, and each change is reported through mListener.onSelected(). Pull-to-refresh
 * sets needreload and reruns the load.
 */
package mt.cydalin.mobiletrans.remote.send;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.remote.FilesSendFragment;
import mt.cydalin.mobiletrans.remote.ITransferSendListFragment;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import cydalin.common.klog.KLog;
import cydalin.common.utils.SaveUtils;
import cydalin.common.widget.ListSideBar;
import cydalin.common.widget.StickyRecyclerHeadersAdapter;
import cydalin.common.widget.StickyRecyclerHeadersDecoration;

public class TransferSendContactFragment extends SelectFileInfoFragment implements ITransferSendListFragment {


    private MyDataAdapter dataAdapter;
    private ListSideBar mSidebar;
    /**
     * Entries are (display name, contact _ID) pairs; each finished MyTask replaces this reference
     * with a new list rather than changing the old one.
     */
    List<Map.Entry<String, String>> contact = new ArrayList<>();
    private RecyclerView listview;
    LinearLayoutManager layoutManager;

    /**
     * Re-applies the current contact list to the adapter, which also recomputes the header
     * positions; does nothing until onCreateView has built the adapter.
     */
    @Override
    protected void upadtaUI() {
        if(dataAdapter!=null)
        {
            dataAdapter.ReBindData(contact);
        }
    }

    public static TransferSendContactFragment newInstance() {
        TransferSendContactFragment fragment = new TransferSendContactFragment();
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_transfer_send_contact;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mSidebar = (ListSideBar) view.findViewById(R.id.listsidebar);
        listview = (RecyclerView) view.findViewById(R.id.recyclerViewMusiclist);
         layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        listview.setLayoutManager(layoutManager);


        // The adapter starts out sharing the same list object as contact; after a load, contact
        // points at a new list and ReBindData swaps it in.
        dataAdapter = new MyDataAdapter(contact);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(dataAdapter);
        listview.addItemDecoration(headersDecor);
        listview.setAdapter(dataAdapter);


        mSidebar.setOnTouchLetterChangeListener(new ListSideBar.OnTouchLetterChangeListener() {
            @Override
            public void letterChange(String letter) {
                // Jumps so the first row of the touched letter's group sits at the top; a letter
                // with no contacts gives -1 and leaves the list where it is.
                int position = dataAdapter.getHeaderPosition(letter);
                if (position == -1) {
                    return;
                }
                layoutManager.scrollToPositionWithOffset(position, 0);
                layoutManager.setStackFromEnd(true);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // needreload must be true before LoadData, or LoadData returns without starting a
                // task.
                needreload=true;
                LoadData();
            }
        });

        return view;
    }


    /**
     * hasLoad is true while a MyTask is reading the provider and is cleared in onPostExecute, so a
     * second task that starts during a load returns early from doInBackground. needreload is
     * cleared once the permission check passes, so LoadData does not read again until a refresh
     * sets it.
     */
    boolean hasLoad = false;
    boolean needreload=true;
    MyTask task;

    /**
     * Does nothing without READ_CONTACTS permission. It starts a task only when a reload is
     * requested and no read is in progress. A new MyTask is created when none exists yet or the
     * previous one has finished, because an AsyncTask instance can be executed only once.
     * THREAD_POOL_EXECUTOR runs it alongside other AsyncTasks instead of queueing it on the
     * default serial executor.
     */
    @Override
    protected void LoadData() {
        if (!hasPermissions()) return;
        if (needreload) {
            if (!hasLoad) {
                synchronized (this) {
                    if (task == null) {
                        task = new MyTask();
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (task.getStatus() == AsyncTask.Status.FINISHED) {
                        task = new MyTask();
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }
    }

    @Override
    public void UnSelect() {
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }


    class MyTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            // The progress dialog appears only while the adapter has no rows; a refresh over an
            // already filled list relies on the swipe spinner.
            if(dataAdapter==null||SaveUtils.isListEmpty(dataAdapter.items)){
                showProgressDialogWithPercent();
            }
            nofilepanle.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // 读取通讯录
            List<Map.Entry<String, String>> tmpcontact = new ArrayList<>();
            try {
              if(hasLoad)
              {
                  return null;
              }
              hasLoad=true;
                // The permission is checked again on the worker thread because it can be revoked
                // after LoadData's check.
                if (ContextCompat.checkSelfPermission(
                        getContext(), getPermission())
                        == PackageManager.PERMISSION_DENIED) {
                    return null;
                }

              needreload=false;

                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                // Queries every column of every contact. _ID and DISPLAY_NAME are read through the
                // Phone constants, whose column names match the Contacts table's _id and
                // display_name.
                Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        // Nameless contacts are dropped, so every kept entry has a non-empty key.
                        if (!TextUtils.isEmpty(name)) {
                            tmpcontact.add(new AbstractMap.SimpleEntry(name, id));
                        }
                    } while (cursor.moveToNext());
                }

                if(cursor!=null)
                cursor.close();

                try {
                    // Orders entries first by header char, then by the full name's
                    // String.compareTo within a group. '#' (35) is below 'A' (65), so the '#'
                    // group comes first. For example, "Bob" and a Chinese name read as "bai" both
                    // map to 'B', and "Bob" sorts first because 'B' (66) is below any CJK code
                    // unit.
                    Collections.sort(tmpcontact, (o1, o2) -> {

                        char c1 = getPinYinHeadChar(o1.getKey());
                        char c2 = getPinYinHeadChar(o2.getKey());
                        if (c1 == c2) {
                            if(o1.getKey()!=null&&o2.getKey()!=null){
                                return o1.getKey().compareTo(o2.getKey());
                            }else if(o1.getKey()==null&&o2.getKey()!=null){
                                return -1;
                            }else if(o1.getKey()!=null&&o2.getKey()==null){
                                return 1;
                            }else {
                                return 0;
                            }

                        }
                        // Reached only when the header chars differ.
                        return c1 > c2 ? 1 : -1;

                    });
                } catch (Exception e)

                {
                    // A sort failure is only logged; the list is still published below.
                    KLog.e("api_test", "doInBackground: "+e.getLocalizedMessage() );
                }
                // Assigned on the worker thread; onPostExecute reads it on the main thread after
                // doInBackground returns.
                contact = tmpcontact;
            }catch (Exception e){
                e.printStackTrace();
            }

            return tmpcontact;

        }

        @Override
        protected void onPostExecute(Object o) {
            swipeRefreshLayout.setRefreshing(false);
            // The empty-state panel is shown whenever the list is empty, including when the read
            // returned early for lack of permission.
            if (contact.size() == 0) {
                nofilepanle.setVisibility(View.VISIBLE);
            } else {
                nofilepanle.setVisibility(View.GONE);
            }
            // Tells the host about the reload so it can re-read the current selection.
            if (mListener != null) {
                mListener.onSelected();
            }
            dataAdapter.ReBindData(contact);


            dismissLoadingDialog();
            // Clearing hasLoad lets the next refresh start a new read.
            hasLoad=false;


        }
    }

    @Override
    protected String getPermission() {
        return Manifest.permission.READ_CONTACTS;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * Shows one row per contact plus a trailing footer row. headerPos maps each header char, as an
     * int, to the first row index of its group; this works because items are sorted by that char.
     * For example, the sorted names "1st", "Amy", "Ann", "Bob" give {'#'→0, 'A'→1, 'B'→3}.
     */
    private class MyDataAdapter extends AnimalsAdapter<MyDataAdapter.ItemViewHolder>
            implements StickyRecyclerHeadersAdapter<MyDataAdapter.HeaderViewHolder> {

        PackageManager packageManager;
        private HashMap<Integer, Integer> headerPos = new HashMap<>();

        public MyDataAdapter(List<Map.Entry<String, String>> items) {
            this.items = items;
            headerPos.clear();
            for (int i = 0; i < items.size(); i++) {
                int id = (int) getHeaderId(i);
                if (!headerPos.containsKey(id)) {
                    headerPos.put(id, i);
                }
            }
            packageManager = getContext().getPackageManager();
        }

        public int getHeaderPosition(String letter) {
            if (TextUtils.isEmpty(letter)) {
                return -1;
            }
            // Uses the code of the first character after uppercasing, so "b" finds the 'B' group.
            int key = (int) letter.toUpperCase().subSequence(0, 1).charAt(0);
            if (headerPos.containsKey(key)) {
                return headerPos.get(key);
            }
            return -1;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v= null;
            // viewType 1 is the footer from AnimalsAdapter.getItemViewType. Its holder gets no
            // name, checkbox or select views.
            if (viewType == 1) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.photo_footer, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.contact_list_item, parent, false);

            }

            return new ItemViewHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // A footer row has nothing to bind; a click listener left over from recycling is
            // cleared.
            if (position >= items.size()) {
                holder.itemView.setOnClickListener(null);
                return;
            }
            Map.Entry<String, String> item = items.get(position);
            holder.name.setText(item.getKey());
            // The icon is set on every bind because holders are recycled between contacts.
            if (FilesSendFragment.SendInfo.contacts.contains(item.getValue())) {
                holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
            } else {
                holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
            }
            // Tapping the select area toggles this id in SendInfo.contacts and updates only this
            // row's icon.
            holder.select_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FilesSendFragment.SendInfo.contacts.contains(item.getValue())) {
                        FilesSendFragment.SendInfo.RemoveContacts(item.getValue());
                        holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
                    } else {
                        FilesSendFragment.SendInfo.AddContacts(item.getValue());
                        holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
                    }
                    if (mListener != null) {
                        mListener.onSelected();
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping elsewhere on the row opens the contact in the system viewer by
                    // appending its _ID to the Contacts content URI.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                            item.getValue()));
                    startActivity(i);
                }
            });
        }


        @Override
        public long getHeaderId(int position) {
            // the pinyin initial of the name is the header ID
            try{
                if (position >= items.size()) {
                    return getPinYinHeadChar(items.get(items.size() - 1).getKey()); // last row of the RecyclerView
                }
                char pinYinHeadChar = getPinYinHeadChar(items.get(position).getKey());
                return pinYinHeadChar;
            }catch (Exception e){
                return '#';
            }



        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, long headerId) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contact_list_header, parent, false);
            return new HeaderViewHolder(v);
        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
            // The footer row has no header text to show.
            if( position >= items.size()){
                return;
            }
            String text = new String(new char[]{getPinYinHeadChar(items.get(position).getKey())});
            holder.text.setText(text);
        }


        /**
         * Rebuilds the same first-row index as the constructor, then refreshes the whole list.
         */
        public void ReBindData(List<Map.Entry<String, String>> data) {
            this.items = data;
            headerPos.clear();
            for (int i = 0; i < items.size(); i++) {
                int id = (int) getHeaderId(i);
                if (!headerPos.containsKey(id)) {
                    headerPos.put(id, i);
                }
            }
            notifyDataSetChanged();
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            private final TextView text;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }

        /**
         * Holders of type 0 are contact rows; for footer holders the three view fields stay null.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            int type = 0;
            private TextView name;
            private ImageView checkBox;
            private View select_layout;

            public ItemViewHolder(View itemView, int type) {
                super(itemView);
                this.type = type;
                if (type == 0) {
                    name = (TextView) itemView.findViewById(R.id.tv_name);
                    checkBox = (ImageView) itemView.findViewById(R.id.checkimage);
                    select_layout = itemView.findViewById(R.id.select_layout);
                }

            }
        }
    }


    /**
     * Returns an uppercase A–Z initial or '#', judged from the first character only; null or empty
     * input gives '#'. Characters above 128 are looked up through pinyin4j with lowercase,
     * toneless output, and the first letter of the first listed reading is uppercased, so a
     * character read as "zhang" gives 'Z'. ASCII characters are uppercased directly, so "amy"
     * gives 'A' and "9lives" gives '#'.
     */
    public char getPinYinHeadChar(String str) {
        char result = '#';
        try {


        if (TextUtils.isEmpty(str)) {
            return result;
        }
        char[] chars = str.toCharArray();
        HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();
        // 设置大小写
        pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // 设置音标
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        if (chars == null || chars.length <= 0) {
            return result;
        }
        // Code 128 itself goes to the ASCII branch; a character above 128 with no pinyin reading
        // leaves result as '#'.
        if (chars[0] > 128) {
            // 取得该汉字所有的拼音
            try {
                String[] strings = PinyinHelper.toHanyuPinyinStringArray(chars[0], pinyinFormat);
                if (strings != null && strings.length > 0) {
                    result = Character.toUpperCase(strings[0].charAt(0));
                    if (result < 'A' || result > 'Z') {
                        result = '#';
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            result = Character.toUpperCase(chars[0]);
            // 验证这个字符是A-Z之内的,有一些奇怪的字符
            if (result < 'A' || result > 'Z') {
                result = '#';
            }
        }
        } catch (Exception e) {

        }
        return result;

    }

    /**
     * Adds a footer row after the contacts: the count is items.size() + 1 when there are items and
     * 0 when the list is empty, so an empty list shows no footer.
     */
    public abstract class AnimalsAdapter<VH extends RecyclerView.ViewHolder>
            extends RecyclerView.Adapter<VH> {

        protected List<Map.Entry<String, String>> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            if (items.size() > 0) return items.size() + 1;
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= items.size()) {
                return 1; //Footer
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            if (position >= items.size()) {
                return Long.parseLong(items.get(items.size() - 1).getValue());
            }
            return Long.parseLong(items.get(position).getValue());
        }
    }


}
