/*
 * An Android screen for editing one piece of text, with an optional emoji panel and an optional
 * character limit, configured by intent extras. initializeData reads the extras first,
 * initializeView binds the widgets, and updateView then applies the extras and attaches every
 * listener. In normal mode the confirm button returns the trimmed text to the caller as the "data"
 * result extra. In group-text mode it instead posts the text for a BatchMsgInfo recipient list
 * through ShareHttpUtil behind a progress dialog, and on success opens SaleClientsActivity with
 * the sent-success fragment name. Back presses close the emoji panel, then the keyboard, and ask
 * before discarding text only when it is non-empty and differs from the initial content.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.emoji.ChatEmoji;
import com.brivinex.eke.activity.common.utils.FaceConversionUtil;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.ShareHttpUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.view.fragment.group.GroupSentSuccessFragment;
import com.brivinex.eke.activity.view.widget.EmojiInputPanel;
import com.brivinex.eke.activity.view.widget.GroupSendFailDialog;
import com.brivinex.eke.activity.view.widget.ResizeRelativeLayout;
import com.brivinex.eke.activity.view.widget.chatview.ChatEditText;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditTextActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    /**
     * Values of the "status" extra stored in mType; Group_Text changes the input hint, the
     * back-press prompt and the path finishEdit takes.
     */
    public static final short Normal = 0;
    public static final short Group_Text = 1;

    /**
     * view
     **/
    private ResizeRelativeLayout rootLayout;
    private ChatEditText mContentEditText;
    private TextView mContentCountTextView;
    private ImageView mEmojiImageView;
    private EmojiInputPanel mEmojiInputPanel;
    private MaterialDialog mProgressDialog;

    /**
     * intent
     **/
    private int hitResId, titleTextViewResId, rightTextViewResId, rightImageViewResId;
    /**
     * Initial text from the "content" extra; stays null when the extra is absent, and
     * onBackPressed compares the field against it to decide whether edits would be lost.
     */
    private String content;
    /**
     * contentEmpty lets finishEdit accept blank text, showInputAuto opens the keyboard after
     * updateView, and emojiEditable hides the emoji button when false.
     */
    private boolean contentEmpty, showInputAuto, emojiEditable;
    /**
     * Left at 0 (Normal) when the "status" extra is absent.
     */
    private short mType;

    /**
     * Written only by rootLayout's resize callback, where a shrinking height is taken as the
     * keyboard opening; read by onBackPressed.
     */
    private boolean isKeyBoardShowing = false;

    /**
     * Maximum character count; 0 means no limit, no trimming watcher and a hidden-by-default
     * counter branch skipped.
     */
    private int contentLength;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_edit_text;
    }

    @Override
    protected void initializeData() {
        // Every resource-id extra defaults to 0, which updateView treats as "use the default" or
        // "leave unset".
        Intent intent = getIntent();
        hitResId = intent.getIntExtra("hint_resid", 0);
        titleTextViewResId = intent.getIntExtra("title_text_view_resid", 0);
        rightTextViewResId = intent.getIntExtra("right_text_view_resid", 0);
        rightImageViewResId = intent.getIntExtra("right_image_view_resid", 0);
        contentEmpty = intent.getBooleanExtra("content_empty", false);
        showInputAuto = intent.getBooleanExtra("show_soft_input", true);
        emojiEditable = intent.getBooleanExtra("emoji_editable", true);
        contentLength = intent.getIntExtra("content_length", 0);
        if (intent.hasExtra("content")) content = intent.getStringExtra("content");
        if (intent.hasExtra("status")) mType = intent.getShortExtra("status", Normal);
    }

    @Override
    protected void initializeView() {
        rootLayout = (ResizeRelativeLayout) findViewById(com.tw.ixlaren.R.id.root_layout);
        mContentEditText = (ChatEditText) findViewById(R.id.content_edit_text);
        mContentCountTextView = (TextView) findViewById(R.id.content_count_text_view);
        mEmojiImageView = (ImageView) findViewById(R.id.emoji_image_view);
        mEmojiInputPanel = (EmojiInputPanel) findViewById(R.id.emoji_input_panel);
    }

    @Override
    protected void updateView() {
        // Falls back to R.string.edit when no title resource was passed.
        if (titleTextViewResId != 0) mTitleTextView.setText(titleTextViewResId);
        else mTitleTextView.setText(R.string.edit);
        // The text resource wins over the image resource; with neither, the text button shows
        // R.string.ok. Every branch routes the click to onClick and so to finishEdit.
        if (rightTextViewResId != 0) {
            mRightTextView.setText(rightTextViewResId);
            mRightTextView.setVisibility(View.VISIBLE);
            mRightTextView.setOnClickListener(this);
        } else if (rightImageViewResId != 0) {
            mRightImageView.setImageResource(rightImageViewResId);
            mRightImageView.setVisibility(View.VISIBLE);
            mRightImageView.setOnClickListener(this);
        } else {
            mRightTextView.setText(R.string.ok);
            mRightTextView.setVisibility(View.VISIBLE);
            mRightTextView.setOnClickListener(this);
        }
        if (contentLength != 0) {
            mContentCountTextView.setVisibility(View.VISIBLE);
            // Added before the initial content is set below, so overlong content passed in the
            // intent is already cut to contentLength when it is shown.
            mContentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Editable editable = mContentEditText.getText();
                    int len = editable.length();

                    // Example with contentLength 10: a paste making 13 characters with the cursor
                    // at 13 leaves the first 10 characters and moves the cursor to 10. The setText
                    // inside this callback re-enters the listener once with length 10, which fails
                    // this check, so there is no loop.
                    if (len > contentLength) {
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        //截取新字符串
                        String newStr = editable.toString().substring(0, contentLength);
                        mContentEditText.setText(newStr);
                        editable = mContentEditText.getText();

                        //新字符串的长度
                        int newLen = editable.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);

                    }

                    // s is the text of this call, possibly still overlong; e.g. 13 characters with
                    // limit 10 shows "10/10" instead of "13/10".
                    if (contentLength - s.length() >= 0) {
                        mContentCountTextView.setText(s.length() + "/" + contentLength);
                    } else {
                        mContentCountTextView.setText(contentLength + "/" + contentLength);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });
        }
        // The group-text hint set further down overrides this one when mType is Group_Text.
        if (hitResId != 0) mContentEditText.setHint(hitResId);
        // Initial content is passed through FaceConversionUtil.getExpressionString before display.
        // When the raw content is longer than the limit, the cursor goes to contentLength, because
        // the watcher has already cut the text to that length.
        if (content != null) {
            mContentEditText.setText(FaceConversionUtil.getExpressionString(mContext, content));
            if (contentLength != 0 && content.length() > contentLength) {
                mContentEditText.setSelection(contentLength);
            } else {
                mContentEditText.setSelection(content.length());
            }
        }
        // Tapping the field while the emoji panel is open hides the panel. Returning false lets
        // the EditText still handle the touch itself (focus, cursor, keyboard).
        mContentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && mEmojiInputPanel.getVisibility() == View.VISIBLE) {
                    mEmojiInputPanel.setVisibility(View.GONE);
                    mContentEditText.performClick();
                }
                return false;
            }
        });

        // Routes paste through mOnTextContextMenuListener so pasted text is converted like the
        // initial content.
        mContentEditText.setOnTextContextMenuListener(mOnTextContextMenuListener);

        mEmojiInputPanel.setOnEmojiInputListener(new EmojiInputPanel.OnEmojiInputListener() {
            @Override
            public void onItemClick(ChatEmoji chatEmoji) {
                // Captured before any deletion below and reused as the insertion point at the end
                // of this method.
                int selection = mContentEditText.getSelectionStart();
                // The delete key removes one character before the cursor, or a whole short
                // bracketed tag; with the cursor at 0 nothing is removed.
                if (chatEmoji.getId() == R.drawable.face_del_icon) {//删除键
                    String text = mContentEditText.getText().toString();
                    if (selection > 0) {
                        String charBeforeCursor = text.substring(selection - 1, selection);
                        if ("]".equals(charBeforeCursor)) {
                            // Only a short emoji tag ending at the cursor is removed whole: its "["
                            // lies within five characters before the cursor, with no other "]"
                            // between. Example: in "ab[abc]" with the cursor at 7, the search back
                            // from 6 finds "[" at 2 and deletes 2..7.
                            int start = text.lastIndexOf("[", selection - 1);
                            if (start >= 0 && start >= selection - 5 && text.lastIndexOf("]", selection - 2) < start) {
                                mContentEditText.getText().delete(start, selection);
                                return;
                            }
                        }
                        // Reached when the character is not "]" or no qualifying "[" was found;
                        // removes a single character.
                        mContentEditText.getText().delete(selection - 1, selection);
                    }
                }
                // Any emoji with a non-empty character is inserted as a span built by
                // FaceConversionUtil.addFace.
                if (!TextUtils.isEmpty(chatEmoji.getCharacter())) {
                    int selectionStart = mContentEditText.getSelectionStart();
                    int selectionEnd = mContentEditText.getSelectionEnd();
                    Editable editable = mContentEditText.getText();
                    // A selected range is replaced: it is removed first and the emoji goes in at
                    // its start, since selection equals selectionStart.
                    if (selectionStart != selectionEnd) {
                        editable.delete(selectionStart, selectionEnd);
                    }
                    SpannableString spannableString = FaceConversionUtil.getInstace().addFace(
                            mContext, chatEmoji.getId(), chatEmoji.getCharacter());
                    editable.insert(selection, spannableString);
                }
            }
        });

        // A height decrease is read as the keyboard opening and hides the emoji panel so both are
        // not open at once; any other resize marks the keyboard as hidden.
        rootLayout.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                if (h < oldh) {
                    mEmojiInputPanel.setVisibility(View.GONE);
                    isKeyBoardShowing = true;
                } else {
                    isKeyBoardShowing = false;
                }
            }
        });

        // The emoji button toggles between the panel and the keyboard in onClick.
        if (emojiEditable)
            mEmojiImageView.setOnClickListener(this);
        else mEmojiImageView.setVisibility(View.GONE);

        if (mType == Group_Text) {
            mContentEditText.setHint(R.string.send_to_group_text_input_hint);
        }
        // The keyboard request is posted to rootLayout and runs 500 ms later, after updateView has
        // returned.
        if (showInputAuto)
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(mContentEditText);
                }
            }, 500);
        // Sets the counter once for the initial text; e.g. 7 characters with limit 20 shows
        // "7/20".
        mContentCountTextView.setText(mContentEditText.length() + "/" + contentLength);
    }

    /**
     * Paste deletes any selected range, then inserts the clipboard text from Util.getCopyData,
     * converted by getExpressionString, at the start of that range. Null clipboard data leaves the
     * field untouched; a null conversion leaves only the deleted range. Inserted text still passes
     * through the length watcher.
     */
    private ChatEditText.OnTextContextMenuListener mOnTextContextMenuListener = new ChatEditText.OnTextContextMenuListener() {
        @Override
        public void onPaste() {
            CharSequence copyData = Util.getCopyData(mContext);
            if (copyData != null) {
                int selectionStart = mContentEditText.getSelectionStart();
                int selectionEnd = mContentEditText.getSelectionEnd();
                Editable editable = mContentEditText.getText();
                if (selectionStart != selectionEnd) {
                    editable.delete(selectionStart, selectionEnd);
                }
                SpannableString expressionString = FaceConversionUtil.
                        getExpressionString(mContext, String.valueOf(copyData));
                if (expressionString != null) {
                    editable.insert(selectionStart, expressionString);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                hidenSoftInput();
                onBackPressed();
                break;
            case R.id.right_image_view:
            case R.id.right_text_view:
                // Both confirm buttons are disabled so repeated taps do not start another
                // finishEdit while one is pending; finishEdit re-enables them when it rejects
                // blank text, when it returns a result, or when a send response arrives.
                findViewById(R.id.right_image_view).setEnabled(false);
                findViewById(R.id.right_text_view).setEnabled(false);
                finishEdit();
                break;
            case R.id.emoji_image_view:
                // Opening the panel hides the keyboard first and shows the panel 100 ms later;
                // closing it hides the panel and requests the keyboard on the next posted run.
                if (mEmojiInputPanel.getVisibility() == View.GONE) {
                    hidenSoftInput();
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEmojiInputPanel.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                } else {
                    mEmojiInputPanel.setVisibility(View.GONE);
                    rootLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            showSoftInput(mContentEditText);
                        }
                    });
                }

                break;
        }
    }

    private void finishEdit() {
        // Blank text (after trimming) is rejected unless contentEmpty is set; on rejection the
        // buttons are re-enabled so the user can try again.
        if (mType == Group_Text) {
            String content = mContentEditText.getText().toString().trim();
            if (!contentEmpty && TextUtils.isEmpty(content.trim())) {
                ToastUtil.showToast(mContext, R.string.empty_hint);
                findViewById(R.id.right_image_view).setEnabled(true);
                findViewById(R.id.right_text_view).setEnabled(true);
            } else {
                hidenSoftInput();
                Intent dataIntent = getIntent();
                // The send happens only when the caller passed a BatchMsgInfo under
                // "group_batch_message".
                if (dataIntent.hasExtra("group_batch_message")) {
                    // The progress dialog is built once and reused; the response handler and
                    // onStop null it after dismissal, so a later send builds a new one.
                    if (mProgressDialog == null) {
                        mProgressDialog = new MaterialDialog.Builder(mContext)
                                .title(R.string.waiting_hint)
                                .content(R.string.app_loading)
                                .progress(true, 0)
                                .progressIndeterminateStyle(false)
                                .build();
                    }
                    mProgressDialog.show();
                    BatchMsgInfo msgInfo = (BatchMsgInfo) dataIntent.getSerializableExtra("group_batch_message");
                    //发送群聊信息
                    Map<String, Object> contentMap = SendMsgUtils.buildTextContentMap(content);
                    // The trimmed text is wrapped by SendMsgUtils.buildTextContentMap and sent
                    // with the app token to the customers in msgInfo.
                    ShareHttpUtil.share2CustomerList(mContext, mApp.getToken(), msgInfo,
                            contentMap, new ShareHttpUtil.OnHttpResponse() {
                                @Override
                                public void onResponse(HttpResponseEventMessage httpResponseEventMessage) {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                        mProgressDialog = null;
                                    }
                                    // FAIL and ERROR show the response message, or a fixed
                                    // fallback when it is empty; NOT_ZERO shows the message as is.
                                    // Both re-enable the buttons and offer a retry through
                                    // sendGroupTextFail.
                                    if (httpResponseEventMessage.eventType == EventStatusEnum.FAIL.ordinal()
                                            || httpResponseEventMessage.eventType == EventStatusEnum.ERROR.ordinal()) {
                                        String result = (String) httpResponseEventMessage.obj;
                                        if (TextUtils.isEmpty(result)) {
                                            result = "发送失败！";
                                        }
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                        findViewById(R.id.right_image_view).setEnabled(true);
                                        findViewById(R.id.right_text_view).setEnabled(true);
                                        sendGroupTextFail();
                                    } else if (httpResponseEventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                                        String result = (String) httpResponseEventMessage.obj;
                                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                                        findViewById(R.id.right_image_view).setEnabled(true);
                                        findViewById(R.id.right_text_view).setEnabled(true);
                                        sendGroupTextFail();
                                    } else if (httpResponseEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                                        findViewById(R.id.right_image_view).setEnabled(true);
                                        findViewById(R.id.right_text_view).setEnabled(true);
                                        Intent intent = new Intent(mContext, SaleClientsActivity.class);
                                        intent.putExtra("name", GroupSentSuccessFragment.class.getSimpleName());
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                }
            }
        } else {
            // No asynchronous work on this path, so the buttons are re-enabled at once.
            findViewById(R.id.right_image_view).setEnabled(true);
            findViewById(R.id.right_text_view).setEnabled(true);
            hidenSoftInput();
            String content = mContentEditText.getText().toString().trim();
            if (!contentEmpty && TextUtils.isEmpty(content.trim())) {
                ToastUtil.showToast(mContext, R.string.empty_hint);
            } else {
                Intent intent = new Intent();
                // The caller receives the trimmed text, so leading and trailing spaces typed by
                // the user are dropped.
                intent.putExtra("data", content);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Retry calls finishEdit again with whatever the field holds now; quitting closes the editor
     * without setting a result.
     */
    private void sendGroupTextFail() {
        GroupSendFailDialog groupSendFailDialog = new GroupSendFailDialog(mContext, R.style.pop_window_dialog);
        groupSendFailDialog.setSendClickListener(new GroupSendFailDialog.SendClickListener() {
            @Override
            public void sendAgainClickListener() {
                finishEdit();
            }

            @Override
            public void quitSendClickListener() {
                finish();
            }
        });
        groupSendFailDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Each press handles one step: emoji panel, then keyboard, then leaving the screen.
        if (mEmojiInputPanel.getVisibility() == View.VISIBLE) {
            mEmojiInputPanel.setVisibility(View.GONE);
        } else if (isKeyBoardShowing) {
            hidenSoftInput();
        } else if (TextUtils.isEmpty(mContentEditText.getText().toString().trim())) {
            finish();
        } else if (content != null && content.equals(mContentEditText.getText().toString())) {
            finish();
        } else {
            // The dialog cannot be dismissed by tapping outside; only the positive button closes
            // the editor, and the negative one leaves it open.
            int contentResId = R.string.is_quit_edit;
            if (mType == Group_Text) {
                contentResId = R.string.is_quit_txt_to_group;
            }
            MaterialDialog materialDialog = new MaterialDialog.Builder(mContext)
                    .backgroundColor(Color.WHITE)
                    .content(contentResId)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            finish();
                        }
                    })
                    .build();
            materialDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from outliving a stopped screen; a response arriving
        // later finds it null and skips the dismissal.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Re-declared only to carry the EventBus subscription: priority 0, non-sticky, delivered on
     * the posting thread, and handled entirely by the superclass.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        return super.onReceiveHttpResponseEvent(message);
    }
}
