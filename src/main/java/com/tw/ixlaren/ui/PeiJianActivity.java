/*
 * Shows a searchable, paged list of parts that the user ticks, then passes the ticked parts on to
 * PeiJianInfoActivity and returns that screen's result to its own caller. Context arrives as the
 * "cpc_data" extra and is kept in biz.objData, and every request merges it with the search text
 * and a page number. Requests run through TWDataThread, whose three callbacks (didProcessBegin,
 * doProcessing, didProcessFinish) branch on the INIT_DATA, REFERSH_DATA and LOAD_DATA flags. Row
 * events come back through Mhandler as CHANGE_DATA or PICTURE_DATA messages carrying the row
 * index, and they either toggle a row's selection or show the part's picture.
 */
package com.tw.ixlaren.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.controls.ListViewPlus;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.uiadpter.PeiJianAdapter;
import com.tw.ixlaren.util.TWException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配件选择列表
 *
 */
public class PeiJianActivity extends BaseActivity implements TWDataThread.IDataProcess, ListViewPlus.ListViewPlusListener {
    /**
     * Message codes handled by Mhandler, which the adapter is given; both codes expect msg.obj to
     * be a TWDataInfo whose "vtag" holds the row index as a string.
     */
    public static final int CHANGE_DATA = 4010;
    public static final int PICTURE_DATA = 4011;
    PeiJianAdapter adapter;
    TWBiz biz;
    DisplayImageOptions options;
    EditText search_et;
    TextView tv_other;
    LinearLayout gz_view_ly;
    ImageView gz_view_im;
    /**
     * Page count from the last first-page response; onLoadMore compares it with the adapter's page
     * number to decide whether to fetch more, and LOAD_DATA responses never update it.
     */
    int totalpages;
    ListView listView;
    /**
     * Metadata of the last response with its "resultmap" list removed; it is sent as "items_info"
     * to PeiJianInfoActivity.
     */
    TWDataInfo items_info = new TWDataInfo();

    ListViewPlus plusView;
    /**
     * Flags passed through TWDataThread to pick the branch in each callback; only INIT_DATA drives
     * the progress dialog.
     */
    final int INIT_DATA = 111;
    final int REFERSH_DATA = 112;
    final int LOAD_DATA = 113;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android only accepts window features requested
        // before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gz_view);

