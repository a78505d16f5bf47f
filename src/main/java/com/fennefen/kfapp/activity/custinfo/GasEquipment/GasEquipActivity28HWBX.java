/*
 * Shows an equipment form and wires its title-bar buttons and date field. setContentView must come
 * before initView, and initView binds every view before setListeners attaches any handler. The
 * date view opens a picker through BaseActivity's showDateSet, the left button goes back, and the
 * right button shows an alert.
 */
package com.fennefen.kfapp.activity.custinfo.GasEquipment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.interfac.Initialize;

public class GasEquipActivity28HWBX extends BaseActivity implements Initialize{

    private Button bar_button_left;
    private Button top_button_right;
    private EditText ed_bxcz;
    private EditText ed_bxws;
    private EditText ed_rqyjms;
    private EditText ed_bz;
    private EditText ed_synx;
    private TextView tv_date_dialog_azsj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_equip_activity28_hwbx);
        // findViewById only searches the layout installed by setContentView, so calling this
        // earlier would leave every field null and make setListeners throw.
        initView();
    }

    @Override
    public void initView() {
        bar_button_left = (Button) findViewById(R.id.bar_button_left);
        top_button_right = (Button) findViewById(R.id.bar_button_right);
        ed_bxcz = (EditText) findViewById(R.id.ed_bxcz);
        ed_bxws = (EditText) findViewById(R.id.ed_bxws);
        ed_rqyjms = (EditText) findViewById(R.id.ed_rqyjms);
        ed_bz = (EditText) findViewById(R.id.ed_bz);
        ed_synx = (EditText) findViewById(R.id.ed_synx);
        tv_date_dialog_azsj = (TextView) findViewById(R.id.tv_date_dialog_azsj);
        initDate();
        // Listeners are attached only after all views are bound, because each handler reads a
        // field assigned above.
        setListeners();
    }

    @Override
    public void initDate() {

    }

    @Override
    public void setListeners() {
        tv_date_dialog_azsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view itself is passed to the inherited showDateSet, which receives
                // the target for the chosen date.
                showDateSet(tv_date_dialog_azsj);
            }
        });

        bar_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        top_button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alert("保存");
            }
        });
    }
}
