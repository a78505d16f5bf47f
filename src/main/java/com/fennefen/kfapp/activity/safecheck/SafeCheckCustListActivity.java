/*
 * Lists the security-check records of one task, rwbh, that fall into the result group chosen by
 * tag, optionally narrowed by text filters from the search screen. onCreate reads tag and rwbh,
 * and onNewIntent replaces tag, rwbh and the four filters when a new intent reaches this instance.
 * Every onResume reruns getData. getData has createCondition build a filtered condition for each
 * group into wc to wc3, then queries with the one for tag when ReadSearch is set, or with the
 * plain group condition otherwise. Tapping a row opens SafeCheckCustCodeActivity with the row's
 * keys, the tapped position and the current filters.
 */
package com.fennefen.kfapp.activity.safecheck;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.adapter.SafeCheckCustAdapter;
import com.fennefen.kfapp.interfac.Initialize;
import com.fennefen.kfapp.utils.LogUtil;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import my.bravito.greendao.SecurityCheckInfo;
import my.bravito.greendao.SecurityCheckInfoDao;

/*按安检结果分类显示的用户列表,支持按查询条件筛选*/
public class SafeCheckCustListActivity extends BaseActivity implements Initialize {

    private Button bt_top_left;
    private TextView tv_top_title;
    private RecyclerView rv_cust_list;
    /**
     * Rows of the last query; null until the first getData, and read by the row listener at tap
     * time.
     */
    private List<SecurityCheckInfo> dataList;
    /**
     * Index of the last tapped row, sent on to the detail screen and used to scroll back to it
     * when the list is rebuilt.
     */
    private int position_click = 0;

    /**
     * ReadSearch is non-null only after the search screen sent its marker; the other four are
     * trimmed filter texts, any of which may be empty.
     */
    private String ReadSearch, custcode, custname, quarterno, add, rwbh;

    /**
     * Result group: 0 shows rows with null Dotype, 1 Dotype "00", 3 any other non-null Dotype
     * except "04", 4 Dotype "04".
     */
    private int tag;
    private Button bar_button_right_2;
    private TextView tv_no_data;

