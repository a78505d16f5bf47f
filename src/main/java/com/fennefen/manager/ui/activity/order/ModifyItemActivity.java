/*
 * Lets the user add, edit or delete one charge item and hands the result back to the calling
 * screen. If the launching intent carries a "dataBean" extra, the form is prefilled and the save
 * and delete buttons are shown; otherwise only the add button appears. Every button click builds a
 * new MaterialInfoBean from the current inputs. It returns the bean under "bean" with a "dataType"
 * code (0 add, 1 save, 2 delete) via RESULT_OK and closes. onClick stores the trimmed inputs in
 * fields before checkNull reads them, so that order must hold.
 */
package com.fennefen.manager.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.MaterialInfoBean;
import com.fennefen.manager.utils.StringUtils;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.wigdet.MoneyEditText;
import com.fennefen.manager.wigdet.NumberAddView;

public class ModifyItemActivity extends BaseActivity implements View.OnClickListener {
    EditText payItemName;
    EditText payItemUnit;
    MoneyEditText itemMaterialCost;
    MoneyEditText itemServiceCost;
    Button addPayItemBtn;
    LinearLayout modifyBtnLinear;
    NumberAddView countView;
    TextView mToolbarTitle;
    Toolbar mToolbar;
    Button saveItemBtn;

    /**
     * Trimmed input values captured by the last onClick; checkNull reads these instead of the
     * views.
     */
    private String itemName;
    private String itemUnit;
    private String itemMaterialPrice;
    private String itemServicePrice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_item);
        // loadData fills the views that setupView looks up, so setupView must run first.
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        payItemName = (EditText) findViewById(R.id.pay_item_name);
        payItemUnit = (EditText) findViewById(R.id.pay_item_unit);
        itemMaterialCost = (MoneyEditText) findViewById(R.id.pay_item_material_cost);
        itemServiceCost = (MoneyEditText) findViewById(R.id.pay_item_service_cost);
        addPayItemBtn = (Button) findViewById(R.id.add_pay_item);
        modifyBtnLinear = (LinearLayout) findViewById(R.id.modify_btn_linear);
        countView = (NumberAddView) findViewById(R.id.material_count_view);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        saveItemBtn = (Button) findViewById(R.id.save_pay_item);
        addPayItemBtn.setOnClickListener(this);
        saveItemBtn.setOnClickListener(this);
        // The delete button is wired here but never stored in a field. Its visibility follows
        // modifyBtnLinear, which loadData shows only in edit mode.
        findViewById(R.id.delete_pay_item).setOnClickListener(this);

        mToolbarTitle.setText("收费项目");
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {
        // Both money inputs get the same limit of 20000 through setMax before any values are
        // filled in.
        itemMaterialCost.setMax(20000);
        itemServiceCost.setMax(20000);
        // The presence of this extra picks the mode: non-null means editing an existing item, null
        // means adding a new one.
        MaterialInfoBean dataBean = (MaterialInfoBean) getIntent().getSerializableExtra("dataBean");
        if (dataBean != null) {
            modifyBtnLinear.setVisibility(View.VISIBLE);
            addPayItemBtn.setVisibility(View.GONE);
            payItemName.setText(dataBean.getItemName());
            payItemUnit.setText(dataBean.getItemUnit());
            itemMaterialCost.setText(dataBean.getItemCost());
            itemServiceCost.setText(dataBean.getServiceCost());
            countView.setAmount(dataBean.getItemQuantity());
            // In edit mode the save button starts out selected and clickable, because the
            // prefilled fields already hold data.
            saveItemBtn.setSelected(true);
            saveItemBtn.setClickable(true);
        } else {
            modifyBtnLinear.setVisibility(View.GONE);
            addPayItemBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The bean is built from the current inputs before the button is known, so add, save and
        // delete all return what is on screen.
        Intent intent = new Intent();
        itemName = payItemName.getText().toString().trim();
        itemUnit = payItemUnit.getText().toString().trim();
        itemMaterialPrice = itemMaterialCost.getText().toString().trim();
        itemServicePrice = itemServiceCost.getText().toString().trim();
        int amount = countView.getAmount();
        MaterialInfoBean materialInfoBean = new MaterialInfoBean();
        materialInfoBean.setItemName(itemName);
        materialInfoBean.setItemUnit(itemUnit);
        materialInfoBean.setItemCost(itemMaterialPrice);
        materialInfoBean.setServiceCost(itemServicePrice);
        materialInfoBean.setItemQuantity(amount);
        switch (view.getId()) {
            case R.id.add_pay_item:
                // Validation failure only shows a toast; the screen stays open and no result is
                // set.
                if (checkNull()) {
                    ToastUtil.getInstance().showToast("添加有误, 请检查输入项！");
                } else {
                    intent.putExtra("dataType", 0);
                    intent.putExtra("bean", materialInfoBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.save_pay_item:
                if (checkNull()) {
                    ToastUtil.getInstance().showToast("保存有误，请检查输入项！");
                } else {
                    intent.putExtra("dataType", 1);
                    intent.putExtra("bean", materialInfoBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            // Delete skips checkNull. The returned bean carries the current field values, which
            // the user may have edited since the screen opened.
            case R.id.delete_pay_item:
                intent.putExtra("dataType", 2);
                intent.putExtra("bean", materialInfoBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes back without calling setResult, so the caller gets the
        // default canceled result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true, meaning invalid, when the name or unit is empty, or when StringUtils.isZero
     * flags both prices. One non-zero price is enough for the prices to pass.
     */
    private boolean checkNull() {
        return TextUtils.isEmpty(itemName) || TextUtils.isEmpty(itemUnit) || (StringUtils.isZero
                (itemMaterialPrice) && StringUtils.isZero(itemServicePrice));
    }
}
