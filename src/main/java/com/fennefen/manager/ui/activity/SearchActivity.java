/*
 * Looks up one customer record by code and opens a detail screen for it. setupView reads the
 * "isClosed" preference to pick one of two input modes: a split entry of two numeric fields, or a
 * single field. loadData then wires that mode and shows its saved history, so it must run after
 * setupView. Every search goes through the injected presenter, which answers through searchResult
 * or showError. A matching record opens SearchResultActivity, or PatchCardActivity in patch-card
 * mode, and is saved to a short comma-separated history kept in Prefs for the current mode.
 */
package com.fennefen.manager.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.SearchBean;
import com.fennefen.manager.presenter.SearchActivityPresenter;
import com.fennefen.manager.presenter.constract.SearchActivityConstract;
import com.fennefen.manager.ui.adapter.SearchHistoryRecyclerAdapter;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * 用户档案查询页
 */
public class SearchActivity extends BaseActivity implements SearchActivityConstract.View,View.OnClickListener{

    ImageView removeHistory;

    RecyclerView searchHistoryRecycler;

    EditText frontEdit;

    EditText backEdit;

    ImageView searchImageView;

    TextView mToolbarTitle;
    Toolbar mToolbar;

    /**
     * Trimmed text of the two split fields; searchResult reads them later to save history, so they
     * must still hold the values of the search that just ran.
     */
    private String mFrontKey;
    private String mBackKey;
    /**
     * Key sent to the presenter: front plus back in split mode, or the whole single-field text.
     */
    private String mSearchKey;

    LinearLayout kfInputLinear;

    LinearLayout crmInputLinear;

    EditText crmInputEdit;

    /**
     * Set only when the launching intent's "intentType" extra equals 532; it changes the title and
     * where a found record goes.
     */
    private boolean isPatchCard;

    @Inject
    SearchActivityPresenter mPresenter;

    /**
     * Prefs key for split-mode history. Entries look like front_back_name and are each followed by
     * a comma.
     */
    public static final String HISTORY_LIST = "historyList";
    /**
     * Prefs key for single-field history. Entries look like code_name and are each followed by a
     * comma.
     */
    private final String CRM_HISTORY_LIST = "crm_historyList";

    /**
     * In-memory copy of the current mode's history, newest first. The show methods replace it from
     * Prefs, and the save methods change it and write it back.
     */
    private ArrayList<String> historyList = new ArrayList<>();

