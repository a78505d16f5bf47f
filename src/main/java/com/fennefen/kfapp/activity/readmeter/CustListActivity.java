/*
 * Lists the customers of one meter-reading volume, filtered by the record type chosen through the
 * tv_tag extra, and lets the user open a customer or start a search. Every onResume re-queries the
 * greenDAO CBCMes table: getDataFromDB runs the plain list, and getSearchDateFromDB runs once
 * onNewIntent has stored a non-null ReadSearch. The search path turns each non-empty field into a
 * LIKE condition, createCondition merges those with the volume and type predicates into wc to wc3,
 * and the tag picks which one runs. Both paths rebuild the adapter and a click handler that opens
 * CustCodeActivity for the clicked customer.
 */
package com.fennefen.kfapp.activity.readmeter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.adapter.CustListAdapter;
import com.fennefen.kfapp.interfac.Initialize;
import com.fennefen.kfapp.utils.LogUtil;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import my.bravito.greendao.CBCMes;
import my.bravito.greendao.CBCMesDao;

public class CustListActivity extends BaseActivity implements Initialize {


    /**
     * Chooses both the title and the record-type filter. Only 0 to 4 are mapped; any other value
     * leaves title null and currecordtype at its last value, which starts as "", so the plain
     * query then matches Currecordtype equal to "".
     */
    private int tag;
    private Button bt_top_left;
    private TextView tv_top_title;
    private TextView tv_no_data;
    private String title;
    private ListView lv_cust;
    /**
     * Type code used by the equality query and passed on to CustCodeActivity. It is reset from tag
     * on every refresh; tags 0 and 3 query with their own predicates, so for them it only travels
     * in the extras.
     */
    String currecordtype = "";
    private String volume_no;
    private Button bar_button_right_2;
    /**
     * Current result list. Both click handlers read this field when the click happens, so a
     * position refers to the list from the latest refresh.
     */
    List<CBCMes> data_cbcmes;
    /**
     * Row last opened from the plain list; getDataFromDB scrolls back to it on the next resume
     * when more than five rows are shown.
     */
    private int position_click = 0;
    /**
     * Search state, all null until onNewIntent copies them from a new intent; while ReadSearch is
     * null, onResume shows the plain list.
     */
    private String ReadSearch;
    private String custcode;
    private String custname;
    private String quarterno;
    private String add;
    private String biaobh;


    /**
     * Search predicates built by createCondition: wc is unread with a null type, wc1 is unread
     * with type "04", wc2 is an exact type, wc3 is "other". They are cleared on each search and
     * only built when at least one search field is non-empty.
     */
    WhereCondition wc = null;
    WhereCondition wc1 = null;
    WhereCondition wc2 = null;
    WhereCondition wc3 = null;