        // No placeholder images, memory and disk caching on and EXIF orientation honoured; used
        // when PICTURE_DATA displays a part's picture in gz_view_im.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // initView must run first, because initData starts a request whose callbacks use adapter
        // and search_et, and initListener attaches to views found there.
        initView();
        initData();
        initListener();
    }

    void initView() {
        setTitle(R.string.bill_peijian);
        showTitleBar(true);
        gz_view_im = (ImageView) findViewById(R.id.gz_view_im);
        gz_view_ly = (LinearLayout) findViewById(R.id.gz_view_ly);
        tv_other = (TextView) findViewById(R.id.tv_other);
        search_et = (EditText) findViewById(R.id.search_et);
        adapter = new PeiJianAdapter(this, R.layout.item_peijian_view, Mhandler);
        plusView = (ListViewPlus) findViewById(R.id.listview);
        listView = (ListView) findViewById(R.id.listview1);
        // Only the plain ListView is shown, yet plusView still receives setResultSize and
        // onLoadComplete calls and is registered as the refresh and load-more listener.
        plusView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        tv_other.setVisibility(View.VISIBLE);
        tv_other.setText(R.string.btn_next);
    }

    void initData() {
        biz = TWDict.getPeiJian();
        @SuppressWarnings("unchecked")
        HashMap<String, Object> hm = (HashMap<String, Object>) getIntent().getSerializableExtra("cpc_data");
        TWDataInfo item = new TWDataInfo();
        // The caller's map is copied into a TWDataInfo and stored as biz.objData, which every
        // request and the hand-off to PeiJianInfoActivity merge in; without the extra, biz.objData
        // stays as TWDict.getPeiJian left it.
        if (hm != null) {
            item.putAll(hm);
            hm.clear();
            biz.objData = item;
        }
        // First page load, made while the search box is still empty.
        TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
    }

    void initListener() {
        plusView.setListViewPlusListener(this);
        search_et.setOnEditorActionListener(onEditor);

        // Tapping the enlarged picture hides it and brings the list layout back, undoing the swap
        // done for PICTURE_DATA.
        gz_view_im.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gz_view_im.setVisibility(View.GONE);
                gz_view_ly.setVisibility(View.VISIBLE);

            }
        });

        tv_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // GetSumber holds the ticked rows; with none ticked, a toast stops the user from
                // moving on.
                if (adapter.GetSumber().size() == 0) {
                    Toast.makeText(PeiJianActivity.this, R.string.peijian_err, Toast.LENGTH_LONG).show();
                } else {
                    // Bundles a copy of the context, the response metadata and the ticked rows;
                    // request code 11 is matched in onActivityResult.
                    Intent intent = new Intent(PeiJianActivity.this, PeiJianInfoActivity.class);
                    TWDataInfo item = new TWDataInfo();
                    item.putAll((TWDataInfo) biz.objData);
                    item.put("items_info", items_info);
                    item.put("peijian_item", adapter.GetSumber());
                    intent.putExtra("cpc_data", item);
                    startActivityForResult(intent, 11);
                }

            }
        });
    }

    android.os.Handler Mhandler = new android.os.Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Both cases find the row by parsing "vtag" as an int, so a non-numeric tag throws
            // NumberFormatException.
            TWDataInfo item_map = (TWDataInfo) msg.obj;
            String idx = item_map.getString("vtag");
            TWDataInfo item = (TWDataInfo) adapter.getItem(Integer.parseInt(idx));
            switch (msg.what) {
                case CHANGE_DATA:
                    // Toggles selection: 1 becomes 0, and any other value becomes 1, so a row read
                    // as 0 or 2 ends up ticked.
                    int haschoose = item.getInt("haschoose");
                    if (haschoose == 1) {
                        item.put("haschoose", 0);
                    } else {
                        item.put("haschoose", 1);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case PICTURE_DATA:
                    String picurl = item.getString("picurl");
                    // An empty URL only gives a toast; a non-empty one swaps the list layout for
                    // the picture until the picture is tapped.
                    if (picurl.length() != 0) {
                        gz_view_im.setVisibility(View.VISIBLE);
                        gz_view_ly.setVisibility(View.GONE);
                        imageLoader.displayImage(picurl, gz_view_im, options, null);
                    } else {
                        Toast.makeText(PeiJianActivity.this, R.string.brower_image_no, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    };
    TextView.OnEditorActionListener onEditor = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Fires on the keyboard's search action or on an Enter key event; event is null for
            // plain IME actions, hence the null check.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                String st = search_et.getText().toString();
                // Empty text returns false, leaving the key to default handling; a non-empty
                // search hides the keyboard, reloads from the first page under INIT_DATA and
                // consumes the event.
                if (st.length() != 0) {
                    InputMethodManager imm = (InputMethodManager) PeiJianActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                    TWDataThread.ProcessParams parm = new TWDataThread.ProcessParams(INIT_DATA);
                    TWDataThread.defaultDataThread().runProcess(PeiJianActivity.this, parm);
                    return true;

                }
            }
            return false;

        }

    };

    @Override
    public void didProcessBegin(TWDataThread.ProcessParams params) {
        int flag = params.Flag;
        // The search text is captured here for every flag, so refresh and load-more keep filtering
        // by whatever is in the box when they start.
        params.Data = search_et.getText().toString();
        switch (flag) {
            case INIT_DATA:
                showNewProjAlertDialog();
                break;
        }
    }

    @Override
    public TWException doProcessing(TWDataThread.ProcessParams params) {
        int flag = params.Flag;
        switch (flag) {
            case INIT_DATA:
            case REFERSH_DATA:
                try {
                    TWDataInfo item = new TWDataInfo();
                    // partsname is put before the context is merged, so a "partsname" key in
                    // biz.objData would replace the search text, while pagenumber is put after the
                    // merge and so always wins.
                    item.put("partsname", TWUtil.nvlString(params.Data));
                    item.putAll((TWDataInfo) biz.objData);
                    // INIT_DATA and REFERSH_DATA ask for the adapter's first page and LOAD_DATA
                    // for its next page, always with 20 rows per page.
                    item.put("pagenumber", adapter.fristPagNo());
                    item.put("pagesize", "20");
                    params.Obj = getService().getData(biz.Method, item);
                } catch (TWException ex) {
                    // Errors are returned rather than thrown, so didProcessFinish receives them as
                    // err.
                    return ex;
                }
                break;
            case LOAD_DATA:
                try {
                    TWDataInfo item = new TWDataInfo();
                    item.put("partsname", TWUtil.nvlString(params.Data));
                    item.putAll((TWDataInfo) biz.objData);
                    item.put("pagenumber", adapter.nextPageNo());
                    item.put("pagesize", "20");
                    params.Obj = getService().getData(biz.Method, item);
                } catch (TWException ex) {
                    return ex;
                }
                break;
        }

        return null;
    }

    @Override
    public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {
        int flag = params.Flag;
        switch (flag) {
            case INIT_DATA:
                // Dismissed only for INIT_DATA, matching didProcessBegin, which shows the dialog
                // only for that flag.
                dismissNewProjAlertDialog();
                break;
        }

        if (err != null) {
            showErrorToast(this, err);
        } else {
            switch (flag) {
                case INIT_DATA:
                case REFERSH_DATA:
                    // A first page replaces the adapter data outright; a null response leaves the
                    // old rows and totalpages in place but still reports size 0.
                    items_info = (TWDataInfo) params.Obj;
                    int size = 0;
                    if (items_info != null) {
                        ArrayList<TWDataInfo> lists = (ArrayList<TWDataInfo>) items_info.get("resultmap");
                        if (lists != null) {
                            size = lists.size();
                        }
                        adapter.setData(lists);
                        adapter.notifyDataSetChanged();
                        // Removing the list leaves only the paging metadata in items_info for the
                        // hand-off.
                        items_info.remove("resultmap");
                        if (items_info.containsKey("totalpages")) {
                            totalpages = items_info.getInt("totalpages");
                        } else {
                            totalpages = 0;
                        }
                    }
                    // size is the number of rows on this page, 0 when the response or its list is
                    // null.
                    plusView.setResultSize(size);
                    break;
                case LOAD_DATA:
                    items_info = (TWDataInfo) params.Obj;
                    size = 0;
                    if (items_info != null) {
                        ArrayList<TWDataInfo> lists = (ArrayList<TWDataInfo>) items_info.get("resultmap");
                        // Rebuilds the list as the adapter's current rows followed by the new
                        // page; for example, 20 shown plus 20 loaded gives 40 rows, while
                        // setResultSize gets 20.
                        ArrayList<TWDataInfo> all = new ArrayList<TWDataInfo>();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            all.add((TWDataInfo) adapter.getItem(i));
                        }
                        if (lists != null) {
                            size = lists.size();
                            all.addAll(lists);
                        }
                        adapter.setData(all);
                        adapter.notifyDataSetChanged();
                        items_info.remove("resultmap");
                    }
                    plusView.setResultSize(size);
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 11:
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> hm = (HashMap<String, Object>) data.getExtras().getSerializable("cpc_data");
                    TWDataInfo item = new TWDataInfo();
                    item.putAll(hm);
                    // Only success == 2 passes the result through to the caller and closes this
                    // screen; any other value leaves the user here.
                    if (item.getInt("success") == 2) {
                        callBack(item);
                    }
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void callBack(TWDataInfo item) {
        // Returns the map under the same "cpc_data" key this screen received its input with.
        Intent intent = new Intent();
        intent.putExtra("cpc_data", item);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRefresh() {
        TWDataThread.defaultDataThread().runProcess(this, REFERSH_DATA);
    }

    @Override
    public void onLoadMore() {
        // Stops when the adapter's page equals totalpages, so on page 3 of 3 the footer just
        // completes; otherwise the next page is fetched.
        if (adapter.getPagNo() == totalpages) {
            plusView.onLoadComplete();
        } else {
            TWDataThread.defaultDataThread().runProcess(this, LOAD_DATA);
        }

    }
}
