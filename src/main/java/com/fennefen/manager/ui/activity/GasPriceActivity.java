/*
 * Shows a tiered gas price breakdown: up to three tiers, each with a unit price, a gas quantity
 * and a tier amount, plus the cycle's total gas used. loadData reads a list of StepGasPriceBean
 * from the "priceList" extra and the used quantity from "QtyUsed", then loadTxt fills the tier
 * rows. The stored preference "isClosed" decides how the rows are filled. For "0" or "1", entries
 * go to tiers by position and their numbers are reformatted; otherwise each entry goes to the tier
 * named by its zone id and is shown as received.
 */
package com.fennefen.manager.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.StepGasPriceBean;
import com.fennefen.manager.utils.Prefs;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 气价明细
 */

public class GasPriceActivity extends BaseActivity {

    TextView toolbarTitle;
    Toolbar mToolbar;
    TextView step1UnitPrice;
    TextView step1GasCount;
    TextView step1Price;
    TextView step2UnitPrice;
    TextView step2GasCount;
    TextView step2Price;
    TextView step3UnitPrice;
    TextView step3GasCount;
    TextView step3Price;
    TextView cycleGasCount;

    private ArrayList<StepGasPriceBean> priceList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_price);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_tb);
        step1UnitPrice = (TextView) findViewById(R.id.step1_unit_price);
        step1GasCount = (TextView) findViewById(R.id.step1_gas_count);
        step1Price = (TextView) findViewById(R.id.step1_price);
        step2UnitPrice = (TextView) findViewById(R.id.step2_unit_price);
        step2GasCount = (TextView) findViewById(R.id.step2_gas_count);
        step2Price = (TextView) findViewById(R.id.step2_price);
        step3UnitPrice = (TextView) findViewById(R.id.step3_unit_price);
        step3GasCount = (TextView) findViewById(R.id.step3_gas_count);
        step3Price = (TextView) findViewById(R.id.step3_price);
        cycleGasCount = (TextView) findViewById(R.id.cycle_gas_count);

        toolbarTitle.setText("气价明细");

        // Making the toolbar the action bar is what routes its home button to
        // onOptionsItemSelected.
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void loadData() {

        priceList = (ArrayList<StepGasPriceBean>) getIntent().getSerializableExtra("priceList");
        String gasQtyUsed = getIntent().getStringExtra("QtyUsed");

        // The QtyUsed string is put into the cycle_gas_count resource format; if the extra is
        // missing, the text null appears.
        cycleGasCount.setText(String.format(getString(R.string.cycle_gas_count), gasQtyUsed));

        // With a null or empty list, the tier rows keep whatever text the layout gives them.
        if(priceList != null && priceList.size() > 0) {
            /*气价*/
            loadTxt(priceList);
        }
    }

    private void loadTxt(ArrayList<StepGasPriceBean> priceList) {

        String isClosed = Prefs.with(this).get("isClosed");

        // Two fixed decimals: "2.5" shows as 2.50, and "3.456" as 3.46.
        DecimalFormat df = new DecimalFormat("0.00");

        if("0".equals(isClosed) || "1".equals(isClosed)) {
            // Entry 0 fills tier 1, entry 1 tier 2 and entry 2 tier 3. Entries past the third are
            // ignored, and missing ones leave their rows untouched. A price or amount that is not
            // a number makes parseDouble throw.
            if(priceList.size() >= 1) {

                step1UnitPrice.setText(df.format(Double.parseDouble(priceList.get(0).getGasPrice())));
                step1GasCount.setText(priceList.get(0).getQty());
                step1Price.setText(df.format(Double.parseDouble(priceList.get(0).getTieredAmount())));
            }
            if(priceList.size() >= 2) {
                step2UnitPrice.setText(df.format(Double.parseDouble(priceList.get(1).getGasPrice())));
                step2GasCount.setText(priceList.get(1).getQty());
                step2Price.setText(df.format(Double.parseDouble(priceList.get(1).getTieredAmount())));
            }
            if(priceList.size() >= 3) {
                step3UnitPrice.setText(df.format(Double.parseDouble(priceList.get(2).getGasPrice())));
                step3GasCount.setText(priceList.get(2).getQty());
                step3Price.setText(df.format(Double.parseDouble(priceList.get(2).getTieredAmount())));
            }
        } else {

            // Each entry is placed by its zone id 1, 2 or 3, whatever its list position. Other ids
            // are skipped, and a later entry with the same id overwrites an earlier one.
            for(int i=0; i<priceList.size(); i++) {
                if("1".equals(priceList.get(i).getZoneid())) {
                    step1UnitPrice.setText(priceList.get(i).getGasPrice());
                    step1GasCount.setText(priceList.get(i).getQty());
                    step1Price.setText(priceList.get(i).getTieredAmount());
                } else if("2".equals(priceList.get(i).getZoneid())) {
                    step2UnitPrice.setText(priceList.get(i).getGasPrice());
                    step2GasCount.setText(priceList.get(i).getQty());
                    step2Price.setText(priceList.get(i).getTieredAmount());
                } else if("3".equals(priceList.get(i).getZoneid())) {
                    step3UnitPrice.setText(priceList.get(i).getGasPrice());
                    step3GasCount.setText(priceList.get(i).getQty());
                    step3Price.setText(priceList.get(i).getTieredAmount());
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen and consumes the event; any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            /*返回按鈕*/
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

}
