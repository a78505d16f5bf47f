/*
 * Shows one searched gas customer, passed in as a CustInfoBean, and drives the card-opening flow
 * from that screen. loadData turns the environment flag, status code and card number into a status
 * label and decides whether the open-fire button is visible. Tapping that button asks the
 * presenter to query the customer again by custCode. searchReturn then refreshes the shared fields
 * and, if the button is still visible, opens MainCardTypeDialog with this activity as listener.
 * The dialog choices set mainCardType, meterType and checkedCardType, and goOpenCard reads those
 * fields to start an issue screen, or the IoT path sends an open request whose outcome reaches
 * initIotOpen.
 */
package com.fennefen.manager.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;
import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CardTypeSelectBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.presenter.SearchResultActivityPresenter;
import com.fennefen.manager.presenter.constract.SearchResultActivityConstract;
import com.fennefen.manager.ui.activity.card.LeIssueActivity;
import com.fennefen.manager.ui.activity.card.TRMLIssueActivity;
import com.fennefen.manager.ui.adapter.CardSelectAdapter;
import com.fennefen.manager.utils.MyTextWatcher;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.utils.Utils;
import com.fennefen.manager.wigdet.MainCardTypeDialog;
import com.fennefen.manager.wigdet.dialog.BaseNiceDialog;
import com.fennefen.manager.wigdet.dialog.DialogViewHolder;
import com.fennefen.manager.wigdet.dialog.NiceDialog;
import com.fennefen.manager.wigdet.dialog.ViewConvertListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SearchResultActivity extends BaseActivity implements SearchResultActivityConstract.View, View.OnClickListener {

    /**
     * Injected in onCreate, before setupView and loadData run; its replies come back through
     * searchReturn, initIotOpen or showError.
     */
    @Inject
    SearchResultActivityPresenter mPresenter;
    ImageView leftBack;
    TextView searchKeyTxt;
    ImageView deleteKeyImage;
    RecyclerView resultRecycler;
    TextView searchName;
    TextView searchStatus;
    TextView appointDate;
    TextView gasCode;
    TextView gasCardType;
    TextView userAddress;
    TextView userPhoneTv;
    Button contactUserBtn;
    Button openFireBtn;

    private String searchKey;
    /**
     * Customer bean from the launching intent; searchReturn still reads its environment flag and
     * mobile after a fresh query.
     */
    private CustInfoBean dataBean;
    private String custName;
    /**
     * Set first from the intent bean, then overwritten by searchReturn; it keys the re-query, the
     * IoT open request and the issue bundle.
     */
    private String custCode;
    private String price;
    /**
     * meterSeq, address and envir are filled only by searchReturn, so they stay null until a
     * re-query succeeds.
     */
    private String meterSeq;
    private String address;
    private String envir;
    /**
     * Bottom sub-type dialog; assigned only in showSelectDialog, whose close and go buttons
     * dismiss it via onClick.
     */
    private Dialog mSelectDialog;
    private String userMobile;
    /**
     * Holds a display label after loadData or searchReturn, but the card-type click cases replace
     * it with "1" or "12" before goOpenCard sends it on.
     */
    private String meterType;
    private RecyclerView typeSelectRecycler;
    private List<CardTypeSelectBean> cardTypeList;
    private CardSelectAdapter adapter;
    private String mainCardType;
    /**
     * Sub-card code from the bottom dialog; 0 is the code of the preselected first entry, and
     * showSelectDialog resets it to 0.
     */
    private int checkedCardType = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Injection comes before loadData because loadData and the clicks need views bound by
        // setupView and, later, mPresenter.
        getBaseComponent(this).inject(this);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        leftBack = findViewById(R.id.left_back);
        searchKeyTxt = findViewById(R.id.search_key_txt);
        deleteKeyImage = findViewById(R.id.search_delete_iv);
        resultRecycler = findViewById(R.id.result_recycler);
        searchName = findViewById(R.id.search_name);
        searchStatus = findViewById(R.id.search_status);
        appointDate = findViewById(R.id.user_date);
        gasCode = findViewById(R.id.gas_code);
        gasCardType = findViewById(R.id.gas_card_type);
        userAddress = findViewById(R.id.user_address);
        userPhoneTv = findViewById(R.id.user_phone);
        contactUserBtn = findViewById(R.id.btn_contact_user);
        openFireBtn = findViewById(R.id.btn_open_fire);
        // Contact button is hidden for two factory values of Entrance.mCurFactory and shown for
        // every other.
        contactUserBtn.setVisibility(Entrance.mCurFactory == EnumFactory.FTY_HANGTIANPOS ||
                Entrance.mCurFactory == EnumFactory.FTY_POS_SM ? View.GONE : View.VISIBLE);
        leftBack.setOnClickListener(this);
        deleteKeyImage.setOnClickListener(this);
        contactUserBtn.setOnClickListener(this);
        openFireBtn.setOnClickListener(this);
        searchKeyTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One handler serves this screen, the bottom select dialog and MainCardTypeDialog, since
        // each registers this activity as its click listener.
        switch (view.getId()) {
            case R.id.left_back:
            case R.id.search_delete_iv:
                finish();
                break;
            case R.id.btn_contact_user:
                // Guard repeats the disabled state set in loadData, so an empty mobile never
                // reaches the dialer.
                if (TextUtils.isEmpty(userMobile)) {
                    ToastUtil.getInstance().showToast("用户电话未填写！");
                    return;
                }
                Utils.callPhoneNum(this, userMobile);
                break;
            case R.id.btn_open_fire:
                // Progress stays up until searchReturn or showError dismisses it.
                showProgress();
                mPresenter.searchGasUser(custCode);
                break;
            case R.id.search_key_txt:
                onBackPressed();
                break;
            case R.id.left_back_image:
                // left_back_image and btn_go_open exist only in the bottom dialog, so these cases
                // run after showSelectDialog has assigned mSelectDialog.
                mSelectDialog.dismiss();
                break;
            case R.id.btn_go_open:
                mSelectDialog.dismiss();
                goOpenCard();
                break;
            case R.id.card_gas_cpu:
                // This type does not open directly; it first asks for a sub-card type, and
                // btn_go_open later calls goOpenCard.
                mainCardType = "2800";
                meterType = "1";
                showSelectDialog();
                break;
            case R.id.card_ht_ic:
                // Goes straight to the issue screen, so checkedCardType keeps whatever value it
                // already holds (0 unless a sub-type was picked earlier).
                mainCardType = "2700";
                meterType = "1";
                goOpenCard();
                break;
            case R.id.card_ht_temperature:
                mainCardType = "4500";
                meterType = "12";
                goOpenCard();
                break;
            case R.id.card_iot_open:
                showIotDialog();
                break;
        }
    }

    //IOT开卡弹框
    private void showIotDialog() {
        NiceDialog.init().setLayoutId(R.layout.dialog_iot_open).setConvertListener(new ViewConvertListener() {
            @Override
            protected void convertView(DialogViewHolder holder, final BaseNiceDialog dialog) {
                holder.getView(R.id.close_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                holder.getView(R.id.open_cancel_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                final TextView openSureTv = (TextView) holder.getView(R.id.open_sure_tv);
                final EditText imeiEdit = (EditText) holder.getView(R.id.open_imei_edit);
                imeiEdit.addTextChangedListener(new MyTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Confirm is enabled and styled only at exactly 16 characters, e.g. 15
                        // leaves it disabled and 16 enables it; the check counts untrimmed text
                        // while the sent value is trimmed.
                        openSureTv.setClickable(s.length() == 16);
                        openSureTv.setSelected(s.length() == 16);
                    }
                });
                openSureTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request is sent before the dialog closes; its result reaches
                        // initIotOpen.
                        iotCardOpen(imeiEdit.getText().toString().trim());
                        dialog.dismiss();
                    }
                });
            }
        }).setMargin(40).setOutCancel(false).show(getSupportFragmentManager());
    }

    //开卡请求
    private void iotCardOpen(String inputCardNo) {
        showProgress();
        // Body carries two keys, custCode and cardNo.
        Map<String, String> pramMap = new HashMap<>();
        pramMap.put("custCode", custCode);
        pramMap.put("cardNo", inputCardNo);
        mPresenter.iotOpen(pramMap);
    }

    //跳转开卡页面
    private void goOpenCard() {
        // ManagerApp.mCurrentType equal to 4 picks LeIssueActivity, and any other value picks
        // TRMLIssueActivity.
        Class<?> openClass = ManagerApp.mCurrentType == 4 ? LeIssueActivity.class : TRMLIssueActivity.class;
        Intent intent = new Intent(this, openClass);
        Bundle bundle = new Bundle();
        bundle.putString("custcode", custCode);
        // gascount is always "0" here; subcardtype is the sub-card code as text, e.g. 21 becomes
        // "21".
        bundle.putString("gascount", "0");
        bundle.putString("custname", custName);
        bundle.putString("address", address);
        bundle.putString("metertype", meterType);
        bundle.putString("price", price);
        bundle.putString("maincardtype", mainCardType);
        bundle.putString("subcardtype", String.valueOf(checkedCardType));
        bundle.putString("envir", envir);
        bundle.putString("meterSeq", meterSeq);
        // The target reads all values from one nested Bundle stored under the key "bundle".
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    private void showSelectDialog() {
        // A new dialog and list are built on each call, so an earlier pick is discarded.
        mSelectDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_select_dialog, null);
        root.findViewById(R.id.left_back_image).setOnClickListener(this);
        root.findViewById(R.id.btn_go_open).setOnClickListener(this);
        typeSelectRecycler = (RecyclerView) root.findViewById(R.id.type_choose_recycler);
        setCardTypeData();
        // Reset matches the preselected first entry (code 0), so confirming without a tap opens
        // with sub-type 0.
        checkedCardType = 0;
        typeSelectRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeSelectRecycler.setLayoutManager(layoutManager);
        adapter = new CardSelectAdapter(this, cardTypeList);
        typeSelectRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new CardSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Selection is exclusive, e.g. tapping position 3 selects only that entry and sets
                // checkedCardType to 21.
                for (int i = 0; i < cardTypeList.size(); i++) {
                    if (i == position) {
                        cardTypeList.get(i).setSelected(true);
                    } else {
                        cardTypeList.get(i).setSelected(false);
                    }
                }
                checkedCardType = cardTypeList.get(position).getCardType();
                adapter.notifyDataSetChanged();
            }
        });
        mSelectDialog.setContentView(root);
        Window dialogWindow = mSelectDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Dialog spans the full screen width and sits at the bottom edge.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) uses an UNSPECIFIED spec, so the height becomes the content's natural
        // height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mSelectDialog.show();
    }

    private void setCardTypeData() {
        // Seven labelled sub-types with codes 0, 11, 12, 21, 22, 31 and 32; only the first starts
        // selected.
        cardTypeList = new ArrayList<>();
        cardTypeList.add(new CardTypeSelectBean("普通CPU卡", 0, true));
        cardTypeList.add(new CardTypeSelectBean("航天蓝牙表", 11, false));
        cardTypeList.add(new CardTypeSelectBean("航天物联网表", 12, false));
        cardTypeList.add(new CardTypeSelectBean("威星蓝牙表", 21, false));
        cardTypeList.add(new CardTypeSelectBean("威星物联网表", 22, false));
        cardTypeList.add(new CardTypeSelectBean("华通蓝牙表", 31, false));
        cardTypeList.add(new CardTypeSelectBean("华通物联网表", 32, false));
    }

    @Override
    protected void loadData() {
        // The caller must supply a CustInfoBean under "DataBean"; it is read below without a null
        // check.
        dataBean = (CustInfoBean) getIntent().getSerializableExtra("DataBean");
        searchKey = getIntent().getStringExtra("SearchKey");
        searchKeyTxt.setText(searchKey);
        custName = dataBean.getCustName();
        searchName.setText(custName);
        String custStatus = dataBean.getCustStatus();
        String cardNo = dataBean.getCardNo();
        // With environment "1", each status 01, 02, 09 or 11 gets a label that depends on whether
        // a card number exists. The button shows only when it is empty, e.g. status "02" with no
        // card shows 待点火待开卡 and the button.
        if ("1".equals(dataBean.getEnvir())) {
            if (TextUtils.isEmpty(cardNo) && "01".equals(custStatus)) {
                searchStatus.setText("已点火待开卡");
                openFireBtn.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(cardNo) && "01".equals(custStatus)) {
                searchStatus.setText("已完成");
                openFireBtn.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(cardNo) && "02".equals(custStatus)) {
                searchStatus.setText("待点火待开卡");
                openFireBtn.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(cardNo) && "02".equals(custStatus)) {
                searchStatus.setText("已开卡待点火");
                openFireBtn.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(cardNo) && "09".equals(custStatus)) {
                searchStatus.setText("待点火待开卡");
                openFireBtn.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(cardNo) && "09".equals(custStatus)) {
                searchStatus.setText("已开卡待点火");
                openFireBtn.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(cardNo) && "11".equals(custStatus)) {
                searchStatus.setText("待报装待开卡");
                openFireBtn.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(cardNo) && "11".equals(custStatus)) {
                searchStatus.setText("已开卡待报装");
                openFireBtn.setVisibility(View.GONE);
            } else {
                // Statuses 05, 06, 07 and 10 get their own labels, other codes keep the layout
                // text, and the button is hidden in all these cases.
                if ("05".equals(custStatus)) {
                    searchStatus.setText("拆除户");
                } else if ("06".equals(custStatus)) {
                    searchStatus.setText("报停户");
                } else if ("07".equals(custStatus)) {
                    searchStatus.setText("封停户");
                } else if ("10".equals(custStatus)) {
                    searchStatus.setText("非系统客户");
                }
                openFireBtn.setVisibility(View.GONE);
            }
        } else {
            // Outside environment "1", the button can appear only for status 01 or 04 without a
            // card; codes other than the five listed change neither the label nor the button.
            if ("01".equals(custStatus)) {
                searchStatus.setText(TextUtils.isEmpty(cardNo) ? "已点火待开卡" : "已完成");
                openFireBtn.setVisibility(TextUtils.isEmpty(cardNo) ? View.VISIBLE : View.GONE);
            } else if ("02".equals(custStatus)) {
                searchStatus.setText("停用");
                openFireBtn.setVisibility(View.GONE);
            } else if ("03".equals(custStatus)) {
                searchStatus.setText("已建址待开户");
                openFireBtn.setVisibility(View.GONE);
            } else if ("04".equals(custStatus)) {
                searchStatus.setText("已开户待点火");
                openFireBtn.setVisibility(TextUtils.isEmpty(cardNo) ? View.VISIBLE : View.GONE);
            } else if ("09".equals(custStatus)) {
                searchStatus.setText("销户");
                openFireBtn.setVisibility(View.GONE);
            }
        }
        custCode = dataBean.getCustCode();
        // An empty price becomes "0", so the issue bundle always has a number-like value.
        price = TextUtils.isEmpty(dataBean.getPrice()) ? "0" : dataBean.getPrice();
        gasCode.setText(String.format(getString(R.string.user_gas_code), custCode));
        // Meter type "01" runs after the status branches and hides the button whatever they
        // decided.
        if ("01".equals(dataBean.getMetertype())) {
            gasCardType.setText(String.format(getString(R.string.user_card_type), "普表"));
            meterType = "普表";
            openFireBtn.setVisibility(View.GONE);
        } else if ("02".equals(dataBean.getMetertype())) {
            gasCardType.setText(String.format(getString(R.string.user_card_type), "IC卡表"));
            meterType = "IC卡表";
        }
        userAddress.setText(String.format(getString(R.string.gas_user_address), dataBean.getAddress()));
        userPhoneTv.setText(String.format(getString(R.string.user_telephone), dataBean.getMobile()));
        userMobile = dataBean.getMobile();
        // Disabled and selected rather than hidden, so the button stays in the layout when no
        // mobile is on file.
        if (TextUtils.isEmpty(dataBean.getMobile())) {
            contactUserBtn.setClickable(false);
            contactUserBtn.setSelected(true);
        }
    }

    @Override
    public void searchReturn(BaseDataBean<CustInfoBean> response) {
        dismissProgress();
        // A response without data only closes the progress; the screen keeps its previous values.
        if (response.getData() != null) {
            CustInfoBean data = response.getData();
            custName = data.getCustName();
            custCode = data.getCustCode();
            address = data.getAddress();
            meterType = data.getMetertype();
            price = TextUtils.isEmpty(data.getPrice()) ? "0" : data.getPrice();
            meterSeq = data.getId();
            envir = data.getEnvir();
            // Phone number and environment branch still come from the intent bean; card number and
            // status come from the fresh data.
            userMobile = dataBean.getMobile();
            userAddress.setText(String.format(getString(R.string.gas_user_address), address));
            userPhoneTv.setText(String.format(getString(R.string.user_telephone),dataBean.getMobile()));
            gasCode.setText(String.format(getString(R.string.user_gas_code), custCode));
            if ("01".equals(data.getMetertype())) {
                gasCardType.setText(String.format(getString(R.string.user_card_type), "普表"));
                meterType = "普表";
                openFireBtn.setVisibility(View.GONE);
            } else if ("02".equals(data.getMetertype())) {
                gasCardType.setText(String.format(getString(R.string.user_card_type), "IC卡表"));
                meterType = "IC卡表";
            }
            // Unlike loadData, this status check runs after the meter-type check, so it sets the
            // button's final visibility. Its fallback hides the button but keeps the old label.
            if ("1".equals(dataBean.getEnvir())) {
                if (TextUtils.isEmpty(data.getCardNo()) && "01".equals(data.getCustStatus())) {
                    searchStatus.setText("已点火待开卡");
                    openFireBtn.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(data.getCardNo()) && "01".equals(data.getCustStatus())) {
                    searchStatus.setText("已完成");
                    openFireBtn.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(data.getCardNo()) && "02".equals(data.getCustStatus())) {
                    searchStatus.setText("待点火待开卡");
                    openFireBtn.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(data.getCardNo()) && "02".equals(data.getCustStatus())) {
                    searchStatus.setText("已开卡待点火");
                    openFireBtn.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(data.getCardNo()) && "09".equals(data.getCustStatus())) {
                    searchStatus.setText("待点火待开卡");
                    openFireBtn.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(data.getCardNo()) && "09".equals(data.getCustStatus())) {
                    searchStatus.setText("已开卡待点火");
                    openFireBtn.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(data.getCardNo()) && "11".equals(data.getCustStatus())) {
                    searchStatus.setText("待报装待开卡");
                    openFireBtn.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(data.getCardNo()) && "11".equals(data.getCustStatus())) {
                    searchStatus.setText("已开卡待报装");
                    openFireBtn.setVisibility(View.GONE);
                } else {
                    openFireBtn.setVisibility(View.GONE);
                }
            } else {
                if ("01".equals(data.getCustStatus())) {
                    searchStatus.setText(TextUtils.isEmpty(data.getCardNo()) ? "已点火待开卡" : "已完成");
                    openFireBtn.setVisibility(TextUtils.isEmpty(data.getCardNo()) ? View.VISIBLE : View.GONE);
                } else if ("02".equals(data.getCustStatus())) {
                    searchStatus.setText("停用");
                    openFireBtn.setVisibility(View.GONE);
                } else if ("03".equals(data.getCustStatus())) {
                    searchStatus.setText("已建址待开户");
                    openFireBtn.setVisibility(View.GONE);
                } else if ("04".equals(data.getCustStatus())) {
                    searchStatus.setText("已开户待点火");
                    openFireBtn.setVisibility(TextUtils.isEmpty(data.getCardNo()) ? View.VISIBLE : View.GONE);
                } else if ("09".equals(data.getCustStatus())) {
                    searchStatus.setText("销户");
                    openFireBtn.setVisibility(View.GONE);
                }
            }
            // The card-type dialog opens only when the refreshed state still allows opening; its
            // clicks return to onClick.
            if (openFireBtn.getVisibility() == View.VISIBLE) {
                MainCardTypeDialog mainCardTypeDialog = new MainCardTypeDialog(this, envir);
                mainCardTypeDialog.setOnClickListener(this);
                mainCardTypeDialog.show();
            }
        }
    }

    @Override
    public void setPresenter(SearchResultActivityConstract.Presenter presenter) {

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
    public void initIotOpen(BaseDataBean response) {
        // Status 1 closes the screen after the success toast; any other status shows the server
        // message and stays.
        if (response.getStatus() == 1) {
            ToastUtil.getInstance().showToast("开卡成功");
            finish();
        } else {
            ToastUtil.getInstance().showToast(response.getMessage());
        }
    }

    @Override
    public void showError(String msg) {
        // Closes the progress opened before the request, then shows the message.
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }
}
