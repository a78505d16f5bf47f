/*
 * Emoji picker panel: it shows pages of emoji grids in a ViewPager with a circle page indicator
 * and passes each tapped emoji to a listener. The layout is inflated in the constructor, and the
 * pages are built in onFinishInflate from the emoji lists held by FaceConversionUtil.getInstace().
 * A page-change callback records the current page. The single item-click handler uses that page to
 * pick the adapter that owns the tapped cell.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.FaceAdapter;
import com.brivinex.eke.activity.adapter.ViewPagerAdapter;
import com.brivinex.eke.activity.common.emoji.ChatEmoji;
import com.brivinex.eke.activity.common.utils.FaceConversionUtil;
import com.brivinex.eke.activity.view.widget.vpi.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情输入控件
 */
public class EmojiInputPanel extends LinearLayout implements AdapterView.OnItemClickListener {

    private Context mContext;

    private ViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;

    private ArrayList<View> pageViews;

    /**
     * Index of the visible page, which is also the index into faceAdapters. It is updated only
     * through the indicator's page-change callback.
     */
    private int mCurrentPageSelected = 0;

    private List<FaceAdapter> faceAdapters;
    private List<List<ChatEmoji>> mChatEmojiLists;

    private OnEmojiInputListener mOnEmojiInputListener;

    public EmojiInputPanel(Context context) {
        super(context);
        init(context, null);
    }

    public EmojiInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;

        // With attachToRoot set to true, the inflated views become children of this panel, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.widget_emoji_input_panel, this, true);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
    }

    /**
     * The framework calls this when the panel is inflated from XML. Constructing the panel in code
     * does not by itself trigger it, so a panel built that way gets no pages.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mChatEmojiLists = FaceConversionUtil.getInstace().emojiLists;

        pageViews = new ArrayList<View>();
        faceAdapters = new ArrayList<>();
        LinearLayout linearLayout = null;
        GridView emojiView = null;
        FaceAdapter faceAdapter = null;

        // Builds one page per emoji list except the last: with 5 lists, i runs from 0 to 3 and 4
        // pages are built. faceAdapters and pageViews grow together, so page i uses
        // faceAdapters.get(i).
        for (int i = 0; i < mChatEmojiLists.size() - 1; i++) {
            linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.widget_emoji_input_panel_pager_view, null, false);
            emojiView = (GridView) linearLayout.findViewById(R.id.grid_view);
            faceAdapter = new FaceAdapter(mContext, mChatEmojiLists.get(i));
            emojiView.setAdapter(faceAdapter);
            faceAdapters.add(faceAdapter);
            // Every grid shares this panel as its click listener, so the handler cannot tell pages
            // apart from the click position alone.
            emojiView.setOnItemClickListener(this);
            pageViews.add(linearLayout);
        }

        mViewPager.setAdapter(new ViewPagerAdapter(pageViews));

        mCirclePageIndicator.setViewPager(mViewPager);
        mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPageSelected = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is relative to the clicked grid, so the adapter is chosen by the current page
        // index. If no listener is set, the tap is dropped.
        ChatEmoji mChatEmoji = (ChatEmoji) faceAdapters.get(mCurrentPageSelected).getItem(position);
        if (mOnEmojiInputListener != null) {
            mOnEmojiInputListener.onItemClick(mChatEmoji);
        }
    }

    public void setOnEmojiInputListener(OnEmojiInputListener onEmojiInputListener) {
        mOnEmojiInputListener = onEmojiInputListener;
    }

    public interface OnEmojiInputListener{
        public void onItemClick(ChatEmoji chatEmoji);
    }

}
