package com.fennefen.manager.ui.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fennefen.manager.R;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;

import java.util.HashMap;

/**
 * 待办工单详情：在工单详情上加处理、取消、转派和追加备注。处理完成（RESULT_OK）后返回列表刷新。
 */
public class TaskDetailActivity extends OrderDetailActivity implements View.OnClickListener {
    private static final int REQUEST_DISPOSE = 0x601;

    @Override
    protected int layoutId() {
        return R.layout.activity_task_detail;
    }

    @Override
    protected void setupView() {
        super.setupView();
        toolbarTitle.setText("任务详情");
        findViewById(R.id.dispose_order_btn).setOnClickListener(this);
        findViewById(R.id.cancel_order_btn).setOnClickListener(this);
        findViewById(R.id.change_person_btn).setOnClickListener(this);
        findViewById(R.id.add_remark_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dispose_order_btn) {
            Intent intent = new Intent(this, DisposeOrderActivity.class);
            intent.putExtra("orderInfo", orderInfo);
            startActivityForResult(intent, REQUEST_DISPOSE);
        } else if (id == R.id.cancel_order_btn) {
            new AlertDialog.Builder(this).setMessage("确定取消该工单吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgress();
                            mPresenter.cancelPaper(orderInfo.getPaperId(), Prefs.with(TaskDetailActivity.this).get("realName"));
                        }
                    }).show();
        } else if (id == R.id.change_person_btn) {
            inputDialog("转派给（工号）", new OnInput() {
                @Override
                public void onInput(String text) {
                    mPresenter.changeDoPersonOfPapers(orderInfo.getPaperId(), text);
                }
            });
        } else if (id == R.id.add_remark_btn) {
            inputDialog("追加备注", new OnInput() {
                @Override
                public void onInput(String text) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("paperId", orderInfo.getPaperId());
                    map.put("memo", text);
                    map.put("userName", Prefs.with(TaskDetailActivity.this).get("realName"));
                    map.put("envir", "1");
                    mPresenter.addRemarkContent(map);
                }
            });
        }
    }

    private interface OnInput {
        void onInput(String text);
    }

    private void inputDialog(String title, final OnInput onInput) {
        final EditText editText = new EditText(this);
        new AlertDialog.Builder(this).setTitle(title).setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            ToastUtil.getInstance().showToast("输入不能为空");
                            return;
                        }
                        showProgress();
                        onInput.onInput(text);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DISPOSE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
