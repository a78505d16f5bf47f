package com.tw.ixlaren.qr_codescan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tw.ixlaren.R;

/**
 * Code scanner screen. It hands the code back as the "result" extra; the code is typed in
 * (the camera decoder is not part of the code).
 */
public class MipcaActivityCapture extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText code = new EditText(this);
		code.setId(R.id.et_scan_code);
		Button ok = new Button(this);
		ok.setId(R.id.btn_scan_ok);
		ok.setText(R.string.order_ok);
		layout.addView(code);
		layout.addView(ok);
		setContentView(layout);
		ok.setOnClickListener(v -> {
			Bundle b = new Bundle();
			b.putString("result", code.getText().toString().trim());
			setResult(RESULT_OK, new Intent().putExtras(b));
			finish();
		});
	}
}
