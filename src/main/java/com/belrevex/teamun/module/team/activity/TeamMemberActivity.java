/*
 * Shows one team's captain, administrators and other members, with a search box that filters the
 * member lists. The team id comes from saved state or the launching intent. Each resume and each
 * edit of the search text calls getTeamMember, which fetches a MemberContent for the team, the
 * logged-in user and the current search word. When the fetch returns, it fills the captain header
 * and gives both list views fresh MemberAdapters. The caller's role in that result decides whether
 * the add-member button appears. That button opens AddMemberActivity for the same team.
 */
package com.belrevex.teamun.module.team.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.team.MemberContent;
import com.belrevex.teamun.model.team.TeamMember;
import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.team.adapter.MemberAdapter;
import com.belrevex.teamun.util.DBAsyncTask;
import com.belrevex.teamun.util.ImgLoaderMgr;
import com.belrevex.teamun.util.JumpUtil;
import com.belrevex.teamun.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberActivity extends BaseActivity implements TextWatcher{
	protected static final String TAG = TeamMemberActivity.class.getSimpleName();
	private EditText memberSerch;
	/**
	 * Stays null until a load returns a non-empty captain list, and is not cleared by later loads,
	 * so a header click before the first load does nothing.
	 */
	TeamMember mCaptainMember = null;
	private ListView administratorListView;
	private ListView memberListView;
	private List<TeamMember> administratorList;
	private List<TeamMember> memberList;
	private String teamId,userId;
	/**
	 * Role of the logged-in user in this team as last reported by the server; a later result with
	 * an empty category leaves the earlier value in place.
	 */
	private String usercategory;
	private TeamMediator teamMediator;
	/**
	 * Search text passed to the member query; onResume sets it back to null, so the list returned
	 * after a resume is not filtered.
	 */
	private String serchWord;
	private ImageView mTeamLeaderHeadIcon = null;
	private TextView mTeamLeaderNameText = null;
	private DisplayImageOptions mOptionsHead;//头像加载属性
	Context mContext = null;
	@Override
	public View initBody(Bundle savedInstanceState) {
		mContext = this;
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_team_member, null);
		administratorListView = (ListView) rootView.findViewById(R.id.administrator_list);
		memberListView = (ListView) rootView.findViewById(R.id.member_list);
		setTitle(R.string.team_member);
		addLeftBtn(-1, R.string.common_back);
		// The saved-state key is "teamId" while the intent extra is "teamid"; the two keys must
		// stay matched with onSaveInstanceState and with the activities that launch this screen.
		if (savedInstanceState!=null) {
			teamId = savedInstanceState.getString("teamId");
		}else{
		teamId = getIntent().getStringExtra("teamid");}
		ImgLoaderMgr.initImageLoader(this);
		// The team icon drawable fills all three image slots of the head-image options, so a
		// captain with no usable image still shows an icon.
		mOptionsHead = ImgLoaderMgr.createDisImgOptions(R.drawable.team_item_icon, R.drawable.team_item_icon, R.drawable.team_item_icon);
		teamMediator = (TeamMediator) MediatorManager.getInstance(this).get("TeamMediator");
		memberSerch = (EditText) rootView.findViewById(R.id.member_serch);
		// Every edit reaches afterTextChanged, so each keystroke starts a new member query.
		memberSerch.addTextChangedListener(this);
		mTeamLeaderHeadIcon = (ImageView)rootView.findViewById(R.id.team_leader_user_image);
		mTeamLeaderHeadIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// captain is only known once the member list has loaded
				if (mCaptainMember == null) {
					return;
				}
				JumpUtil.jumpToHomePage(mContext, mCaptainMember.userid);
				
			}
		});
		mTeamLeaderNameText = (TextView)rootView.findViewById(R.id.team_leader_user_name);
		
		return rootView;
	}
	@Override
	protected void onResume() {
		super.onResume();
		User user=getUserInfo();
		// With no logged-in user, userId keeps its earlier value, which is null on the first
		// resume.
		if(user!=null){
			userId=user.getUserId();
		}
		serchWord=null;
		getTeamMember();
	}
	@Override
	public void onClickLeftBtn() {
		super.onClickLeftBtn();
		// Raises the static isFlush flag on TeamDetailsActivity before leaving this screen.
		TeamDetailsActivity.isFlush=true;
	    back();
	}
	
	@Override
	public void onClickRightBtn() {
		super.onClickRightBtn();
		Bundle bundle = new Bundle();
		// Uses the same "teamid" extra key that this activity reads from its own intent.
		bundle.putString("teamid", teamId);
		jumpToActivity(AddMemberActivity.class,bundle);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("teamId", teamId);
	}
	/**
	 * get team member
	 */
	public void getTeamMember(){
		// The progress dialog is shown on the calling thread before the task starts, using the
		// same loading text that is passed to execute.
		MCProgress.show(R.string.getting_data, this);
		new DBAsyncTask<MemberContent>(this) {
			@Override
			public MemberContent dbBackground(String... params) throws MCException {
				// Reads teamId, userId and serchWord as they are when this method runs, not as
				// they were when the query started.
				return  teamMediator.getTeamMember(teamId, userId, serchWord);
			}
			@Override
			public void dbPostExecute(MemberContent result) {
				// A null result leaves the adapters from the previous load on screen.
				if(result!=null){
					// New lists are built for each load, so adapters from an earlier load keep
					// their own lists and are simply replaced.
					administratorList = new ArrayList<TeamMember>();
					memberList = new ArrayList<TeamMember>();
					if(!StringUtil.isEmpty(result.category)){
						usercategory=result.category;
						// The comparison ignores case, so "Captain" or "ADMINISTRATOR" also shows
						// the add button. Any other role gets no right button.
						if(result.category.equalsIgnoreCase("captain")||result.category.equalsIgnoreCase("administrator")){
							addRightBtn(R.drawable.add_icon, -1);
						}
					}
					if(result.captain!=null&&result.captain.size()>0){
						// Only the first entry of the captain list is used, both for the header
						// and for the head-icon click.
						setCaptainData(result.captain.get(0));
						mCaptainMember = result.captain.get(0);
					}
					if(result.administrator!=null&&result.administrator.size()>0){
						administratorList.addAll(result.administrator);
					}
					// Both adapters get the caller's role, a section label ("administrator" here,
					// "Members" below), the mediator and the ids. They are built even when their
					// list is empty, which clears rows left by an earlier search.
					MemberAdapter administorAdapter = new MemberAdapter(TeamMemberActivity.this,administratorList,usercategory,"administrator",teamMediator,userId,teamId);
					administratorListView.setAdapter(administorAdapter);
					
					if(result.members!=null&&result.members.size()>0){
						memberList.addAll(result.members);
					}
					MemberAdapter memberAdapter = new MemberAdapter(TeamMemberActivity.this,memberList,usercategory,"Members",teamMediator,userId,teamId);
					memberListView.setAdapter(memberAdapter);
				}
			}
		}.execute(getString(R.string.getting_data));
	}
	
	/**
	 * set captain user data
	 * @param tMember
	 */
	public void setCaptainData(TeamMember tMember){
		// A null member leaves the header showing whatever it showed before.
		if(tMember != null){
			mTeamLeaderNameText.setText(tMember.nickname);
			ImgLoaderMgr.getFromNet(tMember.image, mTeamLeaderHeadIcon, mOptionsHead);
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		serchWord=s.toString();
		getTeamMember();
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