    /**
     * initTitle must run before initView because initDate copies title into the title bar; no
     * query runs here, the first one waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_list);

        tag = getIntent().getIntExtra("tv_tag", 0);
        volume_no = getIntent().getStringExtra("volume_no");
        initTitle(tag);
        initView();
    }


    /**
     * Re-queries each time the screen returns to the front, so the list reflects the database at
     * that moment; the search path stays selected until a later intent arrives without ReadSearch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ReadSearch == null) {
            getDataFromDB(tag);
        } else {
            getSearchDateFromDB();
        }
    }


    /**
     * Maps the tag to a type code, queries rows of volume_no sorted by volume order, then meter
     * sequence, then address, and rebuilds the list view and its click handler.
     */
    private void getDataFromDB(int tag) {
        if (tag == 0) {
            currecordtype = "";
        } else if (tag == 1) {
            currecordtype = "01";
        } else if (tag == 2) {
            currecordtype = "02";
        } else if (tag == 3) {
            currecordtype = "03";
        } else if (tag == 4) {
            currecordtype = "11";
        }

        QueryBuilder<CBCMes> qb = getCBCMesDao().queryBuilder();
        // Tag 0 matches rows of this volume whose type is null or "04"; tag 3 matches any non-null
        // type other than 01, 02, 11 and 04, so "03" and any other code land there.
        if (tag == 0) {
            //未抄
            qb.whereOr(
                    qb.and(CBCMesDao.Properties.Volumeno.eq(volume_no),
                            CBCMesDao.Properties.Currecordtype.isNull()),
                    qb.and(CBCMesDao.Properties.Volumeno.eq(volume_no),
                            CBCMesDao.Properties.Currecordtype.eq("04"))

            ).orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr)
                    .build();
        } else if (tag == 3) {
            //其他
            qb.where(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.isNotNull(),
                    CBCMesDao.Properties.Currecordtype.notEq("01"),
                    CBCMesDao.Properties.Currecordtype.notEq("02"),
                    CBCMesDao.Properties.Currecordtype.notEq("11"),
                    CBCMesDao.Properties.Currecordtype.notEq("04")
            ).orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr)
                    .build();
        } else {
            // Tags 1, 2 and 4, and any unmapped tag, match the exact type code set above.
            qb.where(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.eq(currecordtype)
            ).orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr)
                    .build();
        }


        // Runs the query on the UI thread, since this is reached from onResume.
        data_cbcmes = qb.list();

        // Only an empty list shows the no-data label; a null list falls to the else branch and
        // hides it.
        if (data_cbcmes != null && data_cbcmes.size() <= 0) {
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.GONE);
        }

        // A fresh adapter is set on every refresh, which puts the list back at the top, hence the
        // setSelection call that follows.
        lv_cust.setAdapter(new CustListAdapter(this, data_cbcmes));

        // With five rows or fewer no jump is made; for example, after opening row 12 of 30 and
        // coming back, the list is scrolled to row 12.
        if (data_cbcmes != null && data_cbcmes.size() > 5) {
            lv_cust.setSelection(position_click);
        }
        //点击列表跳转到用户信息界面
        lv_cust.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Saved before leaving so the next onResume can restore this row.
                position_click = position;
                Intent intent = new Intent(CustListActivity.this, CustCodeActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("currecordtype", currecordtype);
                intent.putExtra("volume_no", volume_no);
                // position indexes data_cbcmes directly; the adapter was built from the same list,
                // so the order matches.
                intent.putExtra("cust_code", data_cbcmes.get(position).getCustcode());
                baseStartActivity(CustListActivity.this, intent);
            }
        });

    }


    /**
     * Search counterpart of getDataFromDB: builds LIKE filters from the stored search fields,
     * narrows the same three type selections with them, and wires a click handler that also
     * forwards the search fields.
     */
    private void getSearchDateFromDB() {

        if (tag == 0) {
            currecordtype = "";
        } else if (tag == 1) {
            currecordtype = "01";
        } else if (tag == 2) {
            currecordtype = "02";
        } else if (tag == 3) {
            currecordtype = "03";
        } else if (tag == 4) {
            currecordtype = "11";
        }

        WhereCondition cond_custcode = null;
        WhereCondition cond_custname = null;
        WhereCondition cond_quarterno = null;
        WhereCondition cond_add = null;
        WhereCondition cond_biaobh = null;

        // Each non-empty field becomes a substring match, for example custname "li" becomes
        // Custname LIKE "%li%"; null and "" are both skipped. biaobh filters Meterno and add
        // filters Addr.
        if (!TextUtils.isEmpty(custcode)) {
            cond_custcode = CBCMesDao.Properties.Custcode.like("%" + custcode + "%");
        }
        if (!TextUtils.isEmpty(custname)) {
            cond_custname = CBCMesDao.Properties.Custname.like("%" + custname + "%");
        }
        if (!TextUtils.isEmpty(quarterno)) {
            cond_quarterno = CBCMesDao.Properties.Quarterno.like("%" + quarterno + "%");
        }
        if (!TextUtils.isEmpty(add)) {
            cond_add = CBCMesDao.Properties.Addr.like("%" + add + "%");
        }
        if (!TextUtils.isEmpty(biaobh)) {
            cond_biaobh = CBCMesDao.Properties.Meterno.like("%" + biaobh + "%");
        }


        QueryBuilder<CBCMes> qb = getCBCMesDao().queryBuilder();

        // Must run before the branch below, which reads wc to wc3; qb is passed only so
        // createCondition can combine conditions with qb.and, which builds a condition without
        // applying it.
        createCondition(cond_custcode, cond_custname, cond_quarterno, cond_add, cond_biaobh, qb);

        if (tag == 0) {
            // wc and wc1 are always built together, so checking wc covers both; if every search
            // field was empty, wc is null and the unfiltered tag 0 query runs instead.
            if (ReadSearch != null && wc != null) {
                qb.whereOr(wc, wc1)
                        .orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr)
                        .build();
            } else {
                //未抄
                qb.whereOr(
                        qb.and(CBCMesDao.Properties.Volumeno.eq(volume_no),
                                CBCMesDao.Properties.Currecordtype.isNull()),
                        qb.and(CBCMesDao.Properties.Volumeno.eq(volume_no),
                                CBCMesDao.Properties.Currecordtype.eq("04"))
                ).orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr)
                        .build();
            }
        } else if (tag == 3) {
            //其他
            if (ReadSearch != null && wc3 != null) {
                // wc3 holds the same type checks as the fallback below plus the search filters.
                qb.where(wc3)
                        .orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr)
                        .build();
            } else {
                qb.where(
                        CBCMesDao.Properties.Volumeno.eq(volume_no),
                        CBCMesDao.Properties.Currecordtype.isNotNull(),
                        CBCMesDao.Properties.Currecordtype.notEq("01"),
                        CBCMesDao.Properties.Currecordtype.notEq("02"),
                        CBCMesDao.Properties.Currecordtype.notEq("11"),
                        CBCMesDao.Properties.Currecordtype.notEq("04")
                ).orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr)
                        .build();
            }
        } else {
            // wc2 uses the currecordtype set at the top of this method for the current tag.
            if (ReadSearch != null && wc2 != null) {
                qb.where(wc2)
                        .orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr)
                        .build();
            } else {
                qb.where(
                        CBCMesDao.Properties.Volumeno.eq(volume_no),
                        CBCMesDao.Properties.Currecordtype.eq(currecordtype)
                ).orderAsc(CBCMesDao.Properties.Volumeorder, CBCMesDao.Properties.Meterseq, CBCMesDao.Properties.Addr)
                        .build();
            }
        }

        data_cbcmes = qb.list();

        if (data_cbcmes != null && data_cbcmes.size() <= 0) {
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.GONE);
        }

        // No setSelection is made on this path, so the list starts at the top after each search
        // refresh.
        lv_cust.setAdapter(new CustListAdapter(this, data_cbcmes));
        //点击列表跳转到用户信息界面
        lv_cust.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CustListActivity.this, CustCodeActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("currecordtype", currecordtype);
                intent.putExtra("volume_no", volume_no);
                intent.putExtra("cust_code", data_cbcmes.get(position).getCustcode());
                // The search fields travel with the clicked customer's code so the next screen
                // receives the current search.
                intent.putExtra("ReadSearch", ReadSearch);
                intent.putExtra("custcode", custcode);
                intent.putExtra("custname", custname);
                intent.putExtra("quarterno", quarterno);
                intent.putExtra("add", add);
                intent.putExtra("biaobh", biaobh);
                baseStartActivity(CustListActivity.this, intent);
            }
        });
    }

    /**
     * Titles for tags 0 to 4; any other tag leaves title null.
     */
    private void initTitle(int tag) {
        if (tag == 0) {
            title = "未抄";
        } else if (tag == 1) {
            title = "实抄";
        } else if (tag == 2) {
            title = "估表";
        } else if (tag == 3) {
            title = "其他";
        } else if (tag == 4) {
            title = "到访不遇";
        }
    }


    /**
     * Views are looked up before initDate and setListeners use them, so this order must hold.
     */
    @Override
    public void initView() {
        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        bar_button_right_2 = (Button) findViewById(R.id.bar_button_right_2);
        tv_top_title = (TextView) findViewById(R.id.titlebar_txt);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        lv_cust = (ListView) findViewById(R.id.lv_cust);
        initDate();
        setListeners();
    }

    @Override
    public void initDate() {
        bt_top_left.setText("返回");
        bt_top_left.setVisibility(View.VISIBLE);
        bar_button_right_2.setVisibility(View.VISIBLE);
        tv_top_title.setText(title);
        bar_button_right_2.setText("查询");
    }

    @Override
    public void setListeners() {
        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opens ReadSearchActivity with this screen's title, tag and volume; this activity reads
        // search fields only in onNewIntent.
        bar_button_right_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustListActivity.this, ReadSearchActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("tv_tag", tag);
                intent.putExtra("volume_no", volume_no);
                baseStartActivity(CustListActivity.this, intent);
            }
        });
    }


    /**
     * Android calls this before the onResume that follows when a running instance receives a new
     * intent, so the fields set here drive that resume's query.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Without setIntent, getIntent would keep returning the intent that first started the
        // activity.
        setIntent(intent);
        ReadSearch = getIntent().getStringExtra("ReadSearch");
        custcode = getIntent().getStringExtra("custcode");
        custname = getIntent().getStringExtra("custname");
        quarterno = getIntent().getStringExtra("quarterno");
        add = getIntent().getStringExtra("add");
        biaobh = getIntent().getStringExtra("biaobh");
        // tag and volume_no are replaced too, becoming 0 and null when the new intent lacks them.
        tag = getIntent().getIntExtra("tv_tag", 0);
        volume_no = getIntent().getStringExtra("volume_no");

        LogUtil.i("custcode:" + custcode + ",custname:" + custname + ",quarterno:" + quarterno + ",add:" + add + ",biaobh:" + biaobh);
    }

    /**
     * Collects the non-null filters in a fixed order and builds wc to wc3 from them. It branches
     * on the count because qb.and takes two fixed conditions plus varargs. For example, two
     * filters gives and(volume, type, f0, f1). With no filters, all four are left null.
     */
    private void createCondition(WhereCondition cond_custcode, WhereCondition cond_custname, WhereCondition cond_quarterno, WhereCondition cond_add, WhereCondition cond_biaobh, QueryBuilder qb) {
        // Filters are added in the fixed order custcode, custname, quarterno, add, biaobh, so an
        // index depends on which ones are present.
        List<WhereCondition> list = new ArrayList<>();
        // Cleared first so a search with fewer or no filters cannot reuse conditions from the
        // previous one.
        wc = null;
        wc1 = null;
        wc2 = null;
        wc3 = null;

        if (cond_custcode != null) {
            list.add(cond_custcode);
        }
        if (cond_custname != null) {
            list.add(cond_custname);
        }
        if (cond_quarterno != null) {
            list.add(cond_quarterno);
        }
        if (cond_add != null) {
            list.add(cond_add);
        }
        if (cond_biaobh != null) {
            list.add(cond_biaobh);
        }
        // For one filter, say custcode "12", wc becomes volume equal AND type null AND Custcode
        // LIKE "%12%", and the other three follow the same pattern.
        if (list.size() == 1) {
            wc = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.isNull(),
                    list.get(0)
            );
            wc1 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.eq("04"),
                    list.get(0)
            );
            wc2 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.eq(currecordtype),
                    list.get(0)
            );
            // wc3 carries the five type checks of the tag 3 plain query plus the filters.
            wc3 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.isNotNull(),
                    CBCMesDao.Properties.Currecordtype.notEq("01"),
                    CBCMesDao.Properties.Currecordtype.notEq("02"),
                    CBCMesDao.Properties.Currecordtype.notEq("11"),
                    CBCMesDao.Properties.Currecordtype.notEq("04"),
                    list.get(0)
            );
        } else if (list.size() == 2) {

            wc = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.isNull(),
                    list.get(0), list.get(1)
            );
            wc1 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.eq("04"),
                    list.get(0), list.get(1)
            );
            wc2 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.eq(currecordtype),
                    list.get(0), list.get(1)
            );
            wc3 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.isNotNull(),
                    CBCMesDao.Properties.Currecordtype.notEq("01"),
                    CBCMesDao.Properties.Currecordtype.notEq("02"),
                    CBCMesDao.Properties.Currecordtype.notEq("11"),
                    CBCMesDao.Properties.Currecordtype.notEq("04"),
                    list.get(0), list.get(1)
            );

        } else if (list.size() == 3) {

            wc = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.isNull(),
                    list.get(0), list.get(1), list.get(2)
            );
            wc1 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.eq("04"),
                    list.get(0), list.get(1), list.get(2)
            );
            wc2 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.eq(currecordtype),
                    list.get(0), list.get(1), list.get(2)
            );
            wc3 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.isNotNull(),
                    CBCMesDao.Properties.Currecordtype.notEq("01"),
                    CBCMesDao.Properties.Currecordtype.notEq("02"),
                    CBCMesDao.Properties.Currecordtype.notEq("11"),
                    CBCMesDao.Properties.Currecordtype.notEq("04"),
                    list.get(0), list.get(1), list.get(2)
            );

        } else if (list.size() == 4) {

            wc = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.isNull(),
                    list.get(0), list.get(1), list.get(2), list.get(3)
            );
            wc1 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.eq("04"),
                    list.get(0), list.get(1), list.get(2), list.get(3)
            );
            wc2 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.eq(currecordtype),
                    list.get(0), list.get(1), list.get(2), list.get(3)
            );
            wc3 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.isNotNull(),
                    CBCMesDao.Properties.Currecordtype.notEq("01"),
                    CBCMesDao.Properties.Currecordtype.notEq("02"),
                    CBCMesDao.Properties.Currecordtype.notEq("11"),
                    CBCMesDao.Properties.Currecordtype.notEq("04"),
                    list.get(0), list.get(1), list.get(2), list.get(3)
            );

        } else if (list.size() == 5) {

            wc = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.isNull(),
                    list.get(0), list.get(1), list.get(2), list.get(3), list.get(4)
            );
            wc1 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.eq("04"),
                    list.get(0), list.get(1), list.get(2), list.get(3), list.get(4)
            );
            wc2 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.eq(currecordtype),
                    list.get(0), list.get(1), list.get(2), list.get(3), list.get(4)
            );
            wc3 = qb.and(
                    CBCMesDao.Properties.Volumeno.eq(volume_no),
                    CBCMesDao.Properties.Currecordtype.isNotNull(),
                    CBCMesDao.Properties.Currecordtype.notEq("01"),
                    CBCMesDao.Properties.Currecordtype.notEq("02"),
                    CBCMesDao.Properties.Currecordtype.notEq("11"),
                    CBCMesDao.Properties.Currecordtype.notEq("04"),
                    list.get(0), list.get(1), list.get(2), list.get(3), list.get(4)
            );
        }
    }
}
