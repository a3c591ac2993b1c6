/*
 * Lists the phone's contacts together with each one's status as returned by TeamMediator.
 * getContactStatus first reads the contacts provider into userList and phoneList, filtered by the
 * phone keyword. It then sends the distinct numbers to getUserStatus in a DBAsyncTask and copies
 * the returned fields onto local users with matching numbers. The adapter also gets a map from
 * each sort key to its first row, and the list is bound to the SideBar index. Typing filters
 * userList in memory, and a floating overlay shows the sort letter of the top row while the list
 * is dragged.
 */
package com.belrevex.teamun.module.team.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.team.TeamUser;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.stretchablelistview.StretchableListView.IXListViewListener;
import com.belrevex.teamun.module.team.adapter.ContactsAdapter;
import com.belrevex.teamun.module.team.view.SideBar;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.HanziToPinyin;
import com.belrevex.teamun.util.StringUtil;
import com.belrevex.teamun.util.TelePhoneInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人
 * 
 */
public class ContactActivity extends BaseActivity implements
		OnItemClickListener, IXListViewListener, TextWatcher {

	private ListView contactList;
	private EditText serchEdit;
	public ContactsAdapter contactsAdapter;
	private List<TeamUser> userList;
	private List<String> phoneList;
	private String teamId;
	private ImageView serchImage;
	public TextView overlay;

	@Override
	public View initBody(Bundle savedInstanceState) {
		// A recreated activity restores the id saved under "teamId"; a first start reads the
		// "teamid" intent extra instead.
		if (savedInstanceState != null) {
			teamId = savedInstanceState.getString("teamId");
		} else {
			Intent intent = getIntent();
			teamId = intent.getStringExtra("teamid");
		}

		rootView = LayoutInflater.from(this).inflate(R.layout.activity_contact,
				null);
		contactList = ((ListView) rootView.findViewById(R.id.contact_list));
		contactList.setOnItemClickListener(this);
		emptyView = (TextView) rootView.findViewById(R.id.emptyView);
		contactList.setEmptyView(emptyView);
		serchEdit = (EditText) rootView.findViewById(R.id.serch_edit);
		userList = new ArrayList<TeamUser>();
		phoneList = new ArrayList<String>();

		addLeftBtn(-1, R.string.common_back);
		addRightBtn(R.drawable.search_icon, -1);
		setTitle(R.string.contact_friend);
		serchEdit.addTextChangedListener(this);
		serchEdit.setOnEditorActionListener(actionListner);
		serchImage = (ImageView) rootView.findViewById(R.id.serch_image);
		serchImage.setOnClickListener(this);

		SideBar indexBar = (SideBar) rootView.findViewById(R.id.sideBar);
		indexBar.setListView(contactList);
		contactList.setOnScrollListener(onScroll);
		// 加入全局显示的textview
		overlay = (TextView) View.inflate(this, R.layout.overlay, null);
		WindowManager wm = (WindowManager) getWindowManager();
		// The overlay is added straight to the window, not to rootView, so it floats over the
		// list. The not-touchable and not-focusable flags let touches and focus reach the list
		// underneath. onDestroy removes it again.
		wm.addView(overlay, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));
		return rootView;
	}

	@Override
	protected void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("teamId", teamId);
	}

	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		getContactStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the keyword and then reloads, so each return to the screen queries every contact
		// and refreshes all statuses.
		phone = "";
		getContactStatus();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the addView in initBody, since the overlay belongs to the window manager and
		// not to the activity layout.
		if (overlay != null) {
			getWindowManager().removeView(overlay);
		}
		super.onDestroy();
	}

	private int page = 0;
	private String phone;
	private static final String TAG = ContactActivity.class.getSimpleName();

	/**
	 * Shows the top row's sort letter only after a finger-driven scroll starts. visible turns on
	 * at touch scroll and stays on through a following fling. The overlay hides and visible resets
	 * once scrolling is idle.
	 */
	AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {
		boolean visible;

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				visible = true;
			} else if (scrollState == SCROLL_STATE_IDLE) {
				overlay.setVisibility(View.INVISIBLE);
				visible = false;
			}
		}

		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (visible) {
				// Row 0 is never labelled, and each row is cast to TeamUser, so the adapter must
				// hold TeamUser items. A row with no sort key leaves the overlay as it was.
				if (firstVisibleItem > 0
						&& firstVisibleItem < contactList.getCount()) {
					String sortKey = ((TeamUser) contactList
							.getItemAtPosition(firstVisibleItem)).sortKey;
					if (StringUtil.isEmpty(sortKey)) {
						return;
					}
					overlay.setText(sortKey);
					overlay.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	/**
	 * 获得手机联系人
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

	/** 联系人显示名称 **/
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	/** 电话号码 **/
	private static final int PHONES_NUMBER_INDEX = 1;

	/** 头像ID **/
	private static final int PHONES_PHOTO_ID_INDEX = 2;

	/** 联系人的ID **/
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	
	private TextView emptyView;

	/**
	 * 得到手机通讯录联系人信息
	 **/
	private void getPhoneContacts() {
		phoneList.clear();
		userList.clear();
		ContentResolver resolver = getContentResolver();

		// 获取手机联系人
		String sortOrder = "sort_key COLLATE LOCALIZED asc";
		// Builds a sort-key pattern from the keyword's characters in order, with anything allowed
		// between them; e.g. "zs" gives "%z%s%", and the query adds one more "%". With an empty
		// keyword both query arguments become "%", so every row matches.
		StringBuilder sb = new StringBuilder();
		if(!StringUtil.isEmpty(phone)){
			sb.append("%");
			for(int i=0;i<phone.length();i++){
				sb.append(phone.charAt(i));
				sb.append("%");
			}
		}
		
		// 查询条件以参数绑定，避免输入内容拼入SQL
		Cursor phoneCursor = getContentResolver().query(Phone.CONTENT_URI,
				PHONES_PROJECTION, Phone.NUMBER + " LIKE ?"
						+ " or " + Phone.SORT_KEY_PRIMARY +" LIKE ?  ",
				new String[] { phone + "%", sb.toString() + "%" }, sortOrder);

		// A null cursor or zero rows leaves both lists empty, which getContactStatus turns into
		// the no-contact toast.
		if (phoneCursor != null && phoneCursor.getCount() > 0) {

			while (phoneCursor.moveToNext()) {

				// 得到手机号码
				String phoneNumber = phoneCursor.getString(phoneCursor
						.getColumnIndex(PHONES_PROJECTION[PHONES_NUMBER_INDEX]));
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人名称
				String contactName = phoneCursor.getString(phoneCursor
						.getColumnIndex(PHONES_PROJECTION[PHONES_DISPLAY_NAME_INDEX]));

				// 得到联系人ID
				Long contactid = phoneCursor.getLong(phoneCursor
						.getColumnIndex(PHONES_PROJECTION[PHONES_CONTACT_ID_INDEX]));

				// 得到联系人头像ID
				Long photoid = phoneCursor.getLong(phoneCursor
						.getColumnIndex(PHONES_PROJECTION[PHONES_PHOTO_ID_INDEX]));
				// Each row from Phone.CONTENT_URI is a single number, so a contact with several
				// numbers yields several candidates.
				TeamUser user = new TeamUser();
				phoneNumber = TelePhoneInfoUtil.correctPhone(phoneNumber);
				// Only numbers that pass checkInputPone after correctPhone are kept; the rest are
				// dropped without notice.
				if(TelePhoneInfoUtil.checkInputPone(phoneNumber)){
					user.userName = contactName;
					user.phone = phoneNumber;
					user.contactId = contactid;
					// The sort key is the first character of the upper-cased getPinYin result; an
					// empty result leaves sortKey unset.
					String sortKey = HanziToPinyin.getInstance().getPinYin(contactName).toUpperCase();
					
					if(!StringUtil.isEmpty(sortKey)){
						user.sortKey = sortKey.substring(0, 1);						
					}
					
					MCLog.i(TAG, "sortKey="+user.sortKey);
					// userList skips entries that are equal under TeamUser.equals. phoneList keeps
					// each number string once, and it is this list that the server receives.
					if(!userList.contains(user)){
						userList.add(user);
					}
					if (!phoneList.contains(phoneNumber)) {
						phoneList.add(phoneNumber);
					}
					
				}

			}
		}
		// The cursor is closed after the loop whether or not it had rows.
		if (phoneCursor != null) {
			phoneCursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.serch_image:
			getContactStatus();
			break;

		default:
			break;
		}
	}

	/**
	 * getPhoneContacts runs first, directly on the calling thread, so both lists match the current
	 * keyword before the request is built.
	 */
	public void getContactStatus() {
		getPhoneContacts();
		if (phoneList.size() > 0) {
			MCProgress.show(R.string.getting_data, this);
			new DBAsyncTask<List<TeamUser>>(this) {

				@Override
				public List<TeamUser> dbBackground(String... params)
						throws MCException {
					TeamMediator mediator = (TeamMediator) MediatorManager
							.getInstance(ContactActivity.this).get(
									"TeamMediator");
					String[] arr = new String[phoneList.size()];
					phoneList.toArray(arr);
					// page is never changed in this class, so it always sends "0". The numbers go
					// as an array, and no page size is sent.
					return mediator.getUserStatus(null,
							page + "", null, "2", teamId, arr,
							MainApplication.Instance().userId + "");
				}

				@Override
				public void dbPostExecute(List<TeamUser> result) {
					super.dbPostExecute(result);
					// A null or empty result leaves the previous adapter in place.
					if (result != null && result.size() > 0) {
						// keyMap records the first userList index of each sort key; e.g. keys A,
						// A, B give {A=0, B=2}.
						Map<String, Integer> keyMap = new HashMap<String, Integer>();
						for (int i = 0; i < userList.size(); i++) {
							TeamUser teamuser = userList.get(i);
							// Local users are matched to server entries by phone, ignoring case,
							// and the first match wins. Users with no match keep their default
							// status fields.
							for (int j = 0; j < result.size(); j++) {
								if (teamuser.phone.equalsIgnoreCase(result
										.get(j).phone)) {
									teamuser.joined = result.get(j).joined;
									teamuser.invite = result.get(j).invite;
									teamuser.joinedTeam = result.get(j).joinedTeam;
									teamuser.userId = result.get(j).userId;
									teamuser.nickname = result.get(j).nickname;
									break;
								}
							}

							if (!keyMap.containsKey(teamuser.getSortKey())) {
								keyMap.put(teamuser.getSortKey(), i);
							}
						}
						
						contactsAdapter = new ContactsAdapter(userList,
								ContactActivity.this, teamId, keyMap);
						contactList.setAdapter(contactsAdapter);
						// The SideBar is bound again once the new adapter is set on the list.
						SideBar indexBar = (SideBar) rootView.findViewById(R.id.sideBar);
						indexBar.setListView(contactList);
					}
				}
			}.execute(getString(R.string.getting_data));
		} else {
			// With no usable contacts the list is emptied and no server call is made.
			contactList.setAdapter(null);
			MCToast.show(R.string.no_contact, ContactActivity.this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int arg2,
			long arg3) {

	}

	@Override
	public void onRefresh(View v) {

	}

	@Override
	public void more(View v) {

	}

	@Override
	public void toUp(View v) {
		
	}

	@Override
	public void toDown(View v) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// When the box is cleared after a search, the key is reset and the adapter gets the full
		// list back.
		if(StringUtil.isEmpty(s.toString()) && !StringUtil.isEmpty(phone)){
			phone = "";
			if (contactsAdapter != null) {
				contactsAdapter.setData(userList);
			}
		}else{
			phone = s.toString().trim();
			searchPeople();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private OnEditorActionListener actionListner = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Fires on the keyboard's search action or on an Enter key event; event can be null
			// for editor actions, so it is checked first.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				searchPeople();
			}

			// Returning true consumes every editor action, whether or not it searched.
			return true;
		}
	};

	/**
	 * Filters the already loaded userList in memory, without querying the provider again. A
	 * keyword that isNumeric accepts is matched against the start of the phone number. Any other
	 * keyword is matched case-sensitively against the start of the name; e.g. "138" keeps
	 * 13812345678.
	 */
	protected void searchPeople() {
		ArrayList<TeamUser> tempList = new ArrayList<TeamUser>();
		for (int i = 0; i < userList.size(); i++) {
			if (StringUtil.isNumeric(phone)) {
				if (userList.get(i).phone.startsWith(phone)) {
					tempList.add(userList.get(i));
				}
			} else {
				if (userList.get(i).userName.startsWith(phone)) {
					tempList.add(userList.get(i));
				}
			}
		}
		// 尚未取得联系人状态时没有适配器
		if (contactsAdapter != null) {
			contactsAdapter.setData(tempList);
		}
	}

}
