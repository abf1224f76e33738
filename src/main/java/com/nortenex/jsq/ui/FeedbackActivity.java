/*
 * Lets the user write a feedback text, attach up to four gallery images, and post them through the
 * view model one request at a time. Text changes enable the commit button once the content reaches
 * ten characters. The image picker opens only after read-storage permission is granted, and its
 * result rebuilds both mImageList and the thumbnail strip. Commit reads every image and sends the
 * texts with the first one; each success broadcast tagged with this screen's tag marks the image
 * with that hash as sent and posts the next READY one. When none remains, or a success carries no
 * hash, the screen sets result 1 and finishes.
 */
package com.nortenex.jsq.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.databinding.ActivityFeedbackBinding;
import com.nortenex.jsq.utils.MyGlideEngine;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;
import com.nortenex.jsq.variable.FeedbackViewModel;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedbackActivity extends BaseMvvmActivity<FeedbackViewModel, ActivityFeedbackBinding> {

    /**
     * Request code handed to the picker; onActivityResult accepts picker results only under this
     * code.
     */
    private static final int REQUEST_CODE = 287;
    /**
     * Selected images in picker order. The list is rebuilt on each picker result and trimmed by
     * remove buttons and by failed reads at commit, and its READY/SENDED states drive the upload
     * chain.
     */
    private List<FeedbackViewModel.ImageData> mImageList = new ArrayList<>();
    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult.
     */
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 1;
    /**
     * Root view that takes focus after the keyboard is hidden, so the text field gives up focus.
     */
    private View feedbackRoot;
    /**
     * Number of images handed to feedCommit in the current commit, shown in the sending toast; it
     * is reset to 0 on commit and on a new selection.
     */
    int SendIndex;
    /**
     * Title from the launching intent's "title" extra; it stays null without extras and is sent
     * only with the first request.
     */
    private String mTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
        super.initData();
        initBroadcastActions();
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                mTitle = getIntent().getExtras().getString("title");
                LogUtils.dLog("FeedbackActivity", "[initData]: title:"+mTitle);
            }
        }
        // Shows the attachment count from mImageList, the same text setInfoText writes after later
        // changes.
        mViewDataBinding.feedbackViewTvImage.setText(String.format(ResourceUtil.getStringFromResouceId(R.string.resource_feedback_image_desc),(int)mImageList.size()));
    }

    @Override
    protected void initViews() {
        super.initViews();
        feedbackRoot = this.findViewById(R.id.feedback_root);
        mViewDataBinding.feedbackCommit.setClickable(false);//默认不可以点击
        //监听框
        mViewDataBinding.feedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly 10 characters already enables the button; 9 characters, or an empty
                // text, gets the disabled look and ignores clicks.
                if (!TextUtils.isEmpty(editable)) {
                    if (editable.length() >= 10) { //文本长度超过10时，可点击
                        mViewDataBinding.feedbackCommit.setClickable(true);
                        mViewDataBinding.feedbackCommit.setBackgroundResource(R.drawable.shape_btn_commit_yes);
                        mViewDataBinding.feedbackCommit.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mViewDataBinding.feedbackCommit.setClickable(false);
                        mViewDataBinding.feedbackCommit.setBackgroundResource(R.drawable.shape_btn_commit_no);
                        mViewDataBinding.feedbackCommit.setTextColor(getResources().getColor(R.color.hindTextColor));
                    }
                } else {
                    mViewDataBinding.feedbackCommit.setClickable(false);
                    mViewDataBinding.feedbackCommit.setBackgroundResource(R.drawable.shape_btn_commit_no);
                    mViewDataBinding.feedbackCommit.setTextColor(getResources().getColor(R.color.hindTextColor));
                }
            }
        });
    }

    // 关闭键盘事件
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events other than a press skip keyboard handling: the window gets them first, and
        // onTouchEvent runs only if no view consumed them.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }
        View v = getCurrentFocus();
        // On a press outside the focused EditText, hide the keyboard and move focus to the root so
        // the field loses it.
        if (isShouldHideInput(v, ev)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                feedbackRoot.setClickable(true);
                feedbackRoot.setFocusable(true);
                feedbackRoot.setFocusableInTouchMode(true);
                feedbackRoot.requestFocusFromTouch();
            }
        }
        // Presses always continue to normal dispatch, whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when an EditText has focus and the touch falls outside its window
     * rectangle. Bounds are strict, so for a field at left 20 and width 100, x=120 counts as
     * outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {//焦点在Edittext上时，不能隐藏键盘
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // Click edit view
                return false;
            } else {
                // Clicked outside edit view
                return true;
            }
        }
        return false;
    }

    /**
     * 添加照片点击响应事件
     */

    protected void onClickAddImage() {
        // Opens the gallery picker for images only, with numbered selection of up to four; the
        // chosen paths come back to onActivityResult under REQUEST_CODE.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(4)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(1)
                .imageEngine(new MyGlideEngine())
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Opens the picker only when the first entry is read-storage and it was granted; a
            // denial, or a cancelled prompt with empty results, does nothing.
            case STORAGE_PERMISSION_REQUEST_CODE:
                //判断用户有无权限
                if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //已获取权限的逻辑

                    onClickAddImage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 调用frameWork方法，手机分发权限。
     *
     * @param permissions 权限数组
     */
    protected void requestPermission(String... permissions) {
        // Opens the picker at once when read-storage is already held; otherwise the picker waits
        // for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onClickAddImage();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Handles the local broadcasts registered in initBroadcastActions. Any intent whose "tag"
     * extra differs from this screen's tag is ignored, so other screens' requests don't touch this
     * loading state.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra("tag");
            if (tag == null || !tag.equals(FeedbackActivity.this.getTag())) {
                return;
            }
            Actions action = Actions.stringOf(intent.getAction());
            switch (action) {
                case KEY_SHOW_LOADING:
                    showLoading();
                    break;
                case KEY_FEEDBACK_SUCCESS:
                    hindLoading();
                    onFeedbackSuccess(intent);
                    break;
                // Timeout and error only close the loading view. The image states stay as they
                // are, and a new commit again sends the first image in the list.
                case KEY_TIMEOUT:
                case KEY_REQUEST_ERROR:
                    hindLoading();
                    break;
            }
        }
    };

    /**
     * Advances the upload chain by marking the image named by the success hash as SENDED and
     * posting the next READY image. With three READY images, the commit sends image 1, its success
     * posts image 2 with SendIndex 2, then image 3 with SendIndex 3, and the success for image 3
     * finds none READY and closes the screen.
     */
    private void onFeedbackSuccess(Intent intent) {
        LogUtils.dLog(getClass().getName(), "[onFeedbackSuccess]");
        boolean bFeedBackTaskFinished = false;
        String sha256String = intent.getStringExtra("sha256");
        if (sha256String != null && !sha256String.isEmpty()) {
            //将指定的图片设置为已发送
            setSendImageSuccess(sha256String);
            //继续发送未发文件
            FeedbackViewModel.ImageData image = getNextImage();
            if (image != null) {
                SendIndex++;
                ToastUtil.getInstance().ShowText(FeedbackActivity.this, String.format(ResourceUtil.getStringFromResouceId(R.string.toast_feedback_sending_tip), SendIndex), Toast.LENGTH_SHORT);
                // Unlike the commit call, which passes true and the texts, follow-up posts pass
                // false and nulls for title, content and email.
                mViewModel.feedCommit(false, getTag(), null, null, null, mImageList.size(), image);
            } else {
                bFeedBackTaskFinished = true;
            }
        } else {
            // A success without a hash ends the task at once, as happens for a post that carried
            // no image.
            bFeedBackTaskFinished = true;
        }

        //上传完毕，关闭Activity
        if (bFeedBackTaskFinished) {
            ToastUtil.getInstance().ShowText(FeedbackActivity.this, ResourceUtil.getStringFromResouceId(R.string.toast_feedback_post_success), Toast.LENGTH_SHORT);
            hindLoading();
            // Result 1 is what makes FeedbackSelectActivity finish as well.
            this.setResult(1);
            FeedbackActivity.this.finish();
        }
    }

    /**
     * Returns the first READY image in list order, or null when none is READY or the list is
     * empty.
     */
    private FeedbackViewModel.ImageData getNextImage() {
        for (FeedbackViewModel.ImageData image : mImageList) {
            if (image.getSend() == FeedbackViewModel.ImageState.READY) {
                return image;
            }
        }
        return null;

    }

    /**
     * Marks only the first READY image with this hash, so two copies of the same file are sent one
     * after the other instead of both being marked by one success.
     */
    private void setSendImageSuccess(String sha256String) {
        for (FeedbackViewModel.ImageData image : mImageList) {
            if (image.getSha256().equals(sha256String) && image.getSend() == FeedbackViewModel.ImageState.READY) {
                image.setSend(FeedbackViewModel.ImageState.SENDED);
                break;
            }
        }
    }

    /**
     * Registers for the four actions the receiver switches on; onDestroy unregisters it.
     */
    private void initBroadcastActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Actions.KEY_SHOW_LOADING.getKey());
        filter.addAction(Actions.KEY_TIMEOUT.getKey());
        filter.addAction(Actions.KEY_REQUEST_ERROR.getKey());
        filter.addAction(Actions.KEY_FEEDBACK_SUCCESS.getKey());
        LocalBroadcastManager.getInstance(this.getApplication()).registerReceiver(receiver, filter);
    }

    /**
     * Calls getFileInfo on each image and drops those that return false, removing through the
     * iterator so the walk stays valid; an exception stops the walk and reaches the commit
     * handler.
     */
    public  void  ReadImageToStream() throws  Exception{
        Iterator<FeedbackViewModel.ImageData> it = mImageList.iterator();
        while (it.hasNext()){
            FeedbackViewModel.ImageData x = it.next();
            //读取初始化，一旦失败就删除
            if(!x.getFileInfo())
            {
                it.remove();
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.feedback_view_back:
                FeedbackActivity.this.finish();
                break;
            case R.id.feedback_view_add_images:
                // Permission is checked first; the picker then opens from requestPermission or
                // from the permission callback.
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

                break;
            case R.id.feedback_commit: {
                // Commit sends the texts with the first readable image; later images go out one
                // per success in onFeedbackSuccess.
                SendIndex = 0;
                FeedbackViewModel.ImageData image = null;
                int imagesize = 0;
                boolean bLoadException = false;
                try {
                    if (mImageList.size() > 0) {
                        ReadImageToStream();
                        // Checked again because every image may have failed to read; the post then
                        // carries no image and imagesize 0.
                        if (mImageList.size() > 0) {
                            image = mImageList.get(0);
                            imagesize = mImageList.size();
                        }
                    }
                } catch (Exception e) {
                    bLoadException = true;
                    ToastUtil.getInstance().ShowText(FeedbackActivity.this, ResourceUtil.getStringFromResouceId(R.string.toast_feedback_load_image_fail), Toast.LENGTH_SHORT);
                }
                if (!bLoadException) {
                    if (image != null) {
                        SendIndex++;
                        ToastUtil.getInstance().ShowText(FeedbackActivity.this, String.format(ResourceUtil.getStringFromResouceId(R.string.toast_feedback_sending_tip), SendIndex), Toast.LENGTH_SHORT);
                    }
                    mViewModel.feedCommit(true, getTag(), mTitle,
                            mViewDataBinding.feedbackContent.getText().toString(), mViewDataBinding.feedbackEmail.getText().toString(),
                            imagesize, image);
                }
                break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new selection replaces the old one entirely, because views, list and counter are
        // cleared before the chosen paths are added; a cancelled picker keeps the previous
        // selection.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            mViewDataBinding.feedbackImgBody.setVisibility(View.VISIBLE);
            mViewDataBinding.feedbackImgBody.removeAllViews();
            mImageList.clear();
            SendIndex = 0;
            List<String> mSelected = Matisse.obtainPathResult(data);
            for (String s : mSelected) {
                LogUtils.dLog(getClass().getName(), "[onActivityResult] [path]:" + s);
                mImageList.add(new FeedbackViewModel.ImageData(s));
                // The cell's view id is the image's index at insertion time.
                View viewIamge = getImageView(s, mImageList.size() - 1);
                mViewDataBinding.feedbackImgBody.addView(viewIamge);

            }
            setInfoText();
        }
    }

    void setInfoText()
    {
        mViewDataBinding.feedbackViewTvImage.setText(String.format(ResourceUtil.getStringFromResouceId(R.string.resource_feedback_image_desc), (int) mImageList.size()));
    }

    /**
     * Builds a thumbnail cell one fifth of the display width wide, with a 12 dp remove button at
     * the top end corner. The button drops the path from mImageList and the cell from the strip.
     */
    View getImageView(String path, int i) {
        RelativeLayout rl = new RelativeLayout(this);
        rl.setId(i);
        rl.setLayoutParams(new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth() / 5,
                ViewGroup.LayoutParams.MATCH_PARENT));
        //remove button
        ImageView removePic = new ImageView(this);
        RelativeLayout.LayoutParams rlayoutParams = new RelativeLayout.LayoutParams((int) convertDpToPixel(12), (int) convertDpToPixel(12));
        rlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        removePic.setLayoutParams(rlayoutParams);
        removePic.setImageResource(R.drawable.ic_app_remove);
        removePic.setOnClickListener(new View.OnClickListener() {
            //删除照片点击事件
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                removeImageFromList(path);
                mViewDataBinding.feedbackImgBody.removeView(rl);
            }
        });


        //现实的照片
        ImageView imgView = new ImageView(this);
        imgView.setLayoutParams(new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth() / 5, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(this).load(new File(path)).into(imgView);

        rl.addView(imgView);
        rl.addView(removePic);
        return rl;
    }

    /**
     * Removes the first entry whose path matches while ignoring case, then refreshes the count; an
     * unknown path leaves the list unchanged.
     */
    void removeImageFromList(String uriString) {
        int index = 0;
        for (; index < mImageList.size(); ++index) {
            if (mImageList.get(index).getPath().equalsIgnoreCase(uriString)) {
                mImageList.remove(index);
                setInfoText();
                break;
            }
        }
    }

    float convertDpToPixel(float dp) {

        // Scales by density relative to 160 dpi; for example, 12 dp at 480 dpi gives 12 × 3 = 36
        // px.
        float px = dp * (getResources().getDisplayMetrics().densityDpi / 160f);
        return px;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so broadcasts stop reaching a finished screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
