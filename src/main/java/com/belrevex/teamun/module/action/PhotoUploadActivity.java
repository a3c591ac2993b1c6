/*
 * Lets the user gather photos in a grid and upload them to a team, with a status shown per photo.
 * mImgPathList carries a leading add tile while fewer than 50 entries are listed. The tile opens a
 * chooser whose callBack leads to PhotoActivity or the camera, and their results rebuild the grid.
 * The upload runs in MainApplication, which reports each photo's outcome and the end through
 * callback. A screen opened while an upload is held there reattaches to it. isUpdateingState
 * decides what the right button and the add tile do.
 */
package com.belrevex.teamun.module.action;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.belrevex.teamun.MainApplication;
import com.belrevex.teamun.R;
import com.belrevex.teamun.core.MCProgress;
import com.belrevex.teamun.model.action.ICallback;
import com.belrevex.teamun.model.team.PhotoItem;
import com.belrevex.teamun.model.team.UploadImg;
import com.belrevex.teamun.module.base.BaseActivity;
import com.belrevex.teamun.module.component.CPhotoChooseDialog;
import com.belrevex.teamun.module.team.activity.PhotoActivity;
import com.belrevex.teamun.util.CacheManager;
import com.belrevex.teamun.util.TakePhotoUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class PhotoUploadActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CPhotoChooseDialog.Builder.IPhotoCallBack, ICallback {

    private PhotoUploadAdapter photoAdater;
    private ArrayList<PhotoItem> imagePathList = new ArrayList<PhotoItem>();
    /** 活动id */
    private String teamId;
    private String photoPath;
    private GridView photoGv;
    private List<PhotoItem> mImgPathList = new ArrayList<PhotoItem>();
    private final int PHOTO_REQUEST = 104;
    private final int PHOTO_TAKE_REQUEST = 105;
    /**
     * True while MainApplication holds an upload. It blocks the add tile and turns the right
     * button into cancel.
     */
    private boolean isUpdateingState = false;

    /**
     * Below 50 photos, entry 0 of mImgPathList is the "add" tile with status -2. Real photos then
     * start at index 1, which is why upload indexes are shifted by the tile.
     */
    @Override
    public View initBody(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // photoPath is restored because the camera result may reach a recreated activity,
            // which needs the path to find the file.
            photoPath = savedInstanceState.getString("photoPath");
        }
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_photo_upload, null);
        Serializable serializable = getIntent().getSerializableExtra("bitList");
        Intent intent = getIntent();
        teamId = intent.getStringExtra("teamid");
        if (serializable != null) {
            // The incoming list is used as it is, and addSelectPhotoItem then puts the add tile in
            // front.
            mImgPathList = (List<PhotoItem>) serializable;
        }
        setTitle(R.string.photo_upload_img);
        addLeftBtn(R.drawable.back_icon);
        // If MainApplication still holds an upload, this screen registers as its callback receiver
        // and offers cancel.
        if (MainApplication.Instance().getmUploadImg() != null) {
            isUpdateingState = true;
            MainApplication.Instance().setCallBack(this);
            addRightBtn(-1, R.string.photo_upload_cancel);
        } else {
            isUpdateingState = false;
            addRightBtn(-1, R.string.photo_upload_img);
        }
        addSelectPhotoItem();
        initView();
        return rootView;
    }

    private void initView() {
        photoGv = (GridView) rootView.findViewById(R.id.uploadGv);
        photoAdater = new PhotoUploadAdapter(this, mImgPathList);
        photoGv.setAdapter(photoAdater);
        photoGv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only position 0 opens the chooser, and only while idle with at most 50 entries listed.
        if (position == 0 && !isUpdateingState && mImgPathList.size() < 51) {
            showSelectPhotoDialog();
        }
    }

    @Override
    public void onClickLeftBtn() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        onClickLeftBtn();
    }

    @Override
    public void onClickRightBtn() {
        super.onClickRightBtn();
        if (isUpdateingState) {
            // Cancel clears the uploading flag in MainApplication. The progress shown here is
            // dismissed in callback on UPLOAD_IMG_FINISH.
            MCProgress.show(R.string.photo_upload_canceling, PhotoUploadActivity.this);
            MainApplication.Instance().setUploading(false);
            isUpdateingState = false;
            addRightBtn(-1, R.string.photo_upload_img);
        } else {
            // A size of 1 or less means the list holds only the add tile, or nothing.
            if (mImgPathList != null && mImgPathList.size() <= 1) {
                Toast.makeText(PhotoUploadActivity.this, "请先选择图片", Toast.LENGTH_SHORT).show();
                return;
            }
            addRightBtn(-1, R.string.photo_upload_cancel);
            isUpdateingState = true;
            UploadImg uploadImg = new UploadImg();
            uploadImg.setTeamId(teamId);
            uploadImg.setUserId(getUserInfo().getUserId());
            // The upload gets its own list holding the same PhotoItem entries, and tileCount later
            // compares its size with mImgPathList.
            uploadImg.setUploadImgList(new ArrayList<PhotoItem>());
            uploadImg.getUploadImgList().addAll(mImgPathList);
            // At 50 photos there is no add tile to drop.
            if (mImgPathList.get(0).getStatus() == -2) {
                uploadImg.getUploadImgList().remove(0);
                // setItem also marks entry 1, the first photo, as uploading when more than one
                // photo is listed.
                photoAdater.setItem(0, -1);
            }
            MainApplication.Instance().setCallBack(this);
            MainApplication.Instance().startUpLoadImg(uploadImg, this);
        }
    }

    private void showSelectPhotoDialog() {
        CPhotoChooseDialog.Builder builder = new CPhotoChooseDialog.Builder(this, this);
        builder.create().show();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && requestCode == PHOTO_REQUEST) {
            Serializable serializable = data.getSerializableExtra("bitList");
            if (serializable != null) {
                // The returned list replaces the current one and gets a new add tile. A fresh
                // adapter is needed because PhotoUploadAdapter copies its list when constructed.
                mImgPathList = (List<PhotoItem>) serializable;
                addSelectPhotoItem();
                photoAdater = new PhotoUploadAdapter(this, mImgPathList);
                photoGv.setAdapter(photoAdater);
            }
        } else if (RESULT_OK == resultCode && requestCode == PHOTO_TAKE_REQUEST) {
            File file = new File(photoPath);
            PhotoItem item = new PhotoItem(-1, file.getAbsolutePath());
            // The camera shot goes in at index 1, right after the add tile, and the adapter is
            // rebuilt for the same reason.
            mImgPathList.add(1, item);
            photoAdater = new PhotoUploadAdapter(this, mImgPathList);
            photoGv.setAdapter(photoAdater);
        }
    }

    /**
     * Inserting at 0 keeps the tile first. At 50 or more entries no tile is added.
     */
    private void addSelectPhotoItem() {
        if (mImgPathList != null && mImgPathList.size() < 50) {
            PhotoItem info = new PhotoItem();
            info.setPhotoID(R.drawable.add_img);
            info.setStatus(-2);
            mImgPathList.add(0, info);
        }
    }

    @Override
    public void callBack(int mode) {
        if (mode == 301) {
            Bundle bundle = new Bundle();
            // The tile is dropped before the list goes to PhotoActivity. onActivityResult adds a
            // new one to whatever comes back.
            mImgPathList.remove(0);
            bundle.putSerializable("bitList", (Serializable) mImgPathList);
            bundle.putBoolean("isMore", true);
            jumToActivityForResult(PhotoActivity.class, bundle, PHOTO_REQUEST);
        } else if (mode == 302) {
            // The path is kept in photoPath for onActivityResult and onSaveInstanceState.
            photoPath = CacheManager.getPhotoPath();
            TakePhotoUtil.takePhotoByCamera(this, photoPath, PHOTO_TAKE_REQUEST);
        }
    }

    private int tileCount() {
        // Example: a tile plus 4 photos is 5 entries against 4 uploads, giving 1. 50 photos with
        // no tile give 0. It reads the upload held by MainApplication and is called only from
        // upload events.
        return mImgPathList.size() - MainApplication.getmUploadImg().getUploadImgList().size();
    }

    @Override
    public void callback(int callbackType, Object... args) {
        if (callbackType == UPLOAD_IMG_SUCCESS) {
            int index = (Integer) args[0];
            // Upload events give a zero-based photo index. Adding the add tile's place, if there
            // is one, skips it.
            photoAdater.setItem(index + tileCount(), 2);
        } else if (callbackType == UPLOAD_IMG_FAILURE) {
            int index = (Integer) args[0];
            photoAdater.setItem(index + tileCount(), -1);
        } else if (callbackType == UPLOAD_IMG_FINISH) {
            MCProgress.dismiss();
            // A finished upload closes the screen with RESULT_OK, as the back button does.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }
}