    /**
     * Filtered conditions per group, set by createCondition: wc for tag 0, wc1 for 1, wc2 for 3,
     * wc3 for 4.
     */
    private WhereCondition wc = null;
    private WhereCondition wc1 = null;
    private WhereCondition wc2 = null;
    private WhereCondition wc3 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_check_cust_list);
        // The first launch uses the key "tag"; relaunches from the search screen use "tv_tag"
        // instead, read in onNewIntent.
        tag = getIntent().getIntExtra("tag",0);
        rwbh = getIntent().getStringExtra("rwbh");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Querying here rather than in onCreate refreshes the list on return from the detail or
        // search screen, and picks up fields that onNewIntent set just before.
        getData(tag);
    }

    /**
     * Builds a LIKE condition for each non-empty filter and lets createCondition combine them with
     * the task and group terms. It then adds the condition matching tag to the query and shows the
     * rows. With ReadSearch unset the filters are ignored, and only rwbh and the group decide.
     */
    private void getData(int tag) {

        WhereCondition cond_custcode = null;
        WhereCondition cond_custname = null;
        WhereCondition cond_quarterno = null;
        WhereCondition cond_add = null;


        if (!TextUtils.isEmpty(custcode)) {
            // Wrapping in % makes a substring match: custcode "123" matches both "A1234" and
            // "123".
            cond_custcode =SecurityCheckInfoDao.Properties.Custcode.like("%"+custcode+"%");
        }

        if (!TextUtils.isEmpty(custname)) {
            cond_custname = SecurityCheckInfoDao.Properties.Custname.like("%"+ custname +"%");
        }

        if (!TextUtils.isEmpty(quarterno)) {
            cond_quarterno = SecurityCheckInfoDao.Properties.Quarterno.like("%"+ quarterno +"%");
        }

        if (!TextUtils.isEmpty(add)) {
            cond_add = SecurityCheckInfoDao.Properties.Addr.like("%"+ add +"%");
        }

        // A fresh builder on each call, so conditions from an earlier refresh never pile up.
        QueryBuilder<SecurityCheckInfo> qb = getSecurityCheckInfoDao().queryBuilder();

        // Must run before the branches below, since they read wc to wc3.
        createCondition(cond_custcode, cond_custname, cond_quarterno, cond_add,qb);

        if (tag == 0) {
            if (ReadSearch != null) {
                qb.where(wc).build();

            } else {
                qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                        SecurityCheckInfoDao.Properties.Dotype.isNull()).build();
            }
        } else if (tag == 1) {
            if (ReadSearch != null) {
                qb.where(wc1).build();

            } else {
                qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                        SecurityCheckInfoDao.Properties.Dotype.eq("00")).build();
            }
        } else if (tag == 3) {
            if (ReadSearch != null) {
                qb.where(wc2).build();

            } else {
                // Group 3 requires Dotype present and neither "00" nor "04", so it holds every
                // result not in groups 0, 1 and 4.
                qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                        SecurityCheckInfoDao.Properties.Dotype.isNotNull(),
                        SecurityCheckInfoDao.Properties.Dotype.notEq("00"),
                        SecurityCheckInfoDao.Properties.Dotype.notEq("04")).build();
            }
        } else if (tag == 4) {
            if (ReadSearch != null) {
                qb.where(wc3).build();

            } else {
                qb.where(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                        SecurityCheckInfoDao.Properties.Dotype.eq("04")).build();
            }
        }

        dataList = qb.list();

        initRv();
    }


    /**
     * Binds the views and fills the title bar. It then runs a first initRv while dataList is still
     * null, which adds the row listener once before any adapter exists.
     */
    @Override
    public void initView() {

        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        bar_button_right_2 = (Button) findViewById(R.id.bar_button_right_2);

        tv_top_title = (TextView) findViewById(R.id.titlebar_txt);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);

        rv_cust_list = (RecyclerView) findViewById(R.id.rv_cust_list);

        initDate();
        initRv();
        setListeners();
    }

    @Override
    public void initDate() {
        bt_top_left.setText("返回");
        bt_top_left.setVisibility(View.VISIBLE);
        bar_button_right_2.setVisibility(View.VISIBLE);
        bar_button_right_2.setText("查询");
        // The same group label is also sent to the search screen as its title.
        tv_top_title.setText(getName(tag));
    }

    /**
     * Maps the result group to its label; a tag outside 0, 1, 3 and 4 gives an empty string.
     */
    private String getName(int tag) {

        String name = "";

        switch (tag) {

            case 0:

                name = "未检";

                break;
            case 1:

                name = "合格";

                break;
            case 3:

                name = "其他";

                break;

            case 4:

                name = "到访不遇";

                break;
        }

        return name;
    }

    /**
     * Shows the empty-state text only when a query returned no rows; while dataList is null, as on
     * the first call from initView, it stays hidden. A new adapter is set on each call. The saved
     * tap position is scrolled to only when there are more than five rows: after tapping row 7 of
     * 20, the list reopens around row 7.
     */
    private void initRv() {

        if (dataList != null) {
            if (dataList.size() <= 0) {
                tv_no_data.setVisibility(View.VISIBLE);
            } else {
                tv_no_data.setVisibility(View.GONE);
            }
        } else {
            tv_no_data.setVisibility(View.GONE);
        }

        rv_cust_list.setLayoutManager(new LinearLayoutManager(this));

        SafeCheckCustAdapter adapter = new SafeCheckCustAdapter(R.layout.item_safe_check_cust,
                dataList);

        // Added once: each refresh shows the list anew, and a second listener would open the row again.
        if (rv_cust_list.getAdapter() == null) rv_cust_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View
                    view, int position) {

                // The listener reads dataList when tapped, so although it is added only on the
                // first pass it always indexes the rows of the latest query.
                position_click = position;

                Intent intent = new Intent(SafeCheckCustListActivity.this, SafeCheckCustCodeActivity.class);
                intent.putExtra("rwbh", dataList.get(position).getRwbh());
                intent.putExtra("cust_code", dataList.get(position).getCustcode());
                // Besides the row keys, the current group, tap position and all filter fields are
                // handed on as they are; ReadSearch may be null.
                intent.putExtra("tag", tag);
                intent.putExtra("position", position_click);
                intent.putExtra("ReadSearch",ReadSearch);
                intent.putExtra("custcode",custcode);
                intent.putExtra("custname",custname);
                intent.putExtra("quarterno",quarterno);
                intent.putExtra("add",add);
                baseStartActivity(SafeCheckCustListActivity.this, intent);
            }
        });

        rv_cust_list.setAdapter(adapter);
        if (dataList != null) {
            if (dataList.size() > 5) {
                rv_cust_list.scrollToPosition(position_click);
            }
        }
    }

    @Override
    public void setListeners() {
        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the search screen for the current group and task; the key tv_tag matches what that
        // screen reads and sends back.
        bar_button_right_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SafeCheckCustListActivity.this, SafeCheckSearchActivity.class);
                intent.putExtra("title", getName(tag));
                intent.putExtra("tv_tag", tag);
                intent.putExtra("rwbh", rwbh);
                baseStartActivity(SafeCheckCustListActivity.this, intent);

            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the launching one.
        setIntent(intent);

        ReadSearch = getIntent().getStringExtra("ReadSearch");
        custcode   = getIntent().getStringExtra("custcode");
        custname   = getIntent().getStringExtra("custname");
        quarterno  = getIntent().getStringExtra("quarterno");
        add        = getIntent().getStringExtra("add");
        // Falls back to group 0 when the intent carries no tv_tag.
        tag        = getIntent().getIntExtra("tv_tag", 0);
        rwbh       = getIntent().getStringExtra("rwbh");

        LogUtil.i("custcode:" + custcode + ",custname:" + custname + ",quarterno:" + quarterno + ",add:" + add);

    }


    /**
     * Collects the non-null filter conditions in the order custcode, custname, quarterno, add. For
     * one to four of them, it sets each of wc to wc3 to the AND of the task term, that group's
     * Dotype terms and the filters; the branches differ only in how many list items they pass.
     * With custname and add filled, wc becomes Rwbh = rwbh AND Dotype IS NULL AND custname LIKE
     * AND addr LIKE. With no filter, none of the four fields is assigned.
     */
    private void createCondition(WhereCondition cond_custcode, WhereCondition cond_custname, WhereCondition cond_quarterno, WhereCondition cond_add, QueryBuilder qb) {

        List<WhereCondition> list = new ArrayList<>();
        if (cond_custcode != null) {
            list.add(cond_custcode);
        }

        if (cond_custname !=null) {
            list.add(cond_custname);
        }

        if (cond_quarterno != null) {
            list.add(cond_quarterno);
        }

        if (cond_add != null) {
            list.add(cond_add);
        }

        if (list.size() == 1) {
            wc = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.isNull(),
                    list.get(0));
            wc1 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.eq("00"),
                    list.get(0));
            // Same group 3 terms as the unfiltered query in getData, so filtering only narrows
            // that group.
            wc2 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.isNotNull(),
                    SecurityCheckInfoDao.Properties.Dotype.notEq("00"),
                    SecurityCheckInfoDao.Properties.Dotype.notEq("04"),
                    list.get(0));
            wc3 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.eq("04"),
                    list.get(0));
        } else if (list.size() == 2) {
            wc = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.isNull(),
                    list.get(0),list.get(1));
            wc1 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.eq("00"),
                    list.get(0),list.get(1));
            wc2 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.isNotNull(),
                    SecurityCheckInfoDao.Properties.Dotype.notEq("00"),
                    SecurityCheckInfoDao.Properties.Dotype.notEq("04"),
                    list.get(0),list.get(1));
            wc3 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.eq("04"),
                    list.get(0),list.get(1));
        } else if (list.size() == 3) {
            wc = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.isNull(),
                    list.get(0),list.get(1),list.get(2));
            wc1 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.eq("00"),
                    list.get(0),list.get(1),list.get(2));
            wc2 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.isNotNull(),
                    SecurityCheckInfoDao.Properties.Dotype.notEq("00"),
                    SecurityCheckInfoDao.Properties.Dotype.notEq("04"),
                    list.get(0),list.get(1),list.get(2));
            wc3 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.eq("04"),
                    list.get(0),list.get(1),list.get(2));
        } else if (list.size() == 4) {
            wc = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                     SecurityCheckInfoDao.Properties.Dotype.isNull(),
                    list.get(0),list.get(1),list.get(2),list.get(3));
            wc1 = qb.and( SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.eq("00"),
                    list.get(0),list.get(1),list.get(2),list.get(3));
            wc2 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.isNotNull(),
                    SecurityCheckInfoDao.Properties.Dotype.notEq("00"),
                    SecurityCheckInfoDao.Properties.Dotype.notEq("04"),
                    list.get(0),list.get(1),list.get(2),list.get(3));
            wc3 = qb.and(SecurityCheckInfoDao.Properties.Rwbh.eq(rwbh),
                    SecurityCheckInfoDao.Properties.Dotype.eq("04"),
                    list.get(0),list.get(1),list.get(2),list.get(3));
        }


    }

}
