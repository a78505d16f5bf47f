/*
 * Lets the user type a customer number, sends it to the injected presenter as a "custid" query,
 * and shows the returned records in a list whose rows copy a customer code to the clipboard when
 * tapped. The text watcher keeps the input within 18 width units. It turns on the query button and
 * clear icon only from 8 characters up, and queryInfo repeats that check on the trimmed text
 * before calling the presenter. Results arrive through queryResult, which swaps the button for the
 * list; the clear icon swaps them back. The loading and error callbacks drive the progress dialog
 * inherited from BaseActivity.
 */
package com.fennefen.manager.ui.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.GasInfoBean;
import com.fennefen.manager.presenter.QuerySerialActivityPresenter;
import com.fennefen.manager.presenter.constract.QuerySerialActivityConstract;
import com.fennefen.manager.ui.adapter.QueryIDRecyclerAdapter;
import com.fennefen.manager.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class QuerySerialActivity extends BaseActivity implements QuerySerialActivityConstract.View, View.OnClickListener{

    /**
     * Filled by the injection call in onCreate, so it is null before that; it is package-visible
     * so the members injector can assign it.
     */
    @Inject QuerySerialActivityPresenter mPresenter;
    Button queryButton;
    RecyclerView queryRecycler;
    EditText mEditText;
    ImageView deleteIv;
    private ItemInsetDecoration mInsetDecoration;

    Toolbar mToolbarTb;
    TextView mToolbarTitle;

    /**
     * The limit is in width units, not characters: the watcher counts chars 0–127 as one unit and
     * every other char as two.
     */
    private int length = 18;   // 最大字节数

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_query_serial);
        // Injection has to run before setupView wires the click listeners, since a query click
        // uses mPresenter.
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        queryButton = (Button) findViewById(R.id.query_button);
        queryRecycler = (RecyclerView) findViewById(R.id.query_recycler);
        mEditText = (EditText) findViewById(R.id.editText);
        deleteIv = (ImageView) findViewById(R.id.iv_del);
        mToolbarTb = (Toolbar) findViewById(R.id.toolbar_tb);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        deleteIv.setOnClickListener(this);
        queryButton.setOnClickListener(this);

        mToolbarTitle.setText("编号查询");
        setSupportActionBar(mToolbarTb);

        queryRecycler.setVisibility(View.GONE);
        queryButton.setVisibility(View.VISIBLE);

        mEditText.addTextChangedListener(mTextWatcher);
        // Starts unclickable because the field is empty; afterTextChanged switches it as the
        // length crosses 8.
        queryButton.setClickable(false);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Left empty because the presenter is supplied by injection instead.
     */
    @Override
    public void setPresenter(QuerySerialActivityConstract.Presenter presenter) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_del:// 清空输入框
                // Setting empty text also fires the watcher, which hides the clear icon and
                // disables the button again.
                mEditText.setText("");
                queryRecycler.setVisibility(View.GONE);
                queryButton.setVisibility(View.VISIBLE);
                break;
            case R.id.query_button:// 查询
                queryInfo();
                break;
        }
    }

    /*
     * 查询客户信息
     * */
    private void queryInfo() {
        String id = mEditText.getText().toString().trim();
        // Checks the trimmed text, so "1234567 " (length 8) enables the button in afterTextChanged
        // but is still rejected here as 7 characters.
        if (TextUtils.isEmpty(id) || id.length()<8) {
            ToastUtil.getInstance().showToast("身份证信息不正确！");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("custid", id);

        mPresenter.queryUserById(map);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void queryResult(final BaseDataBean<List<GasInfoBean>> response) {

        // A null or empty data list leaves the screen as it was, with the button still showing.
        if (response.getData() != null && response.getData().size() > 0) {

            queryRecycler.setVisibility(View.VISIBLE);
            queryButton.setVisibility(View.GONE);

            // A new layout manager and adapter are set on each result, replacing the previous
            // list.
            queryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // Added only once, because item decorations accumulate and adding one per query would
            // stack the top gap.
            if (mInsetDecoration == null) {
                mInsetDecoration = new ItemInsetDecoration(this, 1);
                queryRecycler.addItemDecoration(mInsetDecoration);
            }
            QueryIDRecyclerAdapter adapter = new QueryIDRecyclerAdapter(this, response.getData());
            queryRecycler.setAdapter(adapter);
            ((QueryIDRecyclerAdapter)queryRecycler.getAdapter()).setOnItemClickListener(new QueryIDRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Reads from the captured response, so the position indexes the same list the
                    // adapter was built from.
                    cm.setText(response.getData().get(position).getCustcode());

                    ToastUtil.getInstance().showToast("复制成功");
                    ((TextView)view).setText("已复制");
                    view.setClickable(false);
                    view.setSelected(true);
                }
            });
        }
    }

    @Override
    public void startLoading() {
        showProgress();
    }

    @Override
    public void stopLoading() {
        dismissProgress();
    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    class ItemInsetDecoration extends RecyclerView.ItemDecoration {

        private int margin;

        public ItemInsetDecoration(Context context, int margin) {
            // Converts dp to pixels and truncates: 1 at density 3.0 gives 3 px, and at 1.5 gives 1
            // px.
            this.margin = (int) (margin * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only a top gap, so the first row is also offset from the list's top edge.
            outRect.set(0, margin, 0, 0);
        }
    }

    /*** 文本改变监听 ***/
    TextWatcher mTextWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Editable editable = mEditText.getText();
            int len = 0;
            String inputText = editable.toString();// 然后将输入的文字转换为字符串
            char[] inputChars =inputText.toCharArray();// 将字符串转换为字符数组
            boolean type = true;// 这里是做一个标识，用来标识是否在输入的时候光标在中间的位置而要做出的处理
            if(type){
                // type is always true, so every change moves the cursor to the end, even an edit
                // made in the middle.
                mEditText.setSelection(s.length());
            }
            for (int i = 0; i < inputChars.length; i++) {
                // Casting through byte leaves a char unchanged only for values 0–127, so ASCII
                // counts one unit and anything else two. Example: nine Chinese chars make 18
                // units; a tenth brings len to 20 at i = 9, so the text is cut back to the first
                // nine.
                if(inputChars[i]!=(char)(byte)inputChars[i]){// 双字节
                    len+=2;// 如果不是英文的化加的步长是双字节的步长
                }else{
                    len++;// 如果是英文的话，不为双字节，则加的步长是单字节的步长
                }
                if(len>length){// 如果总字节数超过长度的限制
                    ToastUtil.getInstance().showToast("超过18个字啦~~");
                    // 根据光标的位置去删除超出的部分
                    int selEndIndex = Selection.getSelectionEnd(editable);   // 首先获取当前光标的位置
                    String str = editable.toString(); // 然后获取当前你输入的文字
                    String newStr = str.substring(0, i);// 截位到我们需要的字符串的时候、这里的i表示的是position而不是length
                    // setText re-enters this watcher with the shorter text, which now fits, so the
                    // second pass makes no further cut.
                    mEditText.setText(newStr); // 然后将其设置到文本框中
                    editable = mEditText.getText();// 然后获取当前文本框中的 editabletext
                    int newLen = editable.length();// 光标位置超过新文本长度时，使用新文本的长度
                    if(selEndIndex>newLen){
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);// 再次设置editable

                    break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Uses the untrimmed length; queryInfo checks the trimmed text again before querying.
            if (s.length() >= 8) {
                deleteIv.setVisibility(View.VISIBLE);
                queryButton.setClickable(true);
                queryButton.setSelected(true);
            } else {
                deleteIv.setVisibility(View.GONE);
                queryButton.setClickable(false);
                queryButton.setSelected(false);
            }

        }
    };
}
