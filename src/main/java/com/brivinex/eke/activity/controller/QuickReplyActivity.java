/*
 * Lets the user pick, edit and send canned reply text. Personal phrases are seeded once per sales
 * account from a bundled quick_reply file and afterwards kept as JSON in shared preferences.
 * Preset phrases load from a cached JSON list, and an HTTP request started in onCreate refreshes
 * that list. Tapping a phrase fills the emoji-aware input box. An edit mode toggled from the title
 * bar turns taps into editing, long presses into deletion and the right icon into adding, and each
 * change is rewritten to the same preference key. Send either hands the text back to the caller as
 * a result or, for group sending, posts it to a customer batch and then opens a success screen or
 * a retry dialog.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.PresetReplyAdapter;
import com.brivinex.eke.activity.adapter.QuickReplyAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.LongClickActionEnum;
import com.brivinex.eke.activity.common.emoji.ChatEmoji;
import com.brivinex.eke.activity.common.utils.AnimateUtil;
import com.brivinex.eke.activity.common.utils.FaceConversionUtil;
import com.brivinex.eke.activity.common.utils.FileUtil;
import com.brivinex.eke.activity.common.utils.ShareHttpUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.MessageHttpAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.PresetPhrase;
import com.brivinex.eke.activity.model.vo.QuickReply;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.group.GroupSentSuccessFragment;
import com.brivinex.eke.activity.view.widget.EmojiInputPanel;
import com.brivinex.eke.activity.view.widget.GroupSendFailDialog;
import com.brivinex.eke.activity.view.widget.ResizeLinearLayout;
import com.brivinex.eke.activity.view.widget.chatview.ChatEditText;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.Md5Encryptor;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses the inherited title views (mTitleTextView, mBackImageView, mRightImageView), mContext, mApp
 * and the addHttpRequest dispatch, and acts as the click listener for its own buttons.
 */
