/*
 * Loads the device's contacts on a background thread, sorts them by the upper-case pinyin or Latin
 * initial of each display name, and lists them in a RecyclerView with sticky letter headers, a
 * side letter bar for jumping and one footer row at the end. Tapping a row's selection area adds
 * or removes the contact id in FilesSendFragment.SendInfo's contacts and notifies mListener.
 * Tapping the rest of the row opens the contact in the system viewer. LoadData starts MyTask only
 * when the contacts permission is held, needreload is set and no load is running; onPostExecute
 * rebinds the adapter from the shared contact list and clears hasLoad, and swipe-to-refresh sets
 * needreload again.
 */
package mt.cydalin.mobiletrans.ui.remote.send;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.common.klog.KLog;
import mt.cydalin.mobiletrans.common.utils.SaveUtils;
import mt.cydalin.mobiletrans.ui.model.send.ITransferSendListFragment;
import mt.cydalin.mobiletrans.ui.model.send.SelectFileInfoFragment;
import mt.cydalin.mobiletrans.ui.remote.FilesSendFragment;
import mt.cydalin.mobiletrans.ui.widget.trans.ListSideBar;
import mt.cydalin.mobiletrans.ui.widget.trans.StickyRecyclerHeadersAdapter;
import mt.cydalin.mobiletrans.ui.widget.trans.StickyRecyclerHeadersDecoration;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class TransferSendContactFragment extends SelectFileInfoFragment implements ITransferSendListFragment {

    public static TransferSendContactFragment newInstance() {
        TransferSendContactFragment fragment = new TransferSendContactFragment();
        return fragment;
    }

    private ListSideBar mSidebar;
    private RecyclerView listview;
    LinearLayoutManager layoutManager;
    @Override
    protected int getLayout() {
        return R.layout.fragment_transfer_send_contact;
    }

    private MyDataAdapter dataAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mSidebar = view.findViewById(R.id.listsidebar);
        listview = view.findViewById(R.id.recyclerViewMusiclist);
        layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        listview.setLayoutManager(layoutManager);
        // The adapter starts with the current contact list, which is empty before the first load,
        // and builds its letter-to-position map from it; later loads replace both through
        // ReBindData.
        dataAdapter = new MyDataAdapter(contact);
        // The decoration calls getHeaderId for each row, so a new header is drawn wherever the
        // initial changes between neighbouring rows.
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(dataAdapter);
        listview.addItemDecoration(headersDecoration);
        listview.setAdapter(dataAdapter);
        mSidebar.setOnTouchLetterChangeListener(new ListSideBar.
                OnTouchLetterChangeListener() {
            @Override
            public void letterChange(String letter) {
                // Maps the touched letter to the first row with that initial; -1 means no contact
                // starts with it, for example touching "Q" with no Q names, and the list stays
                // where it is.
                int position =  dataAdapter.getHeaderPosition(letter);
                if(position == -1)
                    return;
                layoutManager.scrollToPositionWithOffset(position,0);
                layoutManager.setStackFromEnd(true);

            }

        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A successful load clears needreload, so a refresh must set it again or LoadData
                // would return at its second check.
                needreload = true;
                LoadData();
            }
        });
        return view;


    }

    MyTask task;

    /**
     * True from the start of doInBackground until onPostExecute, so LoadData and the task itself
     * refuse to start a second load meanwhile.
     */
    boolean hasLoad = false;

    /**
     * True until a load has actually queried the provider; a load that returns early for lack of
     * permission leaves it set so a later call retries.
     */
    boolean needreload = true;
    @Override
    protected void LoadData() {
        if(!hasPermissions())
            return;
        if(!needreload)
            return;
        if(hasLoad)
            return;
        // The lock stops two callers from both seeing no task and starting two loads; a pending or
        // running task is left alone, and only a finished one is replaced, because an AsyncTask
        // instance can run only once.
        synchronized (this)
        {
            if(task == null) {
                task = new MyTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                if(task.getStatus() == AsyncTask.Status.FINISHED) {
                    task = new MyTask();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }

    }

    /**
     * Contacts as (display name, contact id) pairs; the background task replaces the whole list at
     * once, and upadtaUI and onPostExecute read it.
     */
    List<Map.Entry<String, String>> contact = new ArrayList<>();

    @Override
    protected void upadtaUI() {

        if(dataAdapter != null)
            dataAdapter.ReBindData(contact);
    }

    class MyTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            // The loading dialog appears only when nothing is listed yet, so a refresh over an
            // existing list keeps the rows visible and relies on the swipe spinner.
            if(dataAdapter == null || SaveUtils.isListEmpty(dataAdapter.items))
                showLoadingDialog();
            nofilepanle.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            List<Map.Entry<String, String>> temp = new ArrayList<Map.Entry<String, String>>();

            try {
                if(hasLoad)
                    return null; //防止重复加载
                hasLoad = true;
                // The permission is checked again at run time; on denial this returns before
                // needreload is cleared.
                if(getContext().checkSelfPermission(getPermission()) == PackageManager.PERMISSION_DENIED)
                    return null;
                needreload = false;
                Cursor cursor = null;
                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                // Queries every contact row with all columns, no filter and default order; the
                // ordering is applied by the sort below instead.
                cursor = getContext().getContentResolver().query(uri,
                        null, null, null, null);

                //游标从第一条开始
                if (cursor != null && cursor.moveToFirst()) {
                    //遍历每一条数据
                    do {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // The key is the display name and the value is the _ID string; the id
                        // later serves as the selection key, the parsed item id and the suffix of
                        // the view URI.
                        Map.Entry<String, String> entry = new AbstractMap.SimpleEntry<String, String>(name, id);
                        temp.add(entry);
                    } while (cursor.moveToNext());

                }

                if (cursor !=null)
                    cursor.close();

                try {
                    // Orders by initial first, then by the whole name. '#' (35) is below 'A' (65),
                    // so names without a letter initial come first; for example "", "Bob" and "张三"
                    // sort as "" ('#'), "Bob" ('B'), "张三" ('Z'). A sort failure is only logged and
                    // the list is still published.
                    temp.sort((o1, o2) -> {
                        char c1 = getPinYinHeadChar(o1.getKey());
                        char c2 = getPinYinHeadChar(o2.getKey());
                        if(c1 == c2) {
                            return o1.getKey().compareTo(o2.getKey());
                        } else {
                            if(c1 > c2) {
                                return 1;
                            } else {
                                return -1;
                            }
                        }

                    });
                } catch (Exception e) {
                    KLog.e("api_test", "doInBackground: " + e.getLocalizedMessage());
                }
                // The shared list is swapped only after sorting, so onPostExecute rebinds from a
                // finished list.
                contact = temp;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onPostExecute reads the contact field, not this returned list.
            return temp;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Stops the swipe spinner after every load, whether or not a swipe started it.
            swipeRefreshLayout.setRefreshing(false);
            if(contact.size() == 0) {
                nofilepanle.setVisibility(View.VISIBLE);
            } else {
                nofilepanle.setVisibility(View.GONE);
            }
            // mListener is notified after each load, just as after each selection toggle.
            if(mListener != null) {
                mListener.onSelected();
            }
            dataAdapter.ReBindData(contact);
            dismissLoadingDialog();
            // Clearing hasLoad here, on the main thread after rebinding, allows the next LoadData
            // to start a new task.
            hasLoad = false;
        }
    }

    @Override
    protected String getPermission() {
        return Manifest.permission.READ_CONTACTS;
    }

    /**
     * 获取汉字首字母
     */
    public char getPinYinHeadChar(String chinese) {
        // Returns the upper-case initial A–Z of a name, or '#' (35) for anything else. Characters
        // above 128 go through pinyin4j with lowercase, toneless output, and the first letter of
        // the first reading is used: "李" gives "li" and so 'L'. ASCII names use their own first
        // character: "alice" gives 'A', and "3com" gives '3', which becomes '#'. If pinyin4j gives
        // no reading, the inner catch keeps '#'.
        try {

            if (TextUtils.isEmpty(chinese)) {
                return 35;// 如果名字为空，则按#排序
            }
            //extracting the Chinese characters
            char[] nameChar = chinese.toCharArray();
            //setting up the format
            HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            char headChar = 35;
            if (nameChar != null && nameChar.length > 0) {
                if (nameChar[0] > 128) {
                    // 非英文名
                    try {
                        headChar = PinyinHelper.toHanyuPinyinStringArray(nameChar[0],
                                defaultFormat)[0].charAt(0);
                        headChar = Character.toUpperCase(headChar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    headChar = Character.toUpperCase(nameChar[0]);
                }
            }
            // Anything outside A–Z after upper-casing, such as digits, symbols or accented
            // letters, falls into the '#' group.
            if (headChar < 'A' || headChar > 'Z') { // 非英文字母
                return 35;
            }
            return headChar;
        } catch (Exception e) {
        }
        return 35;
    }

    /**
     * Binds the contact rows plus the footer row and supplies the sticky headers, whose id is the
     * character code of each row's initial.
     */
    private class MyDataAdapter extends AnimalsAdapter<MyDataAdapter.ItemViewHolder> implements StickyRecyclerHeadersAdapter<MyDataAdapter.HeaderViewHolder> {
        PackageManager packageManager;

        /**
         * Character code of an initial mapped to the first row carrying it; because the list is
         * sorted by initial, each initial's rows are contiguous and this row is where its group
         * begins.
         */
        private HashMap<Integer, Integer> headerPos = new HashMap<>();


        public MyDataAdapter(List<Map.Entry<String, String>> datas) {
            items = datas;
            this.headerPos.clear();
            // Only the first row with each initial is recorded, so for "Ann", "Amy", "Bob" 'A'
            // maps to 0 and 'B' maps to 2.
            for (int i = 0; i < items.size(); i++) {

                int headChar = (int) getHeaderId(i);
                if(!headerPos.containsKey(headChar)) {
                    headerPos.put(headChar,i);
                }
            }

            packageManager = getContext().getPackageManager();
        }

        /**
         * 获取latter对应的第一个索引
         */
        public int getHeaderPosition(String letter) {
            if(TextUtils.isEmpty(letter))
                return -1;
            // Only the first character of the upper-cased letter counts: "b" is looked up as 'B'
            // (66).
            int c = (int) letter.toUpperCase().subSequence(0,1).charAt(0);
            if(headerPos.containsKey(c)) {
                return headerPos.get(c);
            }
            return -1;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view;
            // View type 1 is the footer row after the last contact, as getItemViewType reports.
            if(viewType == 1) {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.photo_footer,
                                viewGroup, false);
            } else {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.contact_list_item,
                                viewGroup, false);
            }

            ItemViewHolder holder = new ItemViewHolder(view,viewType);



            return holder;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The footer holder has no name or checkbox views, so binding stops after clearing any
            // click listener left from reuse.
            if(position >= items.size()) {
                holder.itemView.setOnClickListener(null);
                return;
            }
            Map.Entry<String, String> item = items.get(position);

            holder.name.setText(item.getKey());

            // The checkbox is set from the shared selection on every bind, because holders are
            // reused for other contacts while scrolling.
            if (FilesSendFragment.SendInfo.contacts.contains(item.getValue())){
                holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
            } else {
                holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
            }

            // A click toggles the id in the shared selection and updates this icon directly,
            // without rebinding the row.
            holder.select_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FilesSendFragment.SendInfo.contacts.contains(item.getValue())) {
                        FilesSendFragment.SendInfo.RemoveContacts(item.getValue());
                        holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);

                    } else {
                        FilesSendFragment.SendInfo.AddContacts(item.getValue());
                        holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
                    }
                    if(mListener != null) {
                        mListener.onSelected();
                    }
                }
            });

            // Opens the contact in the system app through its content URI built from the contact
            // id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Uri uri=Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                            item.getValue());
                    intent.setData(uri);
                    startActivity(intent);
                }
            });

        }

        @Override
        public long getHeaderId(int position) {
            try {
                // The footer row reuses the last contact's initial so it joins the last header
                // group instead of starting a new one; with no contacts the lookup throws and '#'
                // is returned.
                if(position >= items.size())
                    return  getPinYinHeadChar(items.get(items.size()-1).getKey());
                return getPinYinHeadChar(items.get(position).getKey());
            } catch (Exception e) {
                return 35;
            }

        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, long headerId) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.contact_list_header,
                            viewGroup, false);
            return new HeaderViewHolder(view);

        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
            // The footer row has no contact of its own, so the header binding is skipped for it.
            if(position >= items.size())
                return;
            char pLetter = getPinYinHeadChar(items.get(position).getKey());
            holder.text.setText(new String(new char[]{pLetter}));
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            private final TextView text;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.tv_name);

            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            /**
             * 0 for a contact row and 1 for the footer; only type 0 looks up its child views, so
             * they stay null in a footer holder.
             */
            int type = 0;

            private TextView name;

            private ImageView checkBox;

            private View select_layout;

            public ItemViewHolder(View itemView, int type) {
                super(itemView);

                this.type = type;
                if(type == 0) {
                    name = itemView.findViewById(R.id.tv_name);
                    checkBox = itemView.findViewById(R.id.checkimage);
                    select_layout = itemView.findViewById(R.id.select_layout);
                }

            }
        }

        /**
         * headerPos is rebuilt before notifyDataSetChanged so that side-bar jumps match the new
         * rows.
         */
        public void ReBindData(List<Map.Entry<String, String>> entries) {
            items = entries;
            this.headerPos.clear();
            for (int i = 0; i < items.size(); i++) {

                int headChar = (int) getHeaderId(i);
                if(!headerPos.containsKey(headChar)) {
                    headerPos.put(headChar,i);
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Adds one footer row after the contacts whenever there is at least one contact; an empty list
     * shows no rows. With 5 contacts getItemCount is 6 and position 5 is the type 1 footer.
     */
    public abstract class AnimalsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

        protected List<Map.Entry<String, String>> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size() > 0 ? items.size() + 1 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position >= items.size() ? 1 : 0;
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the contact _ID parsed as a long; the footer reuses the last contact's
            // id.
            if (position >= items.size()) {
                return Long.parseLong(items.get(items.size() - 1).getValue());
            }
            return Long.parseLong(items.get(position).getValue());
        }

    }

    /**
     * Redraws the bound rows so each checkbox is read again from the shared selection after it was
     * changed outside this list.
     */
    @Override
    public void UnSelect() {
        if(dataAdapter != null)
            dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
