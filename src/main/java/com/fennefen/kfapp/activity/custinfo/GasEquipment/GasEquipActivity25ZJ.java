/*
 * Shows the activity_gas_equip_activity25_zj layout as a plain AppCompatActivity, reading no
 * intent extras and configuring no views afterwards.
 */
package com.fennefen.kfapp.activity.custinfo.GasEquipment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fennefen.kfapp.R;

public class GasEquipActivity25ZJ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_equip_activity25_zj);
    }
}
