/*
 * Runs a screen that either composes and publishes a new task or loads an existing one for
 * editing, depending on the "add_or_edit" flag read from the host activity's intent. Form state
 * lives in the data-bound BossAddTaskInfo and in the fragment's lists of week days, images, stores
 * and sales, which child fragments and an image chooser fill in through onActivityResult. The
 * confirm icon validates the form and sends message 0 to mHandler. That handler uploads pending
 * images one at a time through ResUploader, each success sending message 0 again, and then posts a
 * create or update request. Server replies reach the event-bus subscriber, which closes the
 * progress dialog, re-enables the confirm icon and shows the outcome; in edit mode a first reply
 * fills the form with the stored task.
 */
package com.brivinex.eke.activity.controller.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mitano.gas.activity.databinding.FragmentBossAddTaskBinding;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.ResUploader;
import com.brivinex.eke.activity.controller.ImageChooserActivity;
import com.brivinex.eke.activity.controller.ImagePagerActivity;
import com.brivinex.eke.activity.http.TaskHttpAction;
import com.brivinex.eke.activity.model.vo.BossAddTaskInfo;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.model.vo.SaleInfoOfTask;
import com.brivinex.eke.activity.model.vo.StoreInfoOfTask;
import com.brivinex.eke.activity.presenter.BossAddOrEditTaskContract;
import com.brivinex.eke.activity.presenter.BossAddOrEditTaskPresenter;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.slidedate.ScreenInfo;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BossAddOrEditTaskFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> implements BossAddOrEditTaskContract.View {
    private static final String TAG = BossAddOrEditTaskFragment.class.getSimpleName();

    /**
     * Request codes passed to startFragmentForResult and matched in onActivityResult; they must
     * stay distinct from each other and from 12243, the literal used for the image chooser.
     */
    private final static int SELECT_WEEK_DAYS = 10;//重复时间
    private final static int SELECT_ASSIGN_SALE = 11;//分配客服

    /**
     * Caps mSelectedList at six entries, tail placeholder included, so once six real images are
     * present the tail is pushed out; also sent to the chooser as "type" and shown as the
     * counter's denominator.
     */
    private final static int IMAGE_LIMIT_NUMBER = 6;//最多选择图片的个数
    private FragmentBossAddTaskBinding mFragmentBossAddTaskBinding;
    private BossAddOrEditTaskPresenter mPresenter;
    /**
     * Stays false when the intent lacks "add_or_edit", which puts the screen into edit mode.
     */
    private boolean mIsAddTask;
    /**
     * Stays null when the intent has no "task_id"; it is read only by the edit-mode detail and
     * update requests.
     */
    private String mTaskId;
    /**
     * Loaded in onCreateView and indexed by the 0-based day values returned from the repeat
     * picker.
     */
    private String[] mWeekStrArray;
    private WheelMain mWheelMain;
    /**
     * Kept sorted ascending by onActivityResult; getRepeatEndTime relies on that order when it
     * reads the first entry as the earliest day.
     */
    private  ArrayList<Integer> mSelectWeekDayList=new ArrayList<Integer>();//选择的星期
    /**
     * Real images come first and the mTailImageItem placeholder, when present, is last. Status 0
     * marks a local image still to upload and status 1 an uploaded or server image.
     */
    private List<ImageItem> mSelectedList=new ArrayList<ImageItem>();//选择的图片
    /**
     * One shared instance whose identity is tested with contains; its empty url is what makes the
     * grid treat it as the add button.
     */
    private ImageItem mTailImageItem;//最后的一张图片
    /**
     * Both lists are replaced as a whole from the select-sale result and feed the assignee label
     * and the id strings of the create request.
     */
    private  ArrayList<StoreInfoOfTask> mSelectStoreList=new ArrayList<StoreInfoOfTask>();
    private ArrayList<SaleInfoOfTask> mSelectSaleList=new ArrayList<SaleInfoOfTask>();
    /** 上传资源的工具*/
    private ResUploader mResUploader;
    /**
     * Holds the url of the item most recently handed to the uploader.
     */
    private String mImagePath;//上传图片的路径

    /**
     * Wraps mSelectedList itself, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private QuickAdapter<ImageItem> mImageUploaderAdapter;

    /**
     * Built lazily and set to null after each dismiss, so the next show builds a new dialog.
     */
    private MaterialDialog mProgressDialog;

    /**
     * Takes no arguments, because mode and task id are read from the host activity's intent in
     * onCreate.
     */
    public static BossAddOrEditTaskFragment newInstance(){
        return new BossAddOrEditTaskFragment();
    }
    /**
     * Reads mode and task id from the host activity's intent rather than from fragment arguments;
     * that same intent is later reused to carry data to the child pickers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResUploader=new ResUploader();
        Intent intent=mActivity.getIntent();
        if(intent.hasExtra("add_or_edit")){
            mIsAddTask=  intent.getBooleanExtra("add_or_edit",false);
        }
        if(intent.hasExtra("task_id")){
            mTaskId=  intent.getStringExtra("task_id");
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding has to exist before the presenter, which receives it in its constructor.
        mFragmentBossAddTaskBinding= DataBindingUtil.inflate(inflater,R.layout.fragment_boss_add_task,container,false);
        mPresenter=new BossAddOrEditTaskPresenter(this,mFragmentBossAddTaskBinding);
        // Add mode starts from an empty model with picture upload switched on. Edit mode leaves
        // the model unset until the BOSS_GET_MANAGE_TASK_INFO reply assigns the parsed task.
        if (mIsAddTask){
            BossAddTaskInfo bossAddTaskInfo=new BossAddTaskInfo();
            bossAddTaskInfo.setUploadPic(true);
            mFragmentBossAddTaskBinding.setTaskInfo(bossAddTaskInfo);
        }else {
            // Shows the progress dialog and requests the task details; the subscriber dismisses
            // the dialog when the reply arrives.
            getManageTaskInfo();
        }
        mFragmentBossAddTaskBinding.setActionHandler(mPresenter);

        // mView has to be set here, because updateView looks up the title and publish views
        // through it.
        mView=mFragmentBossAddTaskBinding.getRoot();
        mWeekStrArray=mContext.getResources().getStringArray(R.array.zh_week_content);
        initializeTitleView();
        // initializeView creates mTailImageItem and updateView then adds it to mSelectedList, so
        // this order must hold.
        initializeView(inflater);
        updateView();
        return mView;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_boss_add_task;
    }

    /**
     * The tail gets status 1 so that uploadImage and isUploadFinish skip it, and an empty url so
     * that convert and onImageViewClicked treat it as the add button.
     */
    @Override
    protected void initializeView(LayoutInflater inflater) {
        mTailImageItem = new ImageItem();
        mTailImageItem.status = 1;
        mTailImageItem.url = "";
    }

    /**
     * Sets up the title bar, with the right icon routed to onClick as the confirm button, picks
     * colours by mode, and wires the image grid and the text watchers.
     */
    @Override
    protected void updateView() {
        mBackImageView.setImageResource(R.drawable.ic_close);
        mRightImageView.setImageResource(R.drawable.ic_sure);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setOnClickListener(this);

        // These are the edit-mode values; add mode overwrites both just below.
        int titleImageId=R.string.edit_task;
        int bgId=R.color.grey_b;
        if (mIsAddTask){
            titleImageId=R.string.publish_task;
            bgId=R.color.white;
        }else {
            // Outside add mode this view is disabled, and updateNeedUploadPicView also ignores
            // toggles there.
            mView.findViewById(R.id.ask_publish_img_iv).setEnabled(false);
        }
        TextView titleView = (TextView) mView.findViewById(R.id.title_text_view);
        titleView.setText(titleImageId);


        // The four rows are white when adding and grey_b when editing.
        mFragmentBossAddTaskBinding.deadLineTimeTr.setBackgroundResource(bgId);
        mFragmentBossAddTaskBinding.repeatTr.setBackgroundResource(bgId);
        mFragmentBossAddTaskBinding.assignToSaleTr.setBackgroundResource(bgId);
        mFragmentBossAddTaskBinding.askPublishRl.setBackgroundResource(bgId);

        // After this the list is [tail], so the counter starts at 0/6.
        mSelectedList.add(mTailImageItem);
        // convert rebinds both click listeners on every bind and captures the row position, which
        // the listener uses to index mSelectedList.
        mImageUploaderAdapter=new QuickAdapter<ImageItem>(mContext,R.layout.item_top_pictures_recycler_view,mSelectedList) {
            @Override
            protected void convert(final int position, BaseAdapterHelper helper, ImageItem item) {
                final ImageView imageView = helper.getView(R.id.picture_image_view);
                final ImageView iconImageView = helper.getView(R.id.icon_image_view);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mGridViewClickedListener.onImageViewClicked(position);
                    }
                });
                iconImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mGridViewClickedListener.onIconViewClicked(position);
                    }
                });
                // The delete icon is hidden by default and shown only for rows whose item has a
                // url, so the tail never shows one.
                iconImageView.setVisibility(View.GONE);
                if(item!=null&&!TextUtils.isEmpty(item.url)){
                    iconImageView.setVisibility(View.VISIBLE);
                    String url=item.url;
                    // Anything that is not an http or https address is treated as a local pick and
                    // shown from its thumbnailPath as a file URI. Server images loaded in edit
                    // mode keep their remote url.
                    if((!URLUtil.isHttpsUrl(url)&&!URLUtil.isHttpUrl(url))||TextUtils.isEmpty(url)){
                        url= ImageDownloader.Scheme.FILE.wrap(item.thumbnailPath);
                    }else {
                        url=item.url;
                    }
                    mImageLoader.displayImage(url,imageView);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                }else {
                    // Rows without a url, which is the tail, show a fixed drawable scaled to fit
                    // inside the cell.
                    mImageLoader.displayImage("drawable://2130838624",imageView);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

            }
        };

        mFragmentBossAddTaskBinding.pictureGridView.setAdapter(mImageUploaderAdapter);

        // Counts the initial list, which holds only the tail, so the text reads 0/6.
        updateTaskImageNoTv();

        // Copies typed text into the model. Empty text is not copied, so clearing the field keeps
        // the last non-empty title in the model; the submit paths read the EditText directly.
        mFragmentBossAddTaskBinding.taskTitleEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String title=s.toString();
                if(!TextUtils.isEmpty(title)){
                    BossAddTaskInfo bossAddTaskInfo=  mFragmentBossAddTaskBinding.getTaskInfo();
                    if (bossAddTaskInfo!=null){
                        bossAddTaskInfo.setTitle(title);
                    }
                }
            }
        });

        // Same as the title watcher, but for the task details, stored as content.
        mFragmentBossAddTaskBinding.taskDetailEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content=s.toString();
                if(!TextUtils.isEmpty(content)){
                    BossAddTaskInfo bossAddTaskInfo=  mFragmentBossAddTaskBinding.getTaskInfo();
                    if (bossAddTaskInfo!=null){
                        bossAddTaskInfo.setContent(content);
                    }
                }
            }
        });

    }

    /**
     * Shows the number of real images over the limit. Example: [a, b, tail] gives 2/6, and six
     * images with the tail pushed out give 6/6.
     */
    @Override
    public void updateTaskImageNoTv() {
        int size = mSelectedList.size();
        // Identity check on the shared placeholder, so only the tail is left out of the count.
        if (mSelectedList.contains(mTailImageItem)) {
            size = size - 1;
        }

        if (size < 0) {
            size = 0;
        }
        mFragmentBossAddTaskBinding.taskImageNoTv.setText(size + "/"+IMAGE_LIMIT_NUMBER);
    }

    /**
     * Builds the deadline label. Add mode first checks the tag flag on deadLineTimeTv, which the
     * deadline dialog sets to true and a switch to non-repeating or clearAllData sets to false.
     */
    @Override
    public void updateDeadLineTimeTextView() {
        if (mIsAddTask){
            boolean deadlineChosen=false;
            Object tag = mFragmentBossAddTaskBinding.deadLineTimeTv.getTag();
            if (tag!=null){
                // The tag is only ever set to a Boolean, so the cast holds; a missing tag counts
                // as not chosen.
                deadlineChosen = (Boolean) tag;
            }
            if (deadlineChosen){
                BossAddTaskInfo bossAddTaskInfo=  mFragmentBossAddTaskBinding.getTaskInfo();
                StringBuilder stringBuilder=new StringBuilder();
                // A repeating task shows the repeat text followed by the time, while a one-off
                // task shows its full date first. Numbers are not zero-padded, so hour 9 and
                // minute 5 give 9时5分.
                if (bossAddTaskInfo.isTaskRepeat()){
                    String repeatStr = mFragmentBossAddTaskBinding.repeatTv.getText().toString();
                    if (!TextUtils.isEmpty(repeatStr)){
                        stringBuilder.append(repeatStr);
                    }

                }else {
                    stringBuilder.append(bossAddTaskInfo.getDlYear()).append("年").append(bossAddTaskInfo.getDlMonth()).append("月").append(bossAddTaskInfo.getDlDay()).append("日");
                }

                stringBuilder.append(bossAddTaskInfo.getDlHour()).append("时").append(bossAddTaskInfo.getDlMin()).append("分");

                mFragmentBossAddTaskBinding.deadLineTimeTv.setText(stringBuilder.toString());
            }else {
                mFragmentBossAddTaskBinding.deadLineTimeTv.setText(R.string.add_dead_line_time_hint);
            }
        }else {
            // Edit mode ignores the tag and formats from server fields: repeating tasks use
            // endHour and endMinute, one-off tasks format getDeadLine through TimeUtil.
            BossAddTaskInfo bossAddTaskInfo=  mFragmentBossAddTaskBinding.getTaskInfo();
            StringBuilder stringBuilder=new StringBuilder();
            if (bossAddTaskInfo.isTaskRepeat()){
                String repeatStr = mFragmentBossAddTaskBinding.repeatTv.getText().toString();
                if (!TextUtils.isEmpty(repeatStr)){
                    stringBuilder.append(repeatStr);
                }
                stringBuilder.append(bossAddTaskInfo.getEndHour()).append("时").append(bossAddTaskInfo.getEndMinute()).append("分");
            }else {
                stringBuilder.append( TimeUtil.convert(bossAddTaskInfo.getDeadLine(),"yyyy年MM月dd日HH时mm分"));
            }
            mFragmentBossAddTaskBinding.deadLineTimeTv.setText(stringBuilder.toString());
        }

    }

    /**
     * Joins store names first and then sales names with 、, up to 10 names and a 200-character
     * budget. Each name costs its length plus 2, and a name that would push the total past 200 is
     * skipped while later, shorter names can still fit. Example: at 195 a 4-character name costs 6
     * and is skipped, but a 3-character name costs 5 and lands exactly on 200.
     */
    @Override
    public void updateSelectAssignSaleView() {
        BossAddTaskInfo bossAddTaskInfo=  mFragmentBossAddTaskBinding.getTaskInfo();
        StringBuilder stringBuilder=new StringBuilder();
        //先获取门店，再获取派工帐号，最多10个，最多200个字符

        int nameIndex=0;

        int charSize=stringBuilder.length();
        for (StoreInfoOfTask storeInfoOfTask:mSelectStoreList){
            // The budget is checked before each name, so once either limit is reached the rest of
            // the list is not read.
            if (nameIndex>=10||charSize>=200)break;
            if(!TextUtils.isEmpty(storeInfoOfTask.getName())){
                int strLength=storeInfoOfTask.getName().length()+2;
                if(charSize+strLength<=200){
                    stringBuilder.append(storeInfoOfTask.getName()).append("、");
                    nameIndex++;
                    charSize+=strLength;
                }
            }
        }

        // The trailing separator after the stores is removed here when no sales follow or the
        // limits are already reached. Otherwise it stays to join the first sales name.
        if (!TextUtils.isEmpty(stringBuilder)&&(mSelectSaleList.isEmpty()||charSize>=200||nameIndex>=10)){
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
        }

        // Sales names are added only while room is left after the stores.
        if (charSize<200&&nameIndex<10){
            for (SaleInfoOfTask saleInfoOfTask:mSelectSaleList){
                if (nameIndex>=10||charSize>=200)break;
                if(!TextUtils.isEmpty(saleInfoOfTask.getSalesName())){
                    int strLength=saleInfoOfTask.getSalesName().length()+2;
                    if(charSize+strLength<=200){
                        stringBuilder.append(saleInfoOfTask.getSalesName()).append("、");
                        nameIndex++;
                        charSize+=strLength;
                    }
                }
            }

            // Removes the separator left after the last appended sales name.
            if(!mSelectSaleList.isEmpty()){
                stringBuilder.deleteCharAt(stringBuilder.length()-1);
            }

        }

        // The label is stored as actorName, which createTaskPost sends as "actorName", and is also
        // shown in the row.
        bossAddTaskInfo.setActorName(stringBuilder.toString());
        mFragmentBossAddTaskBinding.assignToSaleTv.setText(bossAddTaskInfo.getActorName());

    }

    /**
     * Opens the full-screen pager with the given url list and start index.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    /**
     * Grid callbacks bound from convert; position indexes mSelectedList as it stands when the row
     * was bound.
     */
    OnGridViewClickedListener mGridViewClickedListener = new OnGridViewClickedListener() {
        @Override
        public void onImageViewClicked(int position) {
            // An empty url marks the tail, so tapping it opens the multi-choice chooser, while
            // tapping a real image previews it.
            if (TextUtils.isEmpty(mSelectedList.get(position).url)) {
                //select images
                Intent intent = new Intent(mContext, ImageChooserActivity.class);
                intent.putExtra("multi_choice", true);
                // When images are already present, everything except the last entry, which is the
                // tail here, is sent as "data" so the chooser can show the current picks.
                if (mSelectedList != null && mSelectedList.size() > 1) {
                    int endIndex = mSelectedList.size() - 1;
                    if (endIndex < 0) {
                        endIndex = 0;
                    }

                    List<ImageItem> selectedList = new ArrayList<ImageItem>();
                    for (int i = 0; i < mSelectedList.size() - 1; i++) {
                        selectedList.add(mSelectedList.get(i));
                    }

                    intent.putExtra("data", (Serializable) selectedList);
                }
                intent.putExtra("type", IMAGE_LIMIT_NUMBER);
                // 12243 is matched in onActivityResult to merge the returned picks.
                startActivityForResult(intent, 12243);
            } else {
                //preview the clicked image
                ArrayList<String> selectedList = new ArrayList<String>();
                selectedList.add(mSelectedList.get(position).url);
                imageBrower(position, selectedList);
            }
        }

        // Removes the tapped image by its url and restores the add button when the list drops
        // below the limit.
        @Override
        public void onIconViewClicked(int position) {
            ImageItem selectedItem = mSelectedList.get(position);

            String imageUrl = selectedItem.url;
            removeImageItemByUrl(imageUrl);

            mImageUploaderAdapter.notifyDataSetChanged();

            //re-add the tail item once the list drops below the limit
            if (mSelectedList.size() == IMAGE_LIMIT_NUMBER - 1) {
                ImageItem item = mSelectedList.get(mSelectedList.size() - 1);
                if (null != item && !TextUtils.isEmpty(item.url)) {
                    mSelectedList.add(mTailImageItem);
                }
            }

            //update tips
            updateTaskImageNoTv();
        }

    };

    /**
     * Connects the grid rows, bound inside the adapter, to the fragment's list-handling code.
     */
    public interface OnGridViewClickedListener {
        void onImageViewClicked(int position);
        void onIconViewClicked(int position);
    }

    /**
     * Removes the first item whose url matches. An empty url is ignored, so the tail cannot be
     * removed this way.
     */
    private void removeImageItemByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int index = -1;
            for (int i = 0; i < mSelectedList.size(); i++) {
                ImageItem item = mSelectedList.get(i);
                if (url.equals(item.url)) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                mSelectedList.remove(index);
            }
        }
    }

    /**
     * Back opens the quit confirmation. Confirm acts only while the icon is enabled, and it is
     * disabled while uploads and requests are in flight, which blocks a second submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_image_view:
                finishFragment();
                break;
            // Validation runs here before any upload starts, and again inside createTaskPost or
            // updateTask just before the request is built.
            case R.id.right_image_view: if (mRightImageView.isEnabled()&&checkCreateOrUpdateInfo()) {
                    showUploadProgressDialog();
                    // Message 0 starts the upload-then-submit chain in mHandler.
                    mHandler.sendEmptyMessage(0);
                }
                break;
        }
    }

    /**
     * Reuses the current dialog if one exists. It spins without a percentage and cannot be
     * cancelled by the user.
     */
    private void showUploadProgressDialog() {
        if (null == mProgressDialog) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .cancelable(false)
                    .build();
        }
        mProgressDialog.show();
    }

    /**
     * Only add mode opens the picker. A repeating task picks just hour and minute, with the year,
     * month and day wheels hidden, while a one-off task picks a full date and time.
     */
    @Override
    public void showDeadLineTimeView() {
        if (mIsAddTask){
            final BossAddTaskInfo bossAddTaskInfo=  mFragmentBossAddTaskBinding.getTaskInfo();

            LayoutInflater inflater = LayoutInflater.from(mContext);
            View customView = inflater.inflate(R.layout.year_month_day_minute_choose_layout, null);
            View timepickerview = customView.findViewById(R.id.timer_picker);
            ScreenInfo screenInfo = new ScreenInfo(mActivity);
            mWheelMain = new WheelMain(timepickerview, true);
            mWheelMain.screenheight = screenInfo.getHeight();
            Calendar cal_1 = Calendar.getInstance();

            // For a repeating task only the time wheels are used, starting at 0:00.
            if (bossAddTaskInfo.isTaskRepeat()){
                mWheelMain.initDateTimePicker(0,0);
                customView.findViewById(R.id.year).setVisibility(View.GONE);
                customView.findViewById(R.id.month).setVisibility(View.GONE);
                customView.findViewById(R.id.day).setVisibility(View.GONE);
            }else {
                int dayOfMonth;
                int nowYear;
                int nowMonth;
                // A deadline already chosen is preloaded, and its 1-based stored month becomes the
                // 0-based month used by Calendar and the wheels; otherwise the picker starts on
                // tomorrow.
                if (bossAddTaskInfo.getDlYear()>0){
                    nowYear=bossAddTaskInfo.getDlYear();
                    nowMonth=bossAddTaskInfo.getDlMonth()-1;
                    dayOfMonth=bossAddTaskInfo.getDlDay();
                }else {
                    // Adding one day through Calendar rolls the month and year correctly, for
                    // example from the last day of a month to the 1st of the next.
                    cal_1.add(cal_1.DATE, 1);
                    dayOfMonth = cal_1.get(cal_1.DAY_OF_MONTH);//日
                    nowYear=cal_1.get(cal_1.YEAR);//年
                    nowMonth=cal_1.get(cal_1.MONTH);//月
                }
                mWheelMain.initDateTimePicker(nowYear, nowMonth, dayOfMonth, 0,0);
            }

            MaterialDialog delDialog = new MaterialDialog.Builder(mContext)
                    .backgroundColor(Color.WHITE)
                    .customView(customView, false)
                    .title(R.string.add_dead_line_time_hint)
                    .positiveColorRes(R.color.red)
                    .positiveText(R.string.done)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            if (!bossAddTaskInfo.isTaskRepeat()){
                                // The year wheel is offset from START_YEAR, the month index is
                                // 0-based like Calendar.MONTH, and the day index is 0-based, hence
                                // the +1.
                                int selectYear=  mWheelMain.getSTART_YEAR() +  mWheelMain.getYearView().getCurrentItem();
                                int selectMonth=mWheelMain.getMonthView().getCurrentItem();
                                int selectDay=mWheelMain.getDayView().getCurrentItem()+1;
                                Calendar cal_1 = Calendar.getInstance();
                                int year=cal_1.get(cal_1.YEAR);//年
                                int month=cal_1.get(cal_1.MONTH);//月
                                int day=cal_1.get(cal_1.DAY_OF_MONTH);//日
                                // Rejects any date up to and including today, so tomorrow is the
                                // earliest deadline accepted; the dialog stays open after the
                                // toast because it returns before dismiss.
                                if (selectYear<year||(selectYear==year&&(selectMonth<month||(selectMonth==month&&selectDay<=day)))){
                                    ToastUtil.showToast(mContext,"截止时间不能早于明天!");
                                    return;
                                }
                                bossAddTaskInfo.setDlYear(selectYear);
                                // The month is stored 1-based, the form that the label and
                                // checkCreateOrUpdateInfo expect.
                                bossAddTaskInfo.setDlMonth(selectMonth+1);
                                bossAddTaskInfo.setDlDay(selectDay);
                            }

                            // The hour and minute are taken directly as the wheel item indexes.
                            bossAddTaskInfo.setDlHour(mWheelMain.getHourView().getCurrentItem());
                            bossAddTaskInfo.setDlMin(mWheelMain.getMinsView().getCurrentItem());

                            // Marks the deadline as chosen for the label and for validation.
                            mFragmentBossAddTaskBinding.deadLineTimeTv.setTag(true);
                            updateDeadLineTimeTextView();
                            dialog.dismiss();
                        }
                    })
                    .build();
            delDialog.show();

        }
    }

    /**
     * Writes the current day selection into the host activity's intent as "data" and opens the
     * repeat picker, whose result comes back as SELECT_WEEK_DAYS.
     */
    @Override
    public void showRepeatTimeView() {
        if (mIsAddTask){
            Intent detailIntent=mActivity.getIntent();
            detailIntent.putIntegerArrayListExtra("data",mSelectWeekDayList);
            BossTaskRepeatTimeFragment bossTaskRepeatTimeFragment=new BossTaskRepeatTimeFragment();
            startFragmentForResult(detailIntent,SELECT_WEEK_DAYS,bossTaskRepeatTimeFragment);
        }

    }

    /**
     * Sets the repeat flag and the label from the selection. Null, empty or a list containing -1
     * means no repeat, seven entries mean every day, and anything else lists each day as 每 plus
     * the day name.
     */
    @Override
    public void updateRepeatTimeView(List<Integer> selectDayList) {
        BossAddTaskInfo bossAddTaskInfo=  mFragmentBossAddTaskBinding.getTaskInfo();

        StringBuilder weekDayStr=new StringBuilder();
        if (selectDayList==null||selectDayList.isEmpty()){
            bossAddTaskInfo.setTaskRepeat(false);
            weekDayStr.append("不重复");
        }else if (selectDayList.size()==7){
            weekDayStr.append("每天");
            bossAddTaskInfo.setTaskRepeat(true);

        }else if(selectDayList.contains(-1)){
            bossAddTaskInfo.setTaskRepeat(false);
            weekDayStr.append("不重复");
        }else {
            bossAddTaskInfo.setTaskRepeat(true);
            for (Integer dayInt:selectDayList){
                // dayInt is a 0-based index into mWeekStrArray.
                weekDayStr.append("每").append(mWeekStrArray[dayInt]).append(" ");
            }
        }
        // repeatTime is built from mSelectWeekDayList, shifted to 1-based and joined with _, so
        // entries [0, 2] give "1_3".
        if(bossAddTaskInfo.isTaskRepeat()){
            StringBuilder stringBuilder=new StringBuilder();
            for (Integer dayInt:mSelectWeekDayList){
                stringBuilder.append(dayInt+1).append("_");
            }

            stringBuilder.deleteCharAt(stringBuilder.length()-1);
            bossAddTaskInfo.setRepeatTime(stringBuilder.toString());
        }else {//不重复
            // A switch to non-repeating clears the deadline flag, because a deadline picked while
            // repeating holds no date and must be picked again.
            mFragmentBossAddTaskBinding.deadLineTimeTv.setTag(false);
        }
        mFragmentBossAddTaskBinding.repeatTv.setText(weekDayStr);
        // Refreshes the deadline label, since a repeating label starts with the repeat text just
        // set.
        updateDeadLineTimeTextView();
    }

    /**
     * Only add mode opens it. The current stores and sales are written into the host activity's
     * intent so the picker starts from them, and the result comes back as SELECT_ASSIGN_SALE.
     */
    @Override
    public void showAssignSalView() {
        if (mIsAddTask){
            Intent detailIntent=mActivity.getIntent();
            detailIntent.putExtra("store_id_list",mSelectStoreList);
            detailIntent.putExtra("sale_id_list",mSelectSaleList);
            BossTaskSelectSaleFragment bossTaskSelectSaleFragment=new BossTaskSelectSaleFragment();
            startFragmentForResult(detailIntent,SELECT_ASSIGN_SALE,bossTaskSelectSaleFragment);
        }

    }

    /**
     * Flips the upload-picture flag and passes the same object back to the binding so the layout
     * is refreshed.
     */
    @Override
    public void updateNeedUploadPicView() {
        if (mIsAddTask){
            BossAddTaskInfo bossAddTaskInfo=  mFragmentBossAddTaskBinding.getTaskInfo();
            bossAddTaskInfo.setUploadPic(!bossAddTaskInfo.isUploadPic());
            mFragmentBossAddTaskBinding.setTaskInfo(bossAddTaskInfo);
        }
    }

    /**
     * Sends results from child fragments through onActivityResult, so one method handles both
     * fragments and activities.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Merges results from the repeat picker, the image chooser and the store and sales picker into
     * the fragment's lists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==SELECT_WEEK_DAYS){
            if(data!=null&&resultCode==Activity.RESULT_OK){
                ArrayList<Integer> selectDayList=data.getIntegerArrayListExtra("data");
                mSelectWeekDayList.clear();
                // The returned list is copied and sorted, so labels list days in order and
                // getRepeatEndTime can read the earliest day first.
                mSelectWeekDayList.addAll(selectDayList);
                Collections.sort(mSelectWeekDayList);
                updateRepeatTimeView(mSelectWeekDayList);
            }
        }else if (requestCode == 12243) {
            if (resultCode == Activity.RESULT_OK) {
                //if chooser images
                if (null != data && null != data.getExtras() && data.getExtras().containsKey("data")) {
                    List<ImageItem> selectedList = (List<ImageItem>) data.getExtras().getSerializable("data");

                    if(selectedList!=null&&selectedList.size()>=0){
                        for(int j=0;j<selectedList.size();j++){
                            ImageItem tmpSelectImageItem=selectedList.get(j);
                            boolean alreadyAdded=false;
                            for (int i=0;i<mSelectedList.size();i++){
                                ImageItem imageItem=mSelectedList.get(i);
                                // Picks whose url is already in the list are skipped, so choosing
                                // the same image twice adds it once.
                                if (tmpSelectImageItem.url.equals(imageItem.url)){
                                    alreadyAdded=true;
                                }
                            }
                            if (!alreadyAdded){
                                // New picks get status 0, which queues them for uploadImage.
                                tmpSelectImageItem.status = 0;
                                // Inserting at the front keeps the tail last, and overflow drops
                                // the last entry. Example: [a,b,c,d,e,tail] plus f becomes seven
                                // entries and loses the tail, and a further pick g then pushes out
                                // e.
                                mSelectedList.add(0,tmpSelectImageItem);
                                int len = mSelectedList.size();
                                if (len > IMAGE_LIMIT_NUMBER) {
                                    mSelectedList.remove(len -1);
                                }
                            }
                        }


                        mImageUploaderAdapter.notifyDataSetChanged();
                        updateTaskImageNoTv();

                    }
                }
            }
        }else if(requestCode==SELECT_ASSIGN_SALE){
            if(resultCode==Activity.RESULT_OK&&data!=null&&data.getExtras()!=null){
                ArrayList<StoreInfoOfTask> selectStoreList=(ArrayList<StoreInfoOfTask>) data.getSerializableExtra("store_id_list");
                ArrayList<SaleInfoOfTask> selectSaleList=(ArrayList<SaleInfoOfTask>) data.getSerializableExtra("sale_id_list");
                // "all_status" is stored as a tag on assignToSaleTv; createTaskPost reads it to
                // send "all" instead of id lists.
                boolean isChecked=  (Boolean) data.getSerializableExtra("all_status");
                mFragmentBossAddTaskBinding.assignToSaleTv.setTag(isChecked);
                mSelectStoreList.clear();
                mSelectStoreList.addAll(selectStoreList);
                mSelectSaleList.clear();
                mSelectSaleList.addAll(selectSaleList);

                updateSelectAssignSaleView();
            }
        }
    }

    /**
     * Asks before closing. On confirm, add mode sets RESULT_OK for the caller and then the base
     * class closes the fragment.
     */
    @Override
    public void finishFragment() {
        int title=R.string.quit_add_task_hint ;
        if (!mIsAddTask){
            title=R.string.quit_edit_goods_hint ;
        }
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .backgroundColor(Color.WHITE)
                .content(title)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if(mIsAddTask){
                            setFragmentResult(Activity.RESULT_OK);
                        }

                        // Calls the base finishFragment directly so this override's dialog is not
                        // shown a second time.
                        BossAddOrEditTaskFragment.super.finishFragment();
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Resets the form after a successful create so another task can be entered. The tail is added
     * back, and a new model with picture upload on replaces the old one.
     */
    private void clearAllData(){
        mSelectWeekDayList.clear();
        mSelectedList.clear();
        mSelectedList.add(mTailImageItem);

        mSelectStoreList.clear();
        mSelectSaleList.clear();
        BossAddTaskInfo bossAddTaskInfo=new BossAddTaskInfo();
        bossAddTaskInfo.setUploadPic(true);
        mFragmentBossAddTaskBinding.setTaskInfo(bossAddTaskInfo);
        // Both tags go back to false, so the deadline has to be picked again and the assignee is
        // no longer "all".
        mFragmentBossAddTaskBinding.deadLineTimeTv.setTag(false);
        mFragmentBossAddTaskBinding.deadLineTimeTv.setText("");
        mFragmentBossAddTaskBinding.assignToSaleTv.setTag(false);
        mFragmentBossAddTaskBinding.assignToSaleTv.setText("");
        updateTaskImageNoTv();
        mImageUploaderAdapter.notifyDataSetChanged();
    }

    /**
     * Delivered on the posting thread, since the mode is POSTING. The base class handles the
     * message first, and only messages it does not consume, signalled by false, are handled here.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean resultFlag = super.onReceiveHttpResponseEvent(message);
        if (!resultFlag) {
            // Create reply: the dialog closes and confirm is enabled again. Success offers to add
            // another task or to close with RESULT_OK.
            if (TaskHttpAction.BOSS_CREATE_BOSS_TASK.equals(message.actionEnum)) {
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                mRightImageView.setEnabled(true);
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    //创建成功
                    MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                            .backgroundColor(Color.WHITE)
                            .content(R.string.conitune_add_task_hint)
                            .positiveColorRes(R.color.red)
                            .positiveText(R.string.add_goods_again)
                            .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                            .negativeText(R.string.quit)
                            .cancelable(false)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    clearAllData();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    setFragmentResult(Activity.RESULT_OK);
                                    BossAddOrEditTaskFragment.super.finishFragment();
                                }
                            })
                            .build();
                    dialog.show();

                } else if (message.eventType == EventStatusEnum.ERROR.ordinal()) {
                    Toast.makeText(mContext, R.string.tip_try_again_later, Toast.LENGTH_SHORT).show();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    //返回错误信息给用户提醒
                    String result = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("errmsg")) {
                        Toast.makeText(mContext, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
                    }
                }

            }else if (TaskHttpAction.BOSS_GET_MANAGE_TASK_INFO.equals(message.actionEnum)){
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // Detail reply: the nested taskInfo JSON becomes the binding's model.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    //获取详情成功
                    String reusltStr=(String) message.obj;
                    if (!TextUtils.isEmpty(reusltStr)){
                        JSONObject jsonObject=JSON.parseObject(reusltStr);
                        if (jsonObject.containsKey("taskInfo")){
                            BossAddTaskInfo bossAddTaskInfo=JSONObject.parseObject(jsonObject.getString("taskInfo"), BossAddTaskInfo.class);
                            mFragmentBossAddTaskBinding.setTaskInfo(bossAddTaskInfo);
                            // The label and the image grid are updated later through mHandler. The
                            // tag is set to true so the deadline counts as chosen.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mFragmentBossAddTaskBinding.deadLineTimeTv.setTag(true);
                                    updateDeadLineTimeTextView();
                                    updateUploadImageViews();
                                }
                            });
                        }
                    }

                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    //返回错误信息给用户提醒
                    String result = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("errmsg")) {
                        Toast.makeText(mContext, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
                    }
                } else if (message.eventType == EventStatusEnum.ERROR.ordinal()) {
                    Toast.makeText(mContext, R.string.tip_try_again_later, Toast.LENGTH_SHORT).show();
                }
            }else if (TaskHttpAction.BOSS_UPDATE_TASK.equals(message.actionEnum)) {
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                mRightImageView.setEnabled(true);
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    //编辑成功
                    setResult(Activity.RESULT_OK, null);
                    super.finishFragment();
                }
            }
        }
        // Returns true whether or not this fragment handled the message.
        return true;
    }

    /**
     * Loads the comma-separated server image urls into the grid. They are walked from the end and
     * each inserted at the front, so "u1,u2" gives [u1, u2, tail]. Each gets status 1 and
     * compressPath equal to its url, so formatUploadImageUrl sends them back unchanged on update.
     */
    private void updateUploadImageViews(){
        BossAddTaskInfo bossAddTaskInfo=  mFragmentBossAddTaskBinding.getTaskInfo();
        if(!TextUtils.isEmpty(bossAddTaskInfo.getPicUrl())){
            String[] allImageUrl=bossAddTaskInfo.getPicUrl().split(",");
            int len=allImageUrl.length;
            for (int i=len-1;i>=0;i--){
                ImageItem imageItem=new ImageItem();
                imageItem.status=1;
                imageItem.url=allImageUrl[i];
                imageItem.compressPath=allImageUrl[i];
                mSelectedList.add(0,imageItem);
                int listSize = mSelectedList.size();
                // The same six-entry cap as for new picks, so the tail is the first entry dropped.
                if (listSize > IMAGE_LIMIT_NUMBER) {
                    mSelectedList.remove(listSize -1);
                }
            }

            mImageUploaderAdapter.notifyDataSetChanged();
        }

        updateTaskImageNoTv();
    }


    /**
     * Sends only title, content, task id, picture urls and token. The deadline, repeat and
     * assignee fields are not part of an update.
     */
    private void updateTask(){
        String title=mFragmentBossAddTaskBinding.taskTitleEd.getText().toString();
        String content=mFragmentBossAddTaskBinding.taskDetailEd.getText().toString();

        if (checkCreateOrUpdateInfo()){
            Map<String, String> paramsList=new HashMap<String, String>();
            paramsList.put("content",content);
            paramsList.put("title",title);
            paramsList.put("taskId",mTaskId);
            String picUrl=formatUploadImageUrl();
            if (!TextUtils.isEmpty(picUrl)){
                paramsList.put("picUrl",picUrl);
            }
            paramsList.put("token", mApp.getLoginBean().getToken());
            addHttpRequest(paramsList, TaskHttpAction.BOSS_UPDATE_TASK);
        }
    }

    /**
     * Checks the title, then the content (trimmed, so blank text fails), then in add mode the
     * deadline. The first failure shows a toast and returns false. Edit mode needs only the title
     * and the content.
     */
    private boolean checkCreateOrUpdateInfo(){
        boolean valid=false;
        String content=mFragmentBossAddTaskBinding.taskDetailEd.getText().toString().trim();
        String title=mFragmentBossAddTaskBinding.taskTitleEd.getText().toString().trim();
        if (TextUtils.isEmpty(title)){
            ToastUtil.showToast(mContext,"请填写标题!");
        }else if(TextUtils.isEmpty(content)){
            ToastUtil.showToast(mContext,"请填写任务详情!");
        }else if(mIsAddTask){
            BossAddTaskInfo bossAddTaskInfo=  mFragmentBossAddTaskBinding.getTaskInfo();
            boolean deadlineChosen=false;
            Object tag = mFragmentBossAddTaskBinding.deadLineTimeTv.getTag();
            if (tag!=null){
                deadlineChosen = (Boolean) tag;
            }
            if (!deadlineChosen){
                ToastUtil.showToast(mContext,"请设置截止时间!");
            }else {
                String repeatTime=mFragmentBossAddTaskBinding.repeatTv.getText().toString();
                // Catches a task flagged as repeating while the repeat row still reads 不重复.
                if ("不重复".equals(repeatTime)&&bossAddTaskInfo.isTaskRepeat()){
                    ToastUtil.showToast(mContext,"请设置重复时间!");
                }else if(!bossAddTaskInfo.isTaskRepeat()){
                    Calendar cal_1 = Calendar.getInstance();
                    int year=cal_1.get(cal_1.YEAR);//年
                    // Calendar months are 0-based and dlMonth is 1-based, hence the +1 before
                    // comparing.
                    int month=cal_1.get(cal_1.MONTH)+1;//月
                    int day=cal_1.get(cal_1.DAY_OF_MONTH);//日
                    // && binds tighter than ||, so a deadline fails when its year is earlier, or
                    // the same year with an earlier month, or the same month with a day up to and
                    // including today.
                    if (bossAddTaskInfo.getDlYear()<year||bossAddTaskInfo.getDlYear()==year&&(bossAddTaskInfo.getDlMonth()<month||bossAddTaskInfo.getDlMonth()==month&&bossAddTaskInfo.getDlDay()<=day)){
                        ToastUtil.showToast(mContext,"截止时间不能早于明天!");
                    }else {
                        valid=true;
                    }
                }else {
                    valid=true;
                }

            }
        }else {
            valid=true;
        }
        return valid;
    }

    /**
     * Builds the create request from the model, the text fields and the store and sales lists. It
     * sends nothing unless checkCreateOrUpdateInfo passes.
     */
    private void createTaskPost(){
        BossAddTaskInfo bossAddTaskInfo=  mFragmentBossAddTaskBinding.getTaskInfo();
        String assignSaleStr=bossAddTaskInfo.getActorName();
        String content=mFragmentBossAddTaskBinding.taskDetailEd.getText().toString();
        String title=mFragmentBossAddTaskBinding.taskTitleEd.getText().toString();

        if (checkCreateOrUpdateInfo()){
            Object tag=mFragmentBossAddTaskBinding.assignToSaleTv.getTag();
            boolean isAll=false;
            if (tag!=null) {
                isAll = (Boolean) tag;
            }
           StringBuilder storeIdStr=new StringBuilder();
           StringBuilder salesIdStr=new StringBuilder();
            // When "all" was chosen the id lists are not built and storeIdStr is sent as "all".
            if (!isAll){
                // Ids are joined with _, so stores 3 and 8 give "3_8". An empty list sends no
                // parameter at all.
                for (StoreInfoOfTask storeInfoOfTask:mSelectStoreList){
                    storeIdStr.append(storeInfoOfTask.getId()).append("_");
                }
                if (!TextUtils.isEmpty(storeIdStr.toString())){
                    storeIdStr.deleteCharAt(storeIdStr.length()-1);
                }

                for (SaleInfoOfTask saleInfoOfTask:mSelectSaleList){

                    salesIdStr.append(saleInfoOfTask.getSalesId()).append("_");
                }

                if (!TextUtils.isEmpty(salesIdStr.toString())){
                    salesIdStr.deleteCharAt(salesIdStr.length()-1);
                }
            }

            Map<String, String> paramsList=new HashMap<String, String>();
            paramsList.put("actorName",assignSaleStr);
            paramsList.put("content",content);
            paramsList.put("title",title);
            // Booleans are sent as the strings "true" or "false".
            paramsList.put("uploadPic",String.valueOf(bossAddTaskInfo.isUploadPic()));
            paramsList.put("repeat",String.valueOf(bossAddTaskInfo.isTaskRepeat()));
            if (isAll){
                paramsList.put("storeIdStr","all");
            }else {
                if (!TextUtils.isEmpty(storeIdStr.toString())) {
                    paramsList.put("storeIdStr", storeIdStr.toString());
                }
                if (!TextUtils.isEmpty(salesIdStr.toString())){
                    paramsList.put("salesIdStr",salesIdStr.toString());
                }
            }
            // A repeating task sends the day string, the time of day and the next occurrence as
            // endTime. A one-off task sends the chosen deadline in milliseconds, with its 1-based
            // month turned back to 0-based for TimeUtil.
            if (bossAddTaskInfo.isTaskRepeat()){
                paramsList.put("repeatTime",bossAddTaskInfo.getRepeatTime());
                paramsList.put("endHour",String.valueOf(bossAddTaskInfo.getDlHour()));
                paramsList.put("endMinute",String.valueOf(bossAddTaskInfo.getDlMin()));

                paramsList.put("endTime",String.valueOf(getRepeatEndTime()));
            }else {
                paramsList.put("endTime",String.valueOf(TimeUtil.getMillisByYmdhm(bossAddTaskInfo.getDlYear(),bossAddTaskInfo.getDlMonth()-1,bossAddTaskInfo.getDlDay(),bossAddTaskInfo.getDlHour(),bossAddTaskInfo.getDlMin())));
            }
            String picUrl=formatUploadImageUrl();
            if (!TextUtils.isEmpty(picUrl)){
                paramsList.put("picUrl",picUrl);
            }
            paramsList.put("token", mApp.getLoginBean().getToken());

            // keep the login token out of the log
            Map<String, String> logParams=new HashMap<String, String>(paramsList);
            logParams.remove("token");
            Logger.v(TAG,"createTaskPost "+logParams);

            addHttpRequest(paramsList, TaskHttpAction.BOSS_CREATE_BOSS_TASK);
        }
    }

    /**
     * Loads the task being edited. The subscriber closes the dialog and fills the form when the
     * BOSS_GET_MANAGE_TASK_INFO reply arrives.
     */
    private void  getManageTaskInfo(){
        showUploadProgressDialog();
        Map<String, String> paramsList=new HashMap<String, String>();
        paramsList.put("taskId",mTaskId);
        paramsList.put("token", mApp.getLoginBean().getToken());
        addHttpRequest(paramsList, TaskHttpAction.BOSS_GET_MANAGE_TASK_INFO);
    }


    /**
     * Gives the next deadline of a repeating task in milliseconds, using the chosen hour and
     * minute. Seconds and milliseconds keep the values of the current moment.
     */
    private long getRepeatEndTime(){
        BossAddTaskInfo bossAddTaskInfo=  mFragmentBossAddTaskBinding.getTaskInfo();
        //当前日期
        Calendar calendar = Calendar.getInstance();
        long endTime=0;
        // Every day selected: the next deadline is tomorrow at the chosen time.
        if (mSelectWeekDayList.size()==7){
            calendar.add(calendar.DATE,1);
            calendar.set( Calendar.HOUR_OF_DAY, bossAddTaskInfo.getDlHour());
            calendar.set( Calendar.MINUTE, bossAddTaskInfo.getDlMin());
            endTime=calendar.getTimeInMillis();
        }else {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The list entries are 0-based
            // indexes into mWeekStrArray and become 1-based as selectedDay below.
            int today=calendar.get(Calendar.DAY_OF_WEEK);//今天是周几
            //取选中日期中最近的一天，没有则顺延到下周最早的一天
            int nearestDay=0;
            // Scanning from the end toward the start leaves nearestDay at the smallest selectedDay that is at
            // least today. For example, with today = 3 and entries [1,4] (selectedDay 2 and 5), nearestDay ends
            // at 5.
            for (int i=mSelectWeekDayList.size()-1;i>=0;i--){
                int selectedDay=mSelectWeekDayList.get(i)+1;
                if(selectedDay>today-1){
                    nearestDay=selectedDay;
                }
            }

            if (nearestDay!=0){
                // With today = 3 and nearestDay = 5 this moves the date 5 - 3 + 1 = 3 days ahead.
                calendar.add(calendar.DATE,nearestDay-today+1);
            }else {
                // No selectedDay reached today, so the offset comes from the first (smallest, since the
                // list is sorted) entry. For example, with today = 7 and entries [1], the date
                // moves 1 + 7 - 7 + 2 = 3 days.
                calendar.add(calendar.DATE,(mSelectWeekDayList.get(0)+7-today+2));
            }

            calendar.set( Calendar.HOUR_OF_DAY, bossAddTaskInfo.getDlHour());
            calendar.set( Calendar.MINUTE, bossAddTaskInfo.getDlMin());
            endTime=calendar.getTimeInMillis();
        }

        return endTime;

    }

    /**
     * Joins the compressPath of each status-1 item that has one with commas, so two uploaded
     * images give "p1,p2" and no uploaded image gives an empty string, which callers leave out.
     */
    private String formatUploadImageUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        for (ImageItem item : mSelectedList) {
            if (item.status == 1) {//已经上传的
                if (!TextUtils.isEmpty(item.compressPath)) {
                    stringBuilder.append(item.compressPath).append(",");
                }
            }
        }

        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Message codes: 0 advances the submit chain, 1 carries an upload percentage that is ignored,
     * 2 reports a failed token refresh and -1 a failed upload. The handler is bound to the looper
     * of the thread that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0://entry
                    // Each upload success sends 0 again, so this case uploads the next pending
                    // image until none are left and then posts the create or update request.
                    if (isUploadFinish()) {
                        showUploadProgressDialog();

                        if (mIsAddTask){
                            mRightImageView.setEnabled(false);
                            createTaskPost();
                        }else {
                            mRightImageView.setEnabled(false);
                            updateTask();
                        }
                    } else if (!isUploadFinish()) {
                        mRightImageView.setEnabled(false);
                        showUploadProgressDialog();
                        // Only one image is uploaded per pass; its callback sends the next
                        // message.
                        uploadImage();
                    }

                    break;
                case 1://upload progress, not shown
                    break;
                // Both failure codes end the chain: the dialog closes, confirm is enabled again,
                // and already uploaded images keep status 1, so a retry uploads only the remaining
                // ones.
                case 2:
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }

                    mRightImageView.setEnabled(true);
                    Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }

                    mRightImageView.setEnabled(true);
                    Toast.makeText(mContext, R.string.tip_upload_picture_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts an upload for the first status-0 item with a url. The item url is passed as the last
     * argument and comes back as extra in onSuccess to find the item again.
     */
    private void uploadImage() {
        //find need upload image item
        for (ImageItem item : mSelectedList) {
            if (item.status == 0) {
                mImagePath = item.url;
                if (!TextUtils.isEmpty(mImagePath)) {
                    mResUploader.uploadFile(mContext, 0, mImagePath,
                            new CustomerUploadCallback(BossAddOrEditTaskFragment.this), item.url);
                    break;
                }
            }
        }
    }

    /**
     * Closes and drops the progress dialog when the fragment stops, so no dialog is left on
     * screen.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * True when no item is waiting for upload. If one is found it also enables confirm, which the
     * handler's case 0 disables again right away.
     */
    private boolean isUploadFinish() {
        boolean status = true;
        for (ImageItem imageItem : mSelectedList) {
            if (imageItem.status == 0) {
                mRightImageView.setEnabled(true);
                status = false;
                break;
            }
        }
        return status;
    }

    /**
     * Static and holding only a WeakReference, so a running upload does not keep the fragment in
     * memory; callbacks that arrive after it is collected do nothing.
     */
    protected static class CustomerUploadCallback implements UploadCallback {
        protected WeakReference<BossAddOrEditTaskFragment> activityWeakReference;

        public CustomerUploadCallback(BossAddOrEditTaskFragment activity) {
            activityWeakReference = new WeakReference<BossAddOrEditTaskFragment>(activity);
        }
        /**
         * Marks the matching item as uploaded and sends 0 so the chain moves on to the next image
         * or to the request.
         */
        @Override
        public void onSuccess(String filePath, String key, String extra) {
            BossAddOrEditTaskFragment activity = activityWeakReference.get();
            if (null != activity) {
                activity.updateImageItemStatusByUrl(extra,  key);
                activity.mHandler.sendEmptyMessage(0);
            }
        }

        /**
         * A failed token refresh ends the chain through message 2.
         */
        @Override
        public void onRefreshTokenFail(String filePath, String key) {
            BossAddOrEditTaskFragment activity = activityWeakReference.get();
            if (null != activity) {
                activity.mHandler.sendEmptyMessage(2);
            }
        }


        /**
         * Forwards the percentage as message 1, which the handler ignores.
         */
        @Override
        public void onProcess(String filePath, String key, int percent) {
            BossAddOrEditTaskFragment activity = activityWeakReference.get();
            if (null != activity) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = String.valueOf(percent);
                activity.mHandler.sendMessage(msg);
            }
        }

        /**
         * Ends the chain through message -1; the error text rides in obj but is not shown.
         */
        @Override
        public void onFail(String filePath, String key, String error) {
            BossAddOrEditTaskFragment activity = activityWeakReference.get();
            if (null != activity) {
                Message msg = new Message();
                msg.what = -1;
                msg.obj = error;
                activity.mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Sets every item whose url matches to status 1 and stores a fixed base address followed by
     * the returned key as its compressPath, which formatUploadImageUrl later sends.
     */
    private void updateImageItemStatusByUrl(String url, String key)
    {
        if (!TextUtils.isEmpty(url))
        {
            for (int i = 0; i < mSelectedList.size(); i++)
            {
                ImageItem item = mSelectedList.get(i);
                if (url.equals(item.url))
                {
                    item.status = 1;
                    item.compressPath = "https://cdn.upload.example/" + key;
                }
            }
        }
    }

}
