/*
 * Shows the device's contacts as a selectable list for sending. A background task reads them
 * through ContactManager, drops duplicates and sorts them by the first pinyin or Latin letter of
 * the display name. It then hands the list to an adapter that draws sticky letter headers and a
 * trailing footer row. The side bar jumps to a letter's first row using a letter-to-position map
 * that the adapter rebuilds on every rebind. Selection is kept in the shared
 * FilesSendFragment.SendInfo.contactSet, which each row reads when bound and toggles when tapped,
 * notifying mListener. The hasLoad and needreload flags let LoadData start a load only on the
 * first call or after a pull-to-refresh, and only when none is running.
 */
package mt.cydalin.mobiletrans.remote;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import mt.cydalin.mobiletrans.R;
import mt.cydalin.mobiletrans.remote.send.SelectFileInfoFragment;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import cydalin.android.data.management.contact.ContactManager;
import cydalin.android.data.management.contact.bean.ITarget;
import cydalin.common.klog.KLog;
import cydalin.common.utils.SaveUtils;
import cydalin.common.widget.ListSideBar;
import cydalin.common.widget.StickyRecyclerHeadersAdapter;
import cydalin.common.widget.StickyRecyclerHeadersDecoration;

public class FaceContactFragment extends SelectFileInfoFragment implements
	    ITransferSendListFragment {

	private ListSideBar mSidebar;
	private RecyclerView listview;
	private MyDataAdapter dataAdapter;
	/**
	 * Replaced with a fresh sorted list by each load rather than filled in place, so the adapter
	 * must be rebound afterwards to see it.
	 */
	public  LinkedList<ITarget.TRawContact> contactSet=new  LinkedList<>();
	/**
	 * True while a load task is running: set at the start of doInBackground and cleared in
	 * onPostExecute.
	 */
	boolean hasLoad=false;
	/**
	 * True until a load gets past the permission check; pull-to-refresh sets it again so LoadData
	 * will start a new task.
	 */
	boolean needreload=true;
   LinearLayoutManager  layoutManager;
	/**
	 * Most recent load task; a new one is made only when none exists or the last one has finished.
	 */
	MyTask task;

	
	@Override
	protected  int getLayout(){
		return R.layout.fragment_transfer_send_contact;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View view= super.onCreateView(inflater,container, savedInstanceState);
		mSidebar = (ListSideBar) view.findViewById(R.id.listsidebar);
		listview=(RecyclerView)view.findViewById(R.id.recyclerViewMusiclist);

		layoutManager=new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		listview.setLayoutManager(layoutManager);

		dataAdapter=new MyDataAdapter(contactSet);

		StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(dataAdapter);
		listview.addItemDecoration(headersDecor);
		listview.setAdapter(dataAdapter);
		mSidebar.setOnTouchLetterChangeListener(new ListSideBar.OnTouchLetterChangeListener() {
			@Override
			public void letterChange(String letter) {
				// Position of the first contact under that letter, or -1 when no contact starts
				// with it.
				int position=dataAdapter.getHeaderPosition(letter);
				if(position == -1){
					return;
				}
				//滑动
				layoutManager.scrollToPositionWithOffset(position, 0);
				layoutManager.setStackFromEnd(true);
			}
		});

	 	swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

		 	@Override
		 	public void onRefresh() {
		  	// A finished load leaves needreload false, so without this the refresh would not
		  	// reload anything.
		  	needreload=true;
			LoadData();
		 	}

	 	});
		return view;

    }



	@Override
	protected  void upadtaUI(){

		// Guards calls made before onCreateView has built the adapter.
		if(dataAdapter!=null)
			dataAdapter.ReBindData(contactSet);
	}

	public static FaceContactFragment newInstance() {
		return new FaceContactFragment();
	}

    @Override
    protected void LoadData() {
		if(!hasPermissions())
			return;
		// Both flags are read without locking; the synchronized block only keeps two callers from
		// each creating a task.
		if(needreload&&!hasLoad) {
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

	@Override
	public void UnSelect() {
		// Rebinding every row makes each checkbox re-read SendInfo.contactSet, so cleared
		// selections show as unchecked.
		if(dataAdapter!=null)
			dataAdapter.notifyDataSetChanged();
	}


	@Override
    public void onDestroy() {
        super.onDestroy();

    }

	class MyTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			try {
				// Another task has already claimed this load.
				if(hasLoad)
					return null;
				hasLoad=true;
				if (ContextCompat.checkSelfPermission(getContext(),
						getPermission()) ==
						PackageManager.PERMISSION_DENIED) {
					// needreload stays true here, so a later LoadData can try again once
					// permission is granted; onPostExecute still runs and clears hasLoad.
					return null;
				}
				needreload=false;
                ContactManager contactManager = new ContactManager(requireContext());
                List<ITarget.TRawContact>  list0 = contactManager.getContactList(false);

				// Duplicates are found through the contact type's equals and hashCode; the first
				// occurrence is kept and the original order is preserved.
				HashSet<ITarget.TRawContact> set=new HashSet();
				// 去除重复联系人
				LinkedList<ITarget.TRawContact>  list=new LinkedList<>();
                if(!list0.isEmpty()) {
					for (ITarget.TRawContact c : list0)
						if (set.add(c))
							list.add(c);
                }
				try {
                    // Orders by head letter, with '#' (0x23) before 'A' through 'Z', then puts
                    // null names first, then uses String.compareTo. For example "Bob" and "白" both
                    // map to 'B', and 'B' (0x42) is below '白' (0x767D), so "Bob" comes first.
                    Collections.sort(list, (a, b) -> {
                        String as = a.names.displayName;
                        String bs = b.names.displayName;
                        char A = getPinYinHeadChar(as);
                        char B = getPinYinHeadChar(bs);
                        if( A == B){
                            if( as == null  || bs == null) {
                                if( as == null && bs != null)return -1;
                                if( as != null && bs == null)return 1;
                                return 0;
                            }
                            else
                                return as.compareTo(bs);
                        }else if( A > B)return 1;
                        return -1;
                    });
				}catch (Exception e){
				    // A failed sort still leaves the deduplicated list to be shown, only unsorted.
				    KLog.e("api_test","doInBackground: "+e.getLocalizedMessage());
                }
				// The adapter keeps showing the old list until onPostExecute rebinds it to this
				// one.
				contactSet=list;


			} catch (Exception e) {
				e.printStackTrace();
			}
			// onPostExecute ignores this value and reads the field, so a skipped load redisplays
			// whatever contactSet already held.
			return	contactSet;

		}

		@Override
		protected void onPreExecute() {
			// The blocking dialog appears only when nothing is on screen yet; a refresh of a
			// filled list relies on the swipe spinner.
			if(dataAdapter==null|| SaveUtils.isListEmpty(dataAdapter.items))
			showProgressDialogWithPercent();
			nofilepanle.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(Object result) {
			swipeRefreshLayout.setRefreshing(false);

			if(contactSet.size()==0)
			nofilepanle.setVisibility(View.VISIBLE);
			else
				nofilepanle.setVisibility(View.GONE);

			if(mListener!=null)
				mListener.onSelected();
			dataAdapter.ReBindData(contactSet);
			dismissLoadingDialog();
			// Cleared last so that a new LoadData can start once this result is shown.
			hasLoad=false;
		}

	}
	/**
	 * Returns the upper-case first letter used for grouping, or '#' for null, for empty, or for
	 * anything that does not end up in A–Z. A first char up to 128 is upper-cased directly, so
	 * "alice" gives 'A' and "3com" gives '#'. A higher char is looked up as toneless Hanyu pinyin,
	 * and the first letter of the first reading is used, so "张三" gives 'Z'. A char with no pinyin
	 * reading stays '#'.
	 */
	public char getPinYinHeadChar(String songname) {   //得到中文首字母

		try {
			char headChar = '#';
			if (TextUtils.isEmpty(songname)) {
				return headChar;
			}
			char[] head = songname.toCharArray();

			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

			if (head != null && head.length > 0) {
				if (head[0] <= 128) {
					headChar = Character.toUpperCase(head[0]);

				} else {
					try {
						String[] resultPinYinStrArray = PinyinHelper.toHanyuPinyinStringArray(head[0], format);
						if (resultPinYinStrArray != null && resultPinYinStrArray.length > 0) {
							headChar = Character.toUpperCase(resultPinYinStrArray[0].charAt(0));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (!(headChar >= 'A' && headChar <= 'Z')) {
				headChar = '#';
			}
			return headChar;
		}catch (Exception e){
		   return '#';
		}
	}


	/**
	 * headerPos maps each header id (the head letter's char code) to the first row that carries
	 * it. Because the list is sorted by head letter, that row is the start of the letter's group.
	 */
	private  class MyDataAdapter extends AnimalsAdapter<MyDataAdapter.ItemViewHolder> implements StickyRecyclerHeadersAdapter<MyDataAdapter.HeaderViewHolder>{
		private HashMap<Integer,Integer> headerPos	= new HashMap<>();
		PackageManager  packageManager;
		/**
		 * Builds headerPos the same way ReBindData does, so getHeaderPosition works before the
		 * first rebind.
		 */
		public MyDataAdapter(LinkedList<ITarget.TRawContact> stuffedAnimals) {
			items = stuffedAnimals;
			headerPos.clear();
			for (int i = 0; i < items.size(); i++) {
				Integer key =(int) getHeaderId(i);
				if(!headerPos.containsKey(key)){
					headerPos.put(key,i);
				}
			}
			 packageManager=getContext().getPackageManager();
		}
        public int getHeaderPosition(String headerName) {
            if (TextUtils.isEmpty(headerName)) {
                return -1;
            }
            // Only the first character counts, upper-cased: "b" gives key 66, the id of the 'B'
            // rows.
            String firstLetter = headerName.toUpperCase().subSequence(0, 1).toString();
            Integer key = (int) firstLetter.charAt(0);
            if (headerPos.containsKey(key)) {
                return headerPos.get(key);
            }
            return -1;
        }

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = null;
			// Type 1 is the footer row after the last contact; see getItemViewType.
			if (viewType ==1) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_footer, parent, false);
			} else {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
			}
			ItemViewHolder vh = new ItemViewHolder(view,viewType);
			return vh;
		}

		@Override
		public void onBindViewHolder(ItemViewHolder holder, int position) {
			// The footer has no contact, and its holder has no name or checkbox views, so binding
			// stops here.
			if(position>=items.size()){
				holder.itemView.setOnClickListener(null);
				return;
			}
			ITarget.TRawContact item= items.get(position);
			if(item!=null&&item.names!=null)
			holder.name.setText(item.names.displayName);
			// Checkbox state always comes from the shared selection set, because recycled holders
			// keep whatever image they last showed.
			if(FilesSendFragment.SendInfo.contactSet.contains(item)){
				holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);
			}else{
				holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
			}
			// Toggles membership in the shared set and flips the image directly instead of
			// rebinding the row, then tells the listener the selection changed.
			holder.select_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(FilesSendFragment.SendInfo.contactSet.contains(item)){
						FilesSendFragment.SendInfo.RemoveContacts(item);
						holder.checkBox.setBackgroundResource(R.mipmap.checkbox_gray_unselect);
					}else{
						FilesSendFragment.SendInfo.AddContacts(item);
						holder.checkBox.setBackgroundResource(R.mipmap.checkbox_blue_select);

					}
					if(mListener!=null)
					mListener.onSelected();
				}
			});
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the contact in the system contacts viewer by appending contactId to
                    // the Contacts content URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, item.contactId);
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
		}

		@Override
		public long getHeaderId(int position) {
		 try {
		 	// The footer position borrows the last contact's header, so it stays in the last group
		 	// instead of getting a header of its own. Any failure, including an empty list, falls
		 	// back to '#'.
		 	ITarget.TRawContact item=null;
		 	if (position >= items.size())
			 item= items.get(items.size() - 1);
		 	else
		 	item=items.get(position);
			if(item!=null&&item.names!=null)
			return (int) getPinYinHeadChar(item.names.displayName);
			}catch (Exception e){
		}
		 return (int) '#';

		}

		@Override
		public FaceContactFragment.MyDataAdapter.HeaderViewHolder onCreateHeaderViewHolder (ViewGroup parent,
																	   long headerId) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_header, parent, false);
			HeaderViewHolder vh = new HeaderViewHolder(view);
			return vh;
		}

		@Override
		public void onBindHeaderViewHolder(final FaceContactFragment.MyDataAdapter.HeaderViewHolder holder,
										   int position) {
			// Skips footer positions, which have no contact.
			if(position>=items.size())
				return;
			if(items.get(position).names!=null){
				String s=new String(new char[]{getPinYinHeadChar(items.get(position).names.displayName)});
				holder.text.setText(s);
			}



		}

		/**
		 * Rebuilds headerPos before notifying, so side-bar jumps match the new list.
		 */
		public void ReBindData(LinkedList<ITarget.TRawContact> stuffedAnimals0) {
			items = stuffedAnimals0;
			headerPos.clear();
			for (int i = 0; i < items.size(); i++) {
				Integer key =(int) getHeaderId(i);
				if(!headerPos.containsKey(key)){
					headerPos.put(key,i);
				}
			}
			notifyDataSetChanged();
		}

		class ItemViewHolder extends RecyclerView.ViewHolder {
			    int type=0;
				private TextView name;
				private	ImageView	checkBox;
				private View select_layout;
				public ItemViewHolder(View itemView, int viewType) {
					super(itemView);
					this.type=viewType;
					// Footer holders (type 1) leave these views null.
					if(viewType==0) {
						name = (TextView) itemView.findViewById(R.id.tv_name);
						checkBox=(ImageView) itemView.findViewById(R.id.checkimage);
						select_layout=itemView.findViewById(R.id.select_layout);

					}

				}

		}

		class HeaderViewHolder extends RecyclerView.ViewHolder {

			private final TextView text;

			public HeaderViewHolder(View itemView) {
				super(itemView);
				text = (TextView) itemView.findViewById(R.id.tv_name);

			}


		}
	}

	/**
	 * Holds the contact list and adds one footer row after it whenever the list is non-empty; an
	 * empty list shows no rows at all.
	 */
	public abstract class AnimalsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

		protected LinkedList<ITarget.TRawContact> items = new LinkedList();

		public AnimalsAdapter() {
			// no-op
		}

		@Override
		public int getItemCount() {
			if(items.size()>0)
				return items.size() + 1;
			else
				return items.size();
		}

		@Override
		public int getItemViewType(int position) {
			if (position >= items.size())
				return 1;
			return 0;
		}
		@Override
		public long getItemId(int position) {
			if (position >= items.size()) {
				// The footer reuses the last contact's id; each contactId is parsed as a long.
				return Long.parseLong(items.get(items.size() - 1).contactId);
			} else {
				return Long.parseLong(items.get(position).contactId);
			}
		}

	}

	@Override
	protected String getPermission() {
       // Checked by the load task before it reads contacts.
       return Manifest.permission.READ_CONTACTS;
	}
}