public class QuickReplyActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    private SalesBean mSalesBean;
    private LinearLayout mPanelLinearLayout;
    private LinearLayout mContentEditLinearLayout;
    private ImageView mEmojiImageView;
    private ChatEditText mContentEditText;
    private EmojiInputPanel mEmojiInputPanel;

    private ListView mSelfPhraseListView;
    private ListView mPresetPhraseListView;
    private RelativeLayout mPhraseContainerRelativeLayout;
    private Button mSelfButton;
    private Button mPresetButton;
    private Button mSendButton;
    /**
     * Index of the personal phrase opened for editing; onActivityResult reads it for request 1034
     * to know which entry to overwrite.
     */
    private int mCurrentPosition;

    private QuickReplyAdapter mQuickReplyAdapter;
    private List<QuickReply> mSelfPhraseList;
    private PresetReplyAdapter mPresetReplyAdapter;
    private List<PresetPhrase> mPresetPhraseList;
    /**
     * True while in edit mode. In this mode a personal-phrase tap opens the editor instead of
     * filling the input, a long press offers deletion, and the right icon adds a phrase. Both the
     * back button and the back key leave this mode before doing anything else.
     */
    private boolean editable;

    private ResizeLinearLayout rootLayout;
    /**
     * Set when the emoji button hides the keyboard itself, so the resize listener does not re-show
     * the phrase list as the keyboard closes. Touching the input or toggling the emoji panel off
     * clears it.
     */
    private boolean isManual;
    /**
     * Derived from the last root resize: a shrinking height is taken as the keyboard opening. The
     * title back button uses it to hide the keyboard before finishing.
     */
    private boolean isKeyBoardShowing = false;

    /**
     * Self reference set in onCreate, used to send a synthetic click on the personal tab when
     * entering edit mode.
     */
    private QuickReplyActivity mActivity;
    /**
     * Values for mType, read from the data_type extra, and for mMode. Only Group_Send changes what
     * the send button does.
     */
    public static final short Normal = 0;
    public static final short Customer_Send = 1;
    public static final short Group_Send = 2;

    private int mType;
    /**
     * Records the tab last chosen: Normal for personal phrases, Customer_Send for preset ones.
     */
    private int mMode = Normal;

    /**
     * Built lazily in sendToGroup and set back to null after each response and in onStop, so a
     * retry builds a fresh dialog.
     */
    private MaterialDialog mProgressDialog;

    /**
     * Handles paste from the input's context menu so pasted text gets emoji spans. Any selected
     * range is deleted first, then the clipboard text converted by FaceConversionUtil is inserted
     * at the old selection start. Nothing happens when the clipboard is empty or the conversion
     * returns null.
     */
    private ChatEditText.OnTextContextMenuListener mOnTextContextMenuListener = new ChatEditText.OnTextContextMenuListener() {
        @Override
        public void onPaste() {
            CharSequence data = Util.getCopyData(mContext);
            if (data != null) {
                int index = mContentEditText.getSelectionStart();
                int selectionEnd = mContentEditText.getSelectionEnd();
                Editable edit = mContentEditText.getText();
                if (index != selectionEnd) {
                    edit.delete(index, selectionEnd);
                }
                SpannableString ss = FaceConversionUtil.getExpressionString(mContext, String.valueOf(data));
                if (ss != null)
                    edit.insert(index, ss);
            }
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_quick_reply;
    }

    /**
     * Loads the sales account and both phrase lists. The first run for an account seeds personal
     * phrases from the quick_reply file and marks them loaded; later runs read the saved JSON.
     * Every preference key ends with the sales id, so each account keeps its own lists.
     */
    @Override
    protected void initializeData() {
        mSalesBean = Util.getSalesBean(mContext);
        Intent intent = getIntent();
        // mType keeps its default of zero, which equals Normal, unless the caller passes
        // data_type.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data_type")) {
            mType = intent.getExtras().getInt("data_type", Normal);
        }
        boolean isLoadedQuickReply = SharedUtil.getBoolean(mContext, "isLoadedQuickReply_" + mSalesBean.getSales().getId(), false);
        if (!isLoadedQuickReply) {
            StringBuffer quickReplyStr = FileUtil.readToBuffer(mContext, "quick_reply");
            // An empty file leaves mSelfPhraseList null; updateView replaces a null list with an
            // empty one.
            if (!quickReplyStr.toString().equals("")) {
                // Entries are separated by "//". A file holding "Hello//Thanks" yields two phrases
                // whose ids are the MD5 of "0" and of "1", both with status 0.
                String[] quickReplyKey = quickReplyStr.toString().split("//");
                mSelfPhraseList = new ArrayList<>();
                for (int i = 0; i < quickReplyKey.length; i++) {
                    QuickReply quickReply = new QuickReply();
                    quickReply.setId(Md5Encryptor.getMD5(String.valueOf(i)));
                    quickReply.setContent(quickReplyKey[i]);
                    quickReply.setStatus(0);
                    mSelfPhraseList.add(quickReply);
                }

                String quickReplyObjStr = JSONObject.toJSONString(mSelfPhraseList);
                SharedUtil.putString(mContext, "quickReplyList_" + mSalesBean.getSales().getId(), quickReplyObjStr);
            }
            // The loaded flag is set even when the file was empty, so seeding is tried only once
            // per account.
            SharedUtil.putBoolean(mContext, "isLoadedQuickReply_" + mSalesBean.getSales().getId(), true);
        } else {
            String quickReplyObjStr = SharedUtil.getString(mContext, "quickReplyList_" + mSalesBean.getSales().getId());
            // Either parsed list can come back null here; updateView substitutes empty lists
            // before building the adapters.
            mSelfPhraseList = JSONObject.parseArray(quickReplyObjStr, QuickReply.class);
        }

        String presetReplyObjStr = SharedUtil.getString(mContext, "presetReplyList_" + mSalesBean.getSales().getId());
        mPresetPhraseList = JSONObject.parseArray(presetReplyObjStr, PresetPhrase.class);
    }

    /**
     * Only binds views. Adapters and listeners are attached in updateView, and the root layout id
     * comes from a different R class than the other views.
     */
    @Override
    protected void initializeView() {
        rootLayout = (ResizeLinearLayout) findViewById(com.tw.ixlaren.R.id.root_layout);
        mContentEditLinearLayout = (LinearLayout) findViewById(R.id.text_input_linear_layout);
        mContentEditText = (ChatEditText) findViewById(R.id.input_edit_text);

        mEmojiImageView = (ImageView) findViewById(R.id.emoji_image_view);

        mPhraseContainerRelativeLayout = (RelativeLayout) findViewById(R.id.phrase_container_relative_layout);
        mSelfPhraseListView = (ListView) findViewById(R.id.self_phrase_list_view);
        mPresetPhraseListView = (ListView) findViewById(R.id.preset_phrase_list_view);

        mPanelLinearLayout = (LinearLayout) findViewById(R.id.panel_layout);

        mSelfButton = (Button) findViewById(R.id.self_label_button);
        mPresetButton = (Button) findViewById(R.id.preset_label_button);
        mSendButton = (Button) findViewById(R.id.send_button);

        mEmojiInputPanel = (EmojiInputPanel) findViewById(R.id.emoji_input_panel);
    }

    /**
     * Sets up the title bar, adapters and listeners. The adapters wrap the same list objects that
     * this class later changes in place, so later edits only need notifyDataSetChanged.
     */
    @Override
    protected void updateView() {
        mTitleTextView.setText(com.tw.ixlaren.R.string.quick_reply);
        mRightImageView.setImageResource(R.drawable.ic_edit_black);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setOnClickListener(this);
        mSelfButton.setOnClickListener(this);
        mPresetButton.setOnClickListener(this);

        if (mSelfPhraseList == null) {
            mSelfPhraseList = new ArrayList<>();
        }
        mQuickReplyAdapter = new QuickReplyAdapter(mContext, mSelfPhraseList);
        if (mPresetPhraseList == null) {
            mPresetPhraseList = new ArrayList<>();
        }
        mPresetReplyAdapter = new PresetReplyAdapter(mContext, mPresetPhraseList);

        // The root layout reports size changes as the keyboard opens or closes. When the layout
        // grows and the emoji button did not hide the keyboard, the phrase list is shown again.
        // For example, a height change from 900 to 1500 shows the list and sets isKeyBoardShowing
        // to false, while a change from 1500 to 900 sets it to true.
        rootLayout.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                if (!isManual && h > oldh) {
                    mPhraseContainerRelativeLayout.setVisibility(View.VISIBLE);
                }
                isKeyBoardShowing = h < oldh;
            }
        });
        // A tap on the root while the phrase list is hidden brings it back. It closes the emoji
        // panel if that is open; otherwise it hides the keyboard, and the keyboard closing can
        // then re-show the list through the resize listener.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhraseContainerRelativeLayout.getVisibility() == View.INVISIBLE) {
                    if (mEmojiInputPanel.getVisibility() == View.VISIBLE) {
                        mPhraseContainerRelativeLayout.setVisibility(View.VISIBLE);
                        setEmojiInputPanelVisibility(View.GONE);
                    } else {
                        hidenSoftInput();
                    }
                }
            }
        });
        mSelfPhraseListView.setAdapter(mQuickReplyAdapter);
        mSelfPhraseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode the tapped phrase opens in EditTextActivity with a 500-character
                // limit, and the result comes back as request 1034.
                if (editable) {
                    mCurrentPosition = position;
                    Intent intent = new Intent(mContext, EditTextActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("title_text_view_resid", R.string.edit);
                    bundle.putInt("content_length", 500);
                    bundle.putSerializable("content", mSelfPhraseList.get(position).getContent());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1034);
                } else {
                    // Outside edit mode the phrase text fills the input with emoji spans, the
                    // phrase list is hidden and the keyboard is raised.
                    QuickReply mQuickReply = (QuickReply) parent.getAdapter().getItem(position);
                    mContentEditText.setText(FaceConversionUtil.getExpressionString(mContext, mQuickReply.getContent()));
                    mPhraseContainerRelativeLayout.setVisibility(View.INVISIBLE);
                    mContentEditText.requestFocus();
                    showSoftInput(mContentEditText);
                }
            }
        });
        mSelfPhraseListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (editable) {
                    showDeleteDialog(position);
                }
                // Returning true consumes the long press, so it is not also handled as a click.
                return true;
            }
        });

        mPresetPhraseListView.setAdapter(mPresetReplyAdapter);
        mPresetPhraseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Preset phrases are never edited here, so a tap fills the input whatever the
                // mode.
                PresetPhrase mPresetPhrase = (PresetPhrase) parent.getAdapter().getItem(position);
                mContentEditText.setText(FaceConversionUtil.getExpressionString(mContext, mPresetPhrase.getPhrase()));
                mPhraseContainerRelativeLayout.setVisibility(View.INVISIBLE);
                mContentEditText.requestFocus();
                showSoftInput(mContentEditText);
            }
        });

        mEmojiImageView.setOnClickListener(this);
        mSendButton.setOnClickListener(this);

        // On press, touching the input closes the emoji panel and hides the phrase list. Returning
        // false lets the edit text still handle the touch itself.
        mContentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isManual = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mEmojiInputPanel.getVisibility() == View.VISIBLE) {
                        setEmojiInputPanelVisibility(View.GONE);
                    }
                    mPhraseContainerRelativeLayout.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        mContentEditText.setOnTextContextMenuListener(mOnTextContextMenuListener);

        // Handles a tap in the emoji grid. The delete key removes the emoji tag or the single
        // character before the cursor. Other emojis that carry a character replace the selection
        // and insert a face span.
        mEmojiInputPanel.setOnEmojiInputListener(new EmojiInputPanel.OnEmojiInputListener() {
            @Override
            public void onItemClick(ChatEmoji chatEmoji) {
                int index = mContentEditText.getSelectionStart();//获取光标所在位置
                if (chatEmoji.getId() == (R.drawable.face_del_icon)) {
                    String text = mContentEditText.getText().toString();
                    // With the cursor at the start of the text there is nothing to delete.
                    if (index > 0) {
                        String charBeforeCursor = text.substring(index - 1, index);

                        if ("]".equals(charBeforeCursor)) {
                            // An emoji tag is removed whole only when its "[" falls within the
                            // five characters before the cursor and no other "]" lies between.
                            // For "ab[xy]" with the cursor at 6, the search goes back from 5,
                            // finds "[" at 2 and deletes 2..6. For "hi[smile]" with the cursor at
                            // 9, the nearest "[" is at 2, before 4, so only the "]" is deleted.
                            int end = index - 5;
                            int start = text.lastIndexOf("[", index - 1);
                            // only treat it as an emoji tag when its "[" is the one closed at the cursor
                            if (start >= 0 && start >= end && text.lastIndexOf("]", index - 2) < start) {
                                mContentEditText.getText().delete(start, index);
                                return;
                            }
                        }

                        // Reached when no whole tag matched: only the single character before the
                        // cursor is removed.
                        mContentEditText.getText().delete(index - 1, index);
                    }
                }

                // Only emojis that carry a character are inserted. The span goes at the cursor
                // position read at the start, which equals the selection start, so it lands where
                // the deleted selection was.
                if (!TextUtils.isEmpty(chatEmoji.getCharacter())) {
                    int selectionStart = mContentEditText.getSelectionStart();
                    int selectionEnd = mContentEditText.getSelectionEnd();
                    Editable edit = mContentEditText.getText();
                    if (selectionStart != selectionEnd) {
                        edit.delete(selectionStart, selectionEnd);
                    }
                    SpannableString ss = FaceConversionUtil.getInstace().
                            addFace(mContext, chatEmoji.getId(), chatEmoji.getCharacter());
                    edit.insert(index, ss);
                }
            }
        });

    }

    /**
     * After base setup, stores the self reference and requests the preset phrases from the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        getPresetPhrase();
    }

    /**
     * Sends the token as the only parameter. The reply arrives through onReceiveHttpResponseEvent
     * tagged with GET_PRESET_PHRASE.
     */
    private void getPresetPhrase() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, MessageHttpAction.GET_PRESET_PHRASE);
    }

    /**
     * EventBus calls this on the posting thread for HTTP responses, and the base class gets the
     * first chance to handle each one. If the base class did not handle it and it is the preset
     * phrase reply, a SUCCESS result replaces the preset list, refreshes the adapter and caches
     * the list under the account key. It returns true in every case.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag && MessageHttpAction.GET_PRESET_PHRASE.equals(message.actionEnum)) {
            // FAIL and NOT_ZERO leave the current list and cache untouched, and so does every
            // other non-SUCCESS type, since only SUCCESS is processed.
            if ((message.eventType != EventStatusEnum.FAIL.ordinal()) && (message.eventType != EventStatusEnum.NOT_ZERO.ordinal())) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if (resultObject != null && !resultObject.isEmpty() && resultObject.containsKey("replayPhraseList")) {
                        List<PresetPhrase> mTempPresetPhraseList = JSONArray.parseArray(resultObject.getString("replayPhraseList"), PresetPhrase.class);
                        // A non-empty replayPhraseList replaces the contents in place, so the
                        // adapter, which holds the same list, shows the new items.
                        if (mTempPresetPhraseList != null && mTempPresetPhraseList.size() > 0) {
                            mPresetPhraseList.clear();
                            mPresetPhraseList.addAll(mTempPresetPhraseList);
                            mPresetReplyAdapter.notifyDataSetChanged();
                            String presetReplyObjStr = JSONObject.toJSONString(mPresetPhraseList);
                            SharedUtil.putString(mContext, "presetReplyList_" + mSalesBean.getSales().getId(), presetReplyObjStr);
                        } else {
                            // An empty list, or a reply without replayPhraseList, clears both the
                            // screen and the cached value, so the next start also shows no preset
                            // phrases.
                            mPresetPhraseList.clear();
                            mPresetReplyAdapter.notifyDataSetChanged();
                            SharedUtil.putString(mContext, "presetReplyList_" + mSalesBean.getSales().getId(), null);
                        }
                    } else {
                        mPresetPhraseList.clear();
                        mPresetReplyAdapter.notifyDataSetChanged();
                        SharedUtil.putString(mContext, "presetReplyList_" + mSalesBean.getSales().getId(), null);
                    }
                }
            }
        }
        return true;
    }

    /**
     * One click handler serves the title bar icons, both tabs, the emoji button and the send
     * button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                // Back leaves edit mode first, restoring the title, the icons and the input area.
                // Otherwise it closes the emoji panel, then the keyboard, and finishes only when
                // neither is open.
                if (editable) {
                    editable = !editable;
                    mTitleTextView.setText(com.tw.ixlaren.R.string.quick_reply);
                    mBackImageView.setImageResource(R.drawable.ic_back_white);
                    mContentEditLinearLayout.setVisibility(View.VISIBLE);
                    mPanelLinearLayout.setVisibility(View.VISIBLE);
                    mRightImageView.setImageResource(R.drawable.ic_edit_black);
                } else {
                    if (mEmojiInputPanel.getVisibility() == View.VISIBLE) {
                        setEmojiInputPanelVisibility(View.GONE);
                        mPhraseContainerRelativeLayout.setVisibility(View.VISIBLE);
                    } else if (isKeyBoardShowing) {
                        hidenSoftInput();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.right_image_view:
                // In edit mode the right icon adds a phrase through EditTextActivity, answered as
                // request 1035; otherwise it enters edit mode.
                if (editable) {
                    Intent intent = new Intent(mContext, EditTextActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("title_text_view_resid", R.string.fennonix_add);
                    bundle.putInt("content_length", 500);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1035);
                } else {
                    hidenSoftInput();
                    editable = !editable;
                    mTitleTextView.setText(R.string.edit);
                    mBackImageView.setImageResource(R.drawable.ic_close);
                    // Entering edit mode clears the input and hides the input and panel areas. It
                    // then simulates a tap on the personal tab, so the editable list is the one on
                    // screen.
                    mContentEditText.setText("");
                    mPhraseContainerRelativeLayout.setVisibility(View.VISIBLE);
                    mContentEditLinearLayout.setVisibility(View.GONE);
                    mPanelLinearLayout.setVisibility(View.GONE);
                    setEmojiInputPanelVisibility(View.GONE);
                    mRightImageView.setImageResource(R.drawable.ic_add);
                    mActivity.onClick(mSelfButton);
                }
                break;
            case R.id.emoji_image_view:
                // Opening the emoji panel sets isManual so the resize listener leaves the phrase
                // list hidden while the keyboard closes. The panel is then shown 200 ms after the
                // keyboard is hidden.
                if (mEmojiInputPanel.getVisibility() == View.GONE) {
                    isManual = true;
                    hidenSoftInput();
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setEmojiInputPanelVisibility(View.VISIBLE);
                            mPhraseContainerRelativeLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 200);
                } else {
                    // Closing the panel switches back to the keyboard.
                    isManual = false;
                    showSoftInput(mContentEditText);
                    setEmojiInputPanelVisibility(View.GONE);
                }
                break;
            case R.id.self_label_button:
                // Personal tab: brings its list forward, highlights its button, restores the
                // phrase list if it is hidden, and shows the edit icon.
                mMode = Normal;
                AnimateUtil.switchView(mSelfPhraseListView, mPresetPhraseListView);
                mSelfButton.setBackgroundResource(R.color.white);
                mPresetButton.setBackgroundResource(R.color.main_background);
                if (mPhraseContainerRelativeLayout.getVisibility() == View.INVISIBLE) {
                    if (mEmojiInputPanel.getVisibility() == View.VISIBLE) {
                        mPhraseContainerRelativeLayout.setVisibility(View.VISIBLE);
                        setEmojiInputPanelVisibility(View.GONE);
                    } else {
                        hidenSoftInput();
                    }
                }
                mRightImageView.setVisibility(View.VISIBLE);
                break;
            case R.id.preset_label_button:
                // Preset tab: behaves like the personal tab but hides the edit icon, so preset
                // phrases cannot be added to or edited.
                mMode = Customer_Send;
                AnimateUtil.switchView(mPresetPhraseListView, mSelfPhraseListView);
                mSelfButton.setBackgroundResource(R.color.main_background);
                mPresetButton.setBackgroundResource(R.color.white);
                if (mPhraseContainerRelativeLayout.getVisibility() == View.INVISIBLE) {
                    if (mEmojiInputPanel.getVisibility() == View.VISIBLE) {
                        mPhraseContainerRelativeLayout.setVisibility(View.VISIBLE);
                        setEmojiInputPanelVisibility(View.GONE);
                    } else {
                        hidenSoftInput();
                    }
                }
                mRightImageView.setVisibility(View.GONE);
                break;
            case R.id.send_button:
                String content = mContentEditText.getText().toString();
                // Text that is empty or only whitespace is refused with a hint.
                if (TextUtils.isEmpty(content.trim())) {
                    Toast.makeText(mContext, R.string.select_quick_reply_content_hint, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Group sends post the text from this screen. Any other type hands the text back
                // to the caller in the data extra with RESULT_OK.
                if (mType == Group_Send) {
                    hidenSoftInput();
                    sendToGroup();
                    return;
                }

                hidenSoftInput();
                Intent intent = new Intent();
                intent.putExtra("data", content);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Shows a one-item menu holding the delete action for the long-pressed personal phrase.
     * Choosing it removes the phrase at that position, refreshes the list and rewrites the saved
     * JSON.
     */
    private void showDeleteDialog(final int position) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("text", "删除");
        map.put("type", LongClickActionEnum.DELETE);
        list.add(map);
        final SimpleAdapter adapter = new SimpleAdapter(mContext, list, R.layout.item_simple_text_view, new String[]{"text"}, new int[]{R.id.text_view});
        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                .backgroundColorRes(R.color.white)
                .adapter(adapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        dialog.dismiss();
                        Map<String, Object> map = (HashMap<String, Object>) adapter.getItem(which);
                        // The action comes from the type entry of the chosen item's map, not from
                        // its visible text.
                        switch ((LongClickActionEnum) map.get("type")) {
                            case DELETE:
                                mSelfPhraseList.remove(position);
                                mQuickReplyAdapter.notifyDataSetChanged();
                                String quickReplyObjStr = JSONObject.toJSONString(mSelfPhraseList);
                                SharedUtil.putString(mContext, "quickReplyList_" + mSalesBean.getSales().getId(), quickReplyObjStr);
                                break;
                        }
                    }
                }).build();
        mMaterialDialog.show();
    }

    /**
     * Applies results from EditTextActivity. Request 1034 overwrites the phrase at
     * mCurrentPosition, and request 1035 adds a new phrase. Both refresh the adapter and rewrite
     * the saved JSON, while a cancelled result or a null data extra changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1034) {
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("data");
                if (content != null) {
                    mSelfPhraseList.get(mCurrentPosition).setContent(content);
                    mQuickReplyAdapter.notifyDataSetChanged();
                    String quickReplyObjStr = JSONObject.toJSONString(mSelfPhraseList);
                    SharedUtil.putString(mContext, "quickReplyList_" + mSalesBean.getSales().getId(), quickReplyObjStr);
                }
            }
        } else if (requestCode == 1035) {
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("data");
                if (content != null) {
                    QuickReply mQuickReply = new QuickReply();
                    // The id is the MD5 of the current time in milliseconds. The phrase is
                    // inserted at index 0, so the former first phrase moves to index 1.
                    mQuickReply.setId(Md5Encryptor.getMD5(String.valueOf(System.currentTimeMillis())));
                    mQuickReply.setContent(content);
                    mSelfPhraseList.add(0, mQuickReply);
                    mQuickReplyAdapter.notifyDataSetChanged();
                    String quickReplyObjStr = JSONObject.toJSONString(mSelfPhraseList);
                    SharedUtil.putString(mContext, "quickReplyList_" + mSalesBean.getSales().getId(), quickReplyObjStr);
                }
            }
        }
    }

    /**
     * The hardware back key mirrors the title back button, but without the keyboard step. It
     * leaves edit mode first, then closes an open emoji panel, and otherwise finishes. Every back
     * press is consumed, and other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (KeyEvent.KEYCODE_BACK == keyCode)) {
            if (editable) {
                editable = !editable;
                mTitleTextView.setText(com.tw.ixlaren.R.string.quick_reply);
                mBackImageView.setImageResource(R.drawable.ic_back_white);
                mContentEditLinearLayout.setVisibility(View.VISIBLE);
                mPanelLinearLayout.setVisibility(View.VISIBLE);
                mRightImageView.setImageResource(R.drawable.ic_edit_black);
            } else if (!editable && mEmojiInputPanel.getVisibility() == View.VISIBLE) {
                setEmojiInputPanelVisibility(View.GONE);
                mPhraseContainerRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Any value other than GONE becomes VISIBLE, so INVISIBLE is never applied to the panel.
     */
    private void setEmojiInputPanelVisibility(int visibility) {
        if (visibility == View.GONE) {
            mEmojiInputPanel.setVisibility(View.GONE);
        } else {
            mEmojiInputPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the input text to the customer batch passed in the group_batch_message extra. The send
     * button stays disabled while the request runs and is re-enabled on every handled outcome.
     * Without the extra, nothing is sent and the button is enabled again at once.
     */
    private void sendToGroup() {
        mSendButton.setEnabled(false);
        final Intent dataIntent = getIntent();
        if (dataIntent.hasExtra("group_batch_message")) {
            if (mProgressDialog == null) {
                mProgressDialog = new MaterialDialog.Builder(mContext)
                        .title(R.string.waiting_hint)
                        .content(R.string.app_loading)
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .build();
            }
            mProgressDialog.show();
            String content = mContentEditText.getText().toString();
            BatchMsgInfo msgInfo = (BatchMsgInfo) dataIntent.getSerializableExtra("group_batch_message");
            Map<String, Object> map = new HashMap<>();
            // Type 0 and the raw input text form the message body handed to ShareHttpUtil along
            // with the batch info.
            map.put("type", 0);
            map.put("content", content);
            ShareHttpUtil.share2CustomerList(mContext, mApp.getToken(), msgInfo, map, new ShareHttpUtil.OnHttpResponse() {
                @Override
                public void onResponse(HttpResponseEventMessage httpResponseEventMessage) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    // FAIL or ERROR shows the server text, or a default message when that text is
                    // empty, then offers the retry dialog.
                    if (httpResponseEventMessage.eventType == EventStatusEnum.FAIL.ordinal()
                            || httpResponseEventMessage.eventType == EventStatusEnum.ERROR.ordinal()) {
                        String result = (String) httpResponseEventMessage.obj;
                        if (TextUtils.isEmpty(result)) {
                            result = "发送失败！";
                        }
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                        mSendButton.setEnabled(true);
                        // 弹出发送群消息提示框
                        sendGroupTextFail();
                    } else if (httpResponseEventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                        // NOT_ZERO shows the returned text as it is and offers the same retry
                        // dialog.
                        String result = (String) httpResponseEventMessage.obj;
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                        mSendButton.setEnabled(true);
                        // 弹出发送群消息提示框
                        sendGroupTextFail();
                    } else if (httpResponseEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        // On success, SaleClientsActivity opens with the success fragment named by
                        // its simple class name, and this screen closes.
                        mSendButton.setEnabled(true);
                        Intent intent = new Intent(mContext, SaleClientsActivity.class);
                        intent.putExtra("name", GroupSentSuccessFragment.class.getSimpleName());
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } else {
            mSendButton.setEnabled(true);
        }
    }

    /**
     * Retry calls sendToGroup again with the current input text, and giving up finishes the
     * screen.
     */
    private void sendGroupTextFail() {
        GroupSendFailDialog groupSendFailDialog = new GroupSendFailDialog(mContext, R.style.pop_window_dialog);
        groupSendFailDialog.setSendClickListener(new GroupSendFailDialog.SendClickListener() {
            @Override
            public void sendAgainClickListener() {
                sendToGroup();
            }

            @Override
            public void quitSendClickListener() {
                finish();
            }
        });
        groupSendFailDialog.show();
    }

    /**
     * Dismisses any pending progress dialog when the screen stops. A later response then finds
     * null and skips the dismissal.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