    /**
     * True when the single-field input is shown. It picks which history key, layout and save
     * method are used.
     */
    private boolean isCrmInput;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Injection must come before setupView and loadData, because both can reach mPresenter
        // through the listeners they install.
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView()
    {
        // With no extra the default is 0, so the screen stays in normal search mode.
        int type = getIntent().getIntExtra("intentType", 0);
        isPatchCard = type == 532;
        removeHistory = ((ImageView) findViewById(R.id.remove_history));
        searchHistoryRecycler = ((RecyclerView) findViewById(R.id.search_history_recycler));
        frontEdit = ((EditText) findViewById(R.id.front_edit));
        backEdit = ((EditText) findViewById(R.id.back_edit));
        searchImageView = ((ImageView) findViewById(R.id.search_image));
        mToolbarTitle = ((TextView) findViewById(R.id.toolbar_title));
        mToolbar = ((Toolbar) findViewById(R.id.toolbar_tb));
        kfInputLinear = ((LinearLayout) findViewById(R.id.kf_input_linear));
        crmInputLinear = ((LinearLayout) findViewById(R.id.crm_input_linear));
        crmInputEdit = ((EditText) findViewById(R.id.crm_input_edit));

        removeHistory.setOnClickListener(this);
        searchImageView.setOnClickListener(this);
        findViewById(R.id.crm_search_image).setOnClickListener(this);
        mToolbarTitle.setText(isPatchCard ? "补卡" : "用户档案查询");

        setSupportActionBar(mToolbar);

        // Only the exact strings "0" and "1" choose split input; any other value, including a
        // missing one, falls to single-field input.
        String isClosed = Prefs.with(this).get("isClosed");
        if("0".equals(isClosed) || "1".equals(isClosed))
        {
            isCrmInput = false;
            kfInputLinear.setVisibility(View.VISIBLE);
            crmInputLinear.setVisibility(View.GONE);
        }
        else
        {
            isCrmInput = true;
                kfInputLinear.setVisibility(View.GONE);
                crmInputLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelect = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        else
        {
          isSelect = super.onOptionsItemSelected(item);
        }
        return isSelect;
    }

    /**
     * Installs the split-field watchers and key handling only in split mode, so single-field mode
     * never runs them.
     */
    @Override
    protected void loadData()
    {
        if(isCrmInput)
        {
            showCrmHistory();
        }
        else {
            frontEdit.addTextChangedListener(frontWatcher);
            backEdit.addTextChangedListener(backWatcher);
            backEdit.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Returning false lets the edit text still handle the key normally.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        checkSearchKey();
                    }
                    return false;
                }
            });

            // Prefills the front field with the stored orgCode when one exists. searchResult
            // compares against this same value.
            if (!TextUtils.isEmpty(Prefs.with(this).get("orgCode")))
            {
                frontEdit.setText(Prefs.with(this).get("orgCode"));
            }
            backEdit.requestFocus();
            showHistory();
        }
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {

            case R.id.remove_history:
                deleteHistoryClick();
                break;

            case R.id.search_image:
                checkSearchKey();
                break;

            case R.id.crm_search_image:
                crmSearchClick();
                break;
        }
    }
    /**
     * Clears the list in memory and the Prefs key for the active mode only, so the other mode's
     * history survives.
     */
    private void deleteHistoryClick() {

        historyList.clear();

        if(isCrmInput)
        {
            Prefs.with(SearchActivity.this).set(CRM_HISTORY_LIST, null);
        }
        else {
            Prefs.with(SearchActivity.this).set(HISTORY_LIST, null);
        }

        // The adapter exists only after a show method found stored history, so the null check
        // covers a screen that never showed any.
        if (searchHistoryRecycler.getAdapter() != null) {
            ((SearchHistoryRecyclerAdapter) searchHistoryRecycler.getAdapter()).setData(null);
            searchHistoryRecycler.removeAllViews();
            searchHistoryRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    private void crmSearchClick()
    {
        mSearchKey = crmInputEdit.getText().toString().trim();

        // Shows an error toast for text shorter than 10 characters after trimming, so "123456789"
        // does not start a search.
        if (TextUtils.isEmpty(mSearchKey) || 10 > mSearchKey.length()){

            ToastUtil.getInstance().showToast("输入有误");
        } else {
            showProgress();
            mPresenter.search(mSearchKey);
        }
    }

    private void checkSearchKey() {

        mBackKey = backEdit.getText().toString().trim();
        mFrontKey = frontEdit.getText().toString().trim();
        mSearchKey = mFrontKey + mBackKey;

        // An empty field stops the search with no message. Both parts must pass Utils.isNumeric
        // before the joined key is sent.
        if (TextUtils.isEmpty(mFrontKey) || TextUtils.isEmpty(mBackKey)) {
            // 输入不完整时不查询
        } else if (!Utils.isNumeric(mFrontKey) || !Utils.isNumeric(mBackKey)) {

            ToastUtil.getInstance().showToast("输入有误");
        } else {
            showProgress();
            mPresenter.search(mSearchKey);
        }
    }

    /**
     * Runs when the presenter answers. It first hides the progress indicator that every search
     * path opens. A bean with null data does nothing more.
     */
    @Override
    public void searchResult(final BaseDataBean<CustInfoBean> bean) {
        dismissProgress();

        if(bean.getData() != null) {
                // The record's old org code must equal the stored orgCode; otherwise only a
                // warning toast is shown.
                if (!Prefs.with(this).get("orgCode").equals(bean.getOldOrgCode())) {
                    ToastUtil.getInstance().showToast("非本公司的燃气卡，请勿操作！");
                } else if (isPatchCard) {
                    if (isCrmInput && "02".equals(bean.getData().getMetertype())) {
                        if (isCrmInput) {
                            saveCrmHistory(mSearchKey, bean.getData().getCustName());
                        } else {
                            saveSearchHistory(mFrontKey, mBackKey, bean.getData().getCustName());
                        }
                        Intent intent = new Intent(this, PatchCardActivity.class);
                        intent.putExtra("data", bean.getData());
                        startActivity(intent);
                    } else {
                        ToastUtil.getInstance().showToast("暂不支持此卡表类型！");
                    }


                }
                else if("01".equals(bean.getData().getMetertype()) || "02".equals(bean.getData().getMetertype())){

                    // In normal mode meter types "01" and "02" are accepted. History is saved
                    // before navigation, so the refresh after returning includes this search.
                    if (isCrmInput) {
                        saveCrmHistory(mSearchKey, bean.getData().getCustName());
                    } else {
                        saveSearchHistory(mFrontKey, mBackKey, bean.getData().getCustName());
                    }

                    // The record goes as a Serializable together with the key that found it.
                    final Bundle mBundle = new Bundle();
                    mBundle.putSerializable("DataBean", bean.getData());
                    mBundle.putString("SearchKey", mSearchKey);

                    Intent intent = new Intent(this, SearchResultActivity.class);
                    intent.putExtras(mBundle);
                    // Request code 2 makes onActivityResult reload the history list when this
                    // screen regains control.
                    startActivityForResult(intent, 2);

                }else {
                        ToastUtil.getInstance().showToast("不支持的表类型！");
                }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code 1 result carrying RESULT_OK and a "result" extra is searched at once,
        // without calling showProgress.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            mSearchKey = data.getStringExtra("result");
            mPresenter.search(mSearchKey);
        }
        else if (requestCode == 2){
            if (isCrmInput) {
                showCrmHistory();
            } else {
                showHistory();
            }
        }
    }

    /**
     * 展示历史查询记录
     */
    private void showHistory() {

        final String longhistory = Prefs.with(SearchActivity.this).get(HISTORY_LIST);
        if (!TextUtils.isEmpty(longhistory)) {
            // The trailing comma leaves no empty last element, because String.split drops trailing
            // empty strings. "600100_123_Li," gives one element.
            final String[] tmpHistory = longhistory.split(",");

            if(tmpHistory.length > 0) {
                historyList = new ArrayList<>(Arrays.asList(tmpHistory));
            }

            if (longhistory.length() != 0 && tmpHistory != null) {
                final List<SearchBean> searchList = new ArrayList<>();
                int j = 0;
                for (int i = 0; i < tmpHistory.length; i++) {
                    // "600100_123_Li" splits into front "600100", back "123" and name "Li".
                    // Entries with fewer than three parts are skipped, and parts past the third
                    // are ignored.
                    String[] nameAndCode = tmpHistory[i].split("_");
                    if(nameAndCode.length > 2) {
                        SearchBean searchBean = new SearchBean();
                        searchBean.setFrontCode(nameAndCode[0]);
                        searchBean.setBackCode(nameAndCode[1]);
                        searchBean.setCustName(nameAndCode[2]);
                        searchList.add(j++, searchBean);
                    }
                }
                // A fresh adapter is built on each call, so returning from the result screen shows
                // the latest saved order.
                searchHistoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                final SearchHistoryRecyclerAdapter adapter = new SearchHistoryRecyclerAdapter(this, searchList);
                searchHistoryRecycler.setAdapter(adapter);
                adapter.setOnItemClickListener(new SearchHistoryRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Tapping an entry fills both fields and searches directly, without the
                        // numeric check done in checkSearchKey.
                        frontEdit.setText(searchList.get(position).getFrontCode());
                        backEdit.setText(searchList.get(position).getBackCode());
                        // Puts the cursor at the end of the restored back code.
                        backEdit.setSelection(searchList.get(position).getBackCode().length());
                        showProgress();
                        mSearchKey = searchList.get(position).getFrontCode() + searchList.get(position).getBackCode();
                        mPresenter.search(mSearchKey);
                    }
                });
            }
        }

    }

    /**
     * Single-field counterpart of showHistory. Entries need at least two parts, code and name, and
     * the code is stored as the back code.
     */
    private void showCrmHistory()
    {
        final String longhistory = Prefs.with(SearchActivity.this).get(CRM_HISTORY_LIST);
        if (!TextUtils.isEmpty(longhistory)) {
            final String[] tmpHistory = longhistory.split(",");
            if (longhistory.length() != 0 && tmpHistory.length != 0) {
                historyList = new ArrayList<>(Arrays.asList(tmpHistory));
                final List<SearchBean> searchList = new ArrayList<>();
                int j = 0;
                for (int i = 0; i < tmpHistory.length; i++) {
                    String[] nameAndCode = tmpHistory[i].split("_");
                    if(nameAndCode.length > 1) {
                        SearchBean searchBean = new SearchBean();
                        // The front code is blank because single-field entries have no prefix; the
                        // click handler reads only the back code.
                        searchBean.setFrontCode("");
                        searchBean.setBackCode(nameAndCode[0]);
                        searchBean.setCustName(nameAndCode[1]);
                        searchList.add(j++, searchBean);
                    }
                }
                searchHistoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                final SearchHistoryRecyclerAdapter adapter = new SearchHistoryRecyclerAdapter(this, searchList);
                searchHistoryRecycler.setAdapter(adapter);
                adapter.setOnItemClickListener(new SearchHistoryRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        crmInputEdit.setText(searchList.get(position).getBackCode());
                        crmInputEdit.setSelection(crmInputEdit.getText().toString().length());
                        showProgress();
                        mSearchKey = searchList.get(position).getBackCode();
                        mPresenter.search(mSearchKey);
                    }
                });
            }

        }
    }

    /**
     * Returns without saving when any part is empty. That also keeps empty segments out of the
     * stored format that showHistory parses.
     */
    private void saveSearchHistory(String frontCode, String backCode, String custName) {
        String historyCode;

        if (!TextUtils.isEmpty(frontCode) && !TextUtils.isEmpty(backCode)&& !TextUtils.isEmpty(custName)) {
            historyCode = frontCode + "_" + backCode + "_" + custName;
        } else {
            return;
        }

        // An identical entry is removed before the new one is put at the top, so repeating a
        // search moves it to the front rather than duplicating it.
        if (historyList.size() > 0) {

            for (int i = 0; i < historyList.size(); i++) {

                if (historyCode.equals(historyList.get(i))) {
                    historyList.remove(i);
                    break;
                }
            }
            historyList.add(0, historyCode);
        }

        if (historyList.size() > 0) {
            // If inserting makes the list exactly five long, the last entry is dropped. Saving
            // from four entries therefore leaves four, with the oldest gone.
            if (historyList.size() == 5) {
                historyList.remove(4);
            }
            // Every entry is written with a trailing comma, matching what the show methods split
            // on.
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < historyList.size(); i++) {
                sb.append(historyList.get(i) + ",");
            }
            Prefs.with(SearchActivity.this).set(HISTORY_LIST, sb.toString());

        } else {
            // Runs when the list is empty. Only this one entry is written, and historyList itself
            // stays empty.
            Prefs.with(SearchActivity.this).set(HISTORY_LIST, historyCode + ",");
        }

    }

    /**
     * Single-field counterpart of saveSearchHistory, with entries of the form code_name.
     */
    private void saveCrmHistory(String userCode, String custName)
    {
        String historyCode;

        if (!TextUtils.isEmpty(userCode) && !TextUtils.isEmpty(custName)) {
            historyCode = userCode + "_"  + custName;
        } else {
            return;
        }

        if (historyList.size() > 0) {

            for (int i = 0; i < historyList.size(); i++) {

                if (historyCode.equals(historyList.get(i))) {
                    historyList.remove(i);
                    break;
                }
            }
            historyList.add(0, historyCode);
        }

        if (historyList.size() > 0) {
            if (historyList.size() == 5) {
                historyList.remove(4);
            }
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < historyList.size(); i++) {
                sb.append(historyList.get(i) + ",");
            }
            Prefs.with(this).set(CRM_HISTORY_LIST, sb.toString());

        } else {
            // Unlike the split-mode version, this also puts the entry into memory, so a second
            // save in the same session finds it.
            historyList.add(historyCode);
            Prefs.with(SearchActivity.this).set(CRM_HISTORY_LIST, historyCode + ",");
        }

    }

    /**
     * Caps the front field at six characters by cutting longer input, for example pasted text, and
     * showing a toast.
     */
    private TextWatcher frontWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();

            if (content.length() > 6) {
                ToastUtil.getInstance().showToast("项目公司编号超过6位了``");
                // setText fires this watcher again, but the second pass sees exactly six
                // characters, so it stops there.
                frontEdit.setText(content.substring(0, 6));
                // Without this, setText leaves the cursor at the start of the field.
                frontEdit.setSelection(frontEdit.getText().length());

            }
        }
    };

    /**
     * Same capping scheme as frontWatcher, with a 12-character limit for the back field.
     */
    private TextWatcher backWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();

            if (content.length() > 12) {
                ToastUtil.getInstance().showToast("燃气编号格式不正确!");
                backEdit.setText(content.substring(0, 12));
                backEdit.setSelection(backEdit.getText().length());
            }
        }
    };

    /**
     * The presenter's failure callback. It closes the progress indicator that the search opened
     * and shows the message as a toast.
     */
    @Override
    public void showError(String msg)
    {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * The presenter comes from injection, so nothing is stored here.
     */
    @Override
    public void setPresenter(SearchActivityConstract.Presenter presenter) {

    }
}
