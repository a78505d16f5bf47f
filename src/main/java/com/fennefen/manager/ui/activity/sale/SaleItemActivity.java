/*
 * Entry menu for project marketing, with three choices that each open SaleListActivity filtered by
 * a saleType code. When the stored "project_permission" preference is not "111111", loadData skips
 * the menu: it opens the history list directly and closes itself. Otherwise each menu row click is
 * mapped to its code in jumpActivity, and the back image closes the screen.
 */
package com.fennefen.manager.ui.activity.sale;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.utils.Prefs;

/**
 * Description 项目营销的主页面
 */
public class SaleItemActivity extends BaseActivity implements View.OnClickListener {
    TextView topTitleTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_item);

        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        topTitleTv = (TextView) findViewById(R.id.top_title);

        findViewById(R.id.history_sale_ll).setOnClickListener(this);
        findViewById(R.id.intent_sale_ll).setOnClickListener(this);
        findViewById(R.id.new_sale_ll).setOnClickListener(this);

        findViewById(R.id.top_left_image).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        topTitleTv.setText("项目信息");
        //个人权限
        String pojPermission = Prefs.with(SaleItemActivity.this).get("project_permission");
        //不是111111时直接跳转到项目列表界面
        if (!"111111".equals(pojPermission)) {
            // Goes to the history list, the same code "30" that the history row uses.
            Intent intent = new Intent(SaleItemActivity.this, SaleListActivity.class);
            intent.putExtra("saleType", "30");
            startActivity(intent);
            // Finishing means that pressing Back from the list skips this screen entirely.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_left_image) {
            finish();
        } else {
            // The only other views registered are the three menu rows, so every id that reaches
            // here matches a branch in jumpActivity.
            jumpActivity(v.getId());
        }
    }

    /**
     * history_sale_ll sends "30", intent_sale_ll sends "20" and new_sale_ll sends "10". Unlike the
     * permission redirect, this screen stays open, so Back returns to the menu.
     */
    private void jumpActivity(int id) {
        Intent intent = new Intent(SaleItemActivity.this, SaleListActivity.class);
        if (id == R.id.history_sale_ll) {
            intent.putExtra("saleType", "30");
        } else if (id == R.id.intent_sale_ll) {
            intent.putExtra("saleType", "20");
        } else if (id == R.id.new_sale_ll) {
            intent.putExtra("saleType", "10");
        }
        startActivity(intent);
    }
}
