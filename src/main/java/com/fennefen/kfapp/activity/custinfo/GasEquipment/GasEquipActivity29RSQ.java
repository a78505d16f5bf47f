/*
 * Shows a fixed layout with no bound views or handlers, extending AppCompatActivity directly
 * instead of BaseActivity.
 */
package com.fennefen.kfapp.activity.custinfo.GasEquipment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fennefen.kfapp.R;

public class GasEquipActivity29RSQ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_equip_activity29_rsq);
    }
}
