/*
 * Lets the user write a circle post of up to 200 characters with emoji and @mentions, attach up to
 * nine photos, and publish it. Photos live in bitList, where an entry whose getShowNum() is -1 is
 * the add-photo placeholder kept at the end while fewer than nine photos are attached. Before the
 * picker or camera is launched, removeExcessImg strips the placeholder, and onActivityResult calls
 * refreshPhoto to put it back. On publish, a background task uploads each photo in turn, sending
 * progress through mHandle to the grid cell's ScheduleView, then posts the text with the returned
 * image URLs.
 */
package com.belrevex.teamun.module.circle;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCException;
import com.belrevex.teamun.core.MCLog;
import com.belrevex.teamun.core.MCToast;
import com.belrevex.teamun.core.http.CustomMultiPartEntity;
import com.belrevex.teamun.mediator.MediatorManager;
import com.belrevex.teamun.mediator.TeamMediator;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.model.user.ImageUrl;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.CPhotoChooseDialog;
import com.belrevex.teamun.module.component.emotion.Emojicon;
import com.belrevex.teamun.module.component.emotion.EmojiconGridFragment;
import com.belrevex.teamun.module.component.emotion.EmojiconsFragment;
import com.belrevex.teamun.module.component.emotion.TextWatcherAdapter;
import com.belrevex.teamun.module.team.activity.PhotoActivity;
import com.belrevex.teamun.module.team.activity.PreviewImagviewActivity;
import com.belrevex.teamun.module.team.view.ScheduleView;
import com.belrevex.teamun.util.BitmapUtil;
import com.belrevex.teamun.util.CacheManager;
import com.belrevex.teamun.util.StringUtil;
import com.belrevex.teamun.util.TakePhotoUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表动态圈子
*/
public class PublishCircleActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		EmojiconGridFragment.OnEmojiconClickedListener,EmojiconsFragment.OnEmojiconBackspaceClickedListener, 
		CPhotoChooseDialog.Builder.IPhotoCallBack
{
	/**
	 * Holds this same activity, so the anonymous listeners and the background task can reach its
	 * resources and finish it.
	 */
	private PublishCircleActivity context;
	private EditText inputEt;
	private GridView photoGride;//图片展示
	private TextView tipTv;
	
	private FrameLayout emotionFrame;
	private ImageView emotionIv;
	private ImageView atIv;
	private ImageView imgIv;
	
	/**
	 * Passed to publishTrends as the post type.
	 */
	private int TYPE_CIRCLE = 4;
	private boolean isShowEmotion = false; //是否显示表情框
	/**
	 * Set by the emotion button just before it hides the keyboard, so the layout listener does not
	 * close the emoji panel that is being opened.
	 */
	private boolean isHideSoft = false; //是否主动隐藏的软键盘
	
	private CirclePhotoAdapter photoAdapter;
	 
	/*照片集合*/
	private List<PhotoItem> bitList;
	private int requestCode = 600;
	/**
	 * Chooses how removeExcessImg trims bitList: 0 drops only a trailing placeholder, while 1
	 * drops up to two trailing entries.
	 */
	private int addPhotoMode;// 业务场景--添加方法模式
	 
	/*动态照片上传*/
    private CustomMultiPartEntity custommultipartentity; 
    private SpannableString spanE;
	/**
	 * Filled by setClickableText with start and end offsets of each coloured mention, stored in
	 * pairs.
	 */
	private int[] atLists;
	/**
	 * Caret position saved when the @ button is pressed, and read when AtNameActivity returns a
	 * name.
	 */
	private int indexStart;
	private TeamMediator teamMediator;
	
	/*上传照片进度*/
	private ScheduleView scheduleview; 
	/*上传之前的进度*/
	private final int flushPrevious = 1;
	/*上传中的进度*/
	private final int flushThis = 2;
	/**
	 * Content length of the current upload entity, the divisor for the progress fraction.
	 */
	private float imageViewSize;
	private String[] picturesArray = null;
	
	public final static int REQCODE_CAMERA = 400;
	/**
	 * Camera output file path, saved in onSaveInstanceState and restored in initBody, so the
	 * camera result can still find the file if the activity is recreated.
	 */
	private String photoPath;
	
	@Override
	public View initBody(Bundle savedInstanceState)
	{
		// A non-null state means the activity is being recreated, possibly while the camera was
		// open.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_publish_circle, null);
		context = this;
		teamMediator = (TeamMediator)MediatorManager.getInstance(this).get("TeamMediator");
		addLeftBtn(R.drawable.back_icon);
		setTitle(R.string.publish_trends);
		addRightBtn(-1, R.string.publish);
 		initView();
		// Puts the emoji fragment into the emojicons frame, which stays hidden until the emotion
		// button is pressed.
		setEmojiconFragment(false);
		initPhoto();
		return rootView;
	}

	private void initView()
	{
		photoGride = (GridView) rootView.findViewById(R.id.photo_gride);
		photoGride.setOnItemClickListener(this);
		emotionIv = (ImageView) rootView.findViewById(R.id.emotion);
		atIv = (ImageView) rootView.findViewById(R.id.at);
		imgIv = (ImageView) rootView.findViewById(R.id.img);
		emotionIv.setOnClickListener(this);
		atIv.setOnClickListener(this);
		imgIv.setOnClickListener(this);
		tipTv = (TextView) rootView.findViewById(R.id.tipTxt);
		inputEt = (EditText) rootView.findViewById(R.id.inputTxt);
		inputEt.addTextChangedListener(inputTw);
		inputEt.addTextChangedListener( new TextWatcherAdapter(){
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
			}

		});
		// Shows the remaining character count, 200 minus the current length; afterTextChanged in
		// inputTw repeats this after each edit.
		tipTv.setText(String.format(
				context.getResources().getString(R.string.circle_input_tip), 
				200-inputEt.getText().length()));
		emotionFrame = (FrameLayout) rootView.findViewById(R.id.emojicons);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
			public void onGlobalLayout() 
			{
				// The layout listener treats a shrink of more than 150 pixels between the root
				// view and the content as the soft keyboard being open.
				int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
				if (heightDiff > 150) {
					// 键盘弹出时收起表情框
					if (isShowEmotion  && ! isHideSoft){
						isShowEmotion = false;
						emotionFrame.setVisibility(View.GONE);
					}
				} else {
				    // 键盘隐藏
					isHideSoft = false;
				}
			}
		});
		requireInputFocus();
	}
	
	private void requireInputFocus() 
	{
		inputEt.setFocusable(true);
		inputEt.requestFocus();
		onFocusChange(inputEt.isFocused());
	}

	private void onFocusChange(final boolean isFocus) 
	{
		// 纠正键盘弹出和收回状态
		new Handler().postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				InputMethodManager imm = (InputMethodManager) inputEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
				}
			}
		}, 100);
	}
	
	private TextWatcher inputTw = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			tipTv.setText(String.format(context.getResources().getString(
					R.string.circle_input_tip), 200
					- inputEt.getText().length()));
		}
	};
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	/**
	 * 初始化图片存放集合
	 */
	public void initPhoto()
	{
		// Starts with only the placeholder, so the grid shows a single add-photo cell.
		bitList = new ArrayList<PhotoItem>();
		PhotoItem photoItem = new PhotoItem(R.drawable.select_img_tip, -1);
		bitList.add(photoItem);
		photoAdapter = new CirclePhotoAdapter(this, bitList, addPhotoMode);
		photoGride.setAdapter(photoAdapter);
		
	}
	
	/**
	 * 刷新添加图片gridview
	 */
	private void refreshPhoto(PhotoItem item)
	{
		// Example: with 8 real photos and a new item, the item is added to make 9 and the method
		// returns without a placeholder. With 3 photos, the item makes 4 and a placeholder makes
		// 5. With null and fewer than 9 entries, only the placeholder is appended.
		if(bitList!=null)
		{
			// A full list of 9 is redrawn as is, and no item is added.
			if(bitList.size() == 9){
				photoAdapter.setData(bitList);
			}else{
				if(item!=null){
					if (bitList.size() == 9 -1) {
						bitList.add(item);
						photoAdapter.setData(bitList);
						return;
					}else {
						bitList.add(item);
					}
				}
				PhotoItem photoItem = new PhotoItem(R.drawable.select_img_tip, -1);
				bitList.add(photoItem);
				photoAdapter.setData(bitList);
			}
		}else{
			bitList = new ArrayList<PhotoItem>();
			PhotoItem photoItem = new PhotoItem(R.drawable.select_img_tip, -1);
			if(item!=null){
				bitList.add(item);
			}
			bitList.add(photoItem);
			photoAdapter.setData(bitList);
		}
	}
	
	@Override
	public void onClickRightBtn() 
	{
		super.onClickRightBtn();
		// Publishes a copy of bitList with the trailing placeholder removed, so the cell is never
		// uploaded.
		ArrayList<PhotoItem> tempList = new ArrayList<PhotoItem>();
		if (bitList != null && bitList.size() > 0) {
			tempList.addAll(bitList);
			if (tempList.get(tempList.size()-1).getShowNum() == -1){
				tempList.remove(tempList.size()-1);
			}
		}
		// Publishing starts only when there is text or at least one real photo; otherwise the
		// button does nothing.
		if (!StringUtil.isEmpty(inputEt) || (tempList != null && tempList.size() > 0 ))
		{
			publishCircle(tempList);
		}
	};
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId()) {
		case R.id.emotion:
			// isHideSoft is set before hiding the keyboard so the layout listener leaves the panel
			// that showOrHideEmotion is about to open.
			isHideSoft = true;
			StringUtil.hideSoftInput(inputEt,context);
			showOrHideEmotion();
			break;
		case R.id.at:
			// The caret position is recorded here because the mention is inserted only later, in
			// onActivityResult for request code 1.
			indexStart = inputEt.getSelectionStart();
			MCLog.d("dp", "indexStart="+indexStart);
			Intent intent = new Intent(context ,AtNameActivity.class);
			 startActivityForResult(intent, 1);
			break;
		case R.id.img:
			showSelectPhotoDialog();
			break;
		default:
			break;
		}
	}
	
	private void showOrHideEmotion()
	{
		if (isShowEmotion)
		{
			isShowEmotion = false;
			emotionFrame.setVisibility(View.GONE);
		} else {
			emotionFrame.setVisibility(View.VISIBLE);
			isShowEmotion = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		if (parent == photoGride)
		{
			// A real photo opens the preview with the paths of all non-placeholder entries, and
			// the clicked position goes in as "item". The placeholder cell opens the photo-source
			// dialog.
			if (bitList.get(position).getShowNum() != -1) {
				ArrayList<String> photoList = new ArrayList<String>();
				for(int i = 0; i < bitList.size(); i++)
				{
					if (bitList.get(i).getShowNum() != -1) {
						photoList.add(bitList.get(i).getPath());
					}
				}
				Intent intent = new Intent(this, PreviewImagviewActivity.class);
				intent.putStringArrayListExtra("photoList", photoList);
				intent.putExtra("item", position);
				intent.putExtra("isLocal", true);
				intent.putExtra("isDelete", true);
				startActivity(intent);
			}else {
				showSelectPhotoDialog();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,final Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			
			String name = data.getStringExtra("name");
			
			String content = inputEt.getText().toString();
			// When the caret is at or near the end, or the text is empty, "@name " is appended.
			// Only "name " is appended if the text already ends with "@", so the user's typed @ is
			// reused. Example: "hi @" becomes "hi @Tom ".
			if(indexStart >= content.length()-1 || content.length() == 0)
			{
				if (!content.endsWith("@")) {
					content = new StringBuilder(content).append("@").append(name).append(" ").toString();
				}else {
					content = new StringBuilder(content).append(name).append(" ").toString();
				}
				
			}else if(indexStart > 0)
			{
				String start = content.substring(0, indexStart);
				String end = content.substring(indexStart+1, content.length());
				content = new StringBuilder(start).append("@").append(name).append(" ").append(end).toString();
			}
			
			// The rebuilt content goes back into inputEt with its mentions coloured; indexStart is
			// reset to 0 after every mention result.
			inputEt.setText(setClickableText(new SpannableString(content), content));
			inputEt.setSelection(content.length());
			indexStart = 0;
		}else {
			// Request 600 returns the whole list from PhotoActivity, which replaces bitList.
			// refreshPhoto(null) then appends the placeholder again.
			if (data != null && resultCode==RESULT_OK && requestCode==this.requestCode) {
				Serializable serializable = data.getSerializableExtra("bitList"); 
				if (null != serializable) {
					bitList = (List<PhotoItem>)serializable;
					refreshPhoto(null);
				}
			
			}
			// The camera writes to photoPath, and that file becomes a new entry through
			// refreshPhoto.
			if (resultCode == RESULT_OK && requestCode == REQCODE_CAMERA ) {
				
				File file = new File(photoPath);
				refreshPhoto(new PhotoItem(-1, file.getAbsolutePath()) );
				
			}
			// On cancel or failure, the placeholder that removeExcessImg stripped before launching
			// is restored.
			if (resultCode != RESULT_OK && (requestCode == this.requestCode || requestCode == REQCODE_CAMERA)) {
				refreshPhoto(null);
			}
		}
	}
	
	private SpannableString setClickableText(SpannableString spanStr, String content )
	{
		SpannableString spannableString = spanStr; 
		
		int start = 0;
		boolean isAppStart = false;
		atLists = new int[content.length()];
		int j = 0;
		// Colours each run from an "@" up to the following space. Example: in "hi @Tom ok", the @
		// at 3 and the space at 7 give a span over 3 to 7 and atLists {3, 7}. A later "@" before
		// any space restarts the run.
		for (int i = 0; i < content.length(); i ++)
		{
			if (content.charAt(i) == '@')
			{
				start = i;
				isAppStart = true;
				continue;
			}
			if (content.charAt(i) == ' ' && isAppStart) 
			{
				isAppStart = false;
				
				spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.C006666)), 
						start, 
						i, 
						33);
				
				atLists[j++] = start;
				atLists[j++] = i;
			}
		}
		
		// A mention with no closing space, as in "hi @Ann", is coloured to the end of the text.
		if (isAppStart)
		{
			spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.C006666)), 
					start, 
					content.length(), 
					33);
			
			atLists[j] = content.length();
		}
		
		return spannableString;
	}
	
	/**
	 * 发表动态
	 */
	private void publishCircle( final ArrayList<PhotoItem> photoList)
	{
		
		 new AsyncTask<String, String, Boolean>()
		 {
			protected Boolean doInBackground(String... params)
			{
				try 
				{
				String uid = getUserInfo().getUserId();
				// Photos are uploaded one after another on the background thread, each with a new
				// CustomMultiPartEntity whose listener reports progress. Each returned ImageUrl
				// fills the same index in imageurl, and that array is passed to publishTrends.
				int pictureSize = photoList.size();
				ImageUrl[] imageurl = new ImageUrl[pictureSize];
				if(photoList!=null&&photoList.size()>0)
				{
					picturesArray = new String[pictureSize];
					for (int j = 0; j < pictureSize; j++) 
	                {
                        picturesArray[j] = photoList.get(j).getPath();
                        
                        // Before each upload, the progress view is reset and then pointed at the
                        // grid cell with the same index. It becomes null when that cell is not
                        // laid out, and mHandle skips null views.
                        mHandle.obtainMessage(flushPrevious).sendToTarget();
                        View view = photoGride.getChildAt(j);
                        scheduleview = view != null ? (ScheduleView) view.findViewById(R.id.rate) : null;
                        custommultipartentity = new CustomMultiPartEntity(new MyProgressListener());
                        String path = BitmapUtil.dealOnUpdate(picturesArray[j]);
                        
                        //同步上传图片
					imageurl[j]=teamMediator.subMitWithListner(path,custommultipartentity);
                        
                    }
                 }
					  //发表动态
				 teamMediator.publishTrends(uid, "", inputEt.getText().toString(),TYPE_CIRCLE,imageurl );
					 return true;
					} catch (MCException e) {
						// An MCException from any upload or from the publish is shown as a toast
						// through onProgressUpdate, and the task returns false, so the activity
						// stays open.
						publishProgress(e.getMessage());
						return false;
					}
			}
			@Override
			protected void onPostExecute(Boolean result) 
			{
				super.onPostExecute(result);
				// Only on success does it set RESULT_OK and finish. A failure leaves the screen so
				// the user can retry.
				if (result)
				{
					MCToast.show("动态发表成功！", context);
					setResult(RESULT_OK);
					context.finish();
				}
				
			}
			@Override
			protected void onProgressUpdate(String... values) 
			{
				super.onProgressUpdate(values);
				MCToast.showOnMainThraed(values[0],context);
				
			}
			
			
		}.execute();
		
	}
	
	 /**
     * 上传进度
     */
    private Handler mHandle = new Handler()
    {
        // Runs on the thread that created the activity, so the ScheduleView can be drawn here
        // while the upload runs in the background.
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case flushPrevious:
                {
                    if(scheduleview!=null)
                    {
                        // flushPrevious sets the percent to 1 before each upload starts; flushThis
                        // then sets the uploaded fraction.
                        scheduleview.setPercent(1);
                        scheduleview.draw();
                    }
                    break;
                }
                case flushThis:
                {
                	
                    if(scheduleview!=null)
                    {
                        scheduleview.setPercent((Float)msg.obj);
                        scheduleview.draw();
                    }
                    break;
                }
            } 
        }
    };
    
    private class MyProgressListener implements CustomMultiPartEntity.ProgressListener
    {
        @Override
        public void transferred(long num)
        {
        	// The fraction is bytes sent over total content length. Example: 50,000 of 200,000
        	// bytes gives 0.25.
        	imageViewSize = (float) custommultipartentity.getContentLength();
            mHandle.obtainMessage(flushThis,(float)num/imageViewSize).sendToTarget();
        }

        @Override
        public void total(long num)
        {
        }
    }
    
    private void setEmojiconFragment(boolean useSystemDefault) 
    {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

	@Override
	public void onEmojiconClicked(Emojicon emojicon)
	{
		EmojiconsFragment.input(inputEt, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) 
	{
		 EmojiconsFragment.backspace(inputEt);
	}
	
	/**
	 * 弹出相机or 相册PopupWindow显示选择对话框
	 */
	private void showSelectPhotoDialog()
	{
		
		CPhotoChooseDialog.Builder builder = new CPhotoChooseDialog.Builder(this, this);
		builder.create().show();
	}

	@Override
	public void callBack(int mode)
	{
		// Mode 301 sends bitList, without its placeholder, to PhotoActivity with a limit of 9, and
		// the result arrives under requestCode. Mode 302 makes a new cache path and opens the
		// camera for REQCODE_CAMERA. Both strip the placeholder first, and onActivityResult puts
		// it back.
		if (mode==301) 
		{
			Bundle bundle = new Bundle();
			removeExcessImg();
			bundle.putSerializable("bitList", (Serializable)bitList);
			bundle.putInt("max", 9);
			jumToActivityForResult(PhotoActivity.class, bundle, requestCode);
		} else if( mode == 302){
			removeExcessImg();
			photoPath = CacheManager.getPhotoPath();
			TakePhotoUtil.takePhotoByCamera(this, photoPath, REQCODE_CAMERA);
			
		}
		
	}
	public void deleteImgByIndex(int index){
		// Any exception from the removal, such as a bad index, is printed and the list stays as it
		// was.
		try {
			bitList.remove(index);
			photoAdapter.setData(bitList);
			} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 去除无效图片
	 */
	private void removeExcessImg(){
		
		// In mode 0 the last entry is removed only if it is the placeholder, so a full list of 9
		// photos keeps all of them.
		if (addPhotoMode == 0 && bitList!=null&&bitList.size()>0 && bitList.get(bitList.size()-1).getShowNum() == -1){
			bitList.remove(bitList.size()-1);
		}
		if (addPhotoMode == 1) 
		{
			if (bitList!=null&&bitList.size()>0)
			{
				// In mode 1 up to two trailing entries are removed, each only if the list is still
				// non-empty.
				bitList.remove(bitList.size()-1);
			}
			if (bitList!=null&&bitList.size()>0)
			{
				bitList.remove(bitList.size()-1);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the camera target so initBody can restore it after recreation.
		outState.putString("photoPath", photoPath);
	}
}
