/*
 * Captures a handwritten signature and returns the path where it was saved. The path is built from
 * the service config's media path and the "id" extra. OK saves the drawing and returns its path as
 * "cpc_str", cancel finishes without a result, and the third button clears the pad.
 */
package com.tw.ixlaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.view.SignatureView;

import java.io.File;
import java.io.IOException;

public class SignatureActivity extends BaseActivity implements OnClickListener {

	private SignatureView signature_view;
	private TextView tv_ok;
	private TextView tv_cancel;
	private TextView tv_write;
	private String mSavePath;
	private String id_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		// Joined directly with "signature" below, so this media path must already end with a
		// separator.
		mSavePath = TWService.getInstance().getConfig().getMediaPath();
		id_2 = getIntent().getStringExtra("id");
		initView();
	}

	private void initView() {
		signature_view = (SignatureView) this
				.findViewById(R.id.signature_view);
		tv_ok = (TextView) this.findViewById(R.id.tv_ok);
		tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
		tv_write = (TextView) this.findViewById(R.id.tv_write);
		tv_ok.setOnClickListener(SignatureActivity.this);
		tv_cancel.setOnClickListener(SignatureActivity.this);
		tv_write.setOnClickListener(SignatureActivity.this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_ok) {
			// Saving is allowed only after the pad has been drawn on; otherwise a toast asks for a
			// signature.
			if (signature_view.getTouched()) {
				try {
					File file = new File(mSavePath+"signature");
					// Creates the "signature" folder on first use so that save can write the file
					// into it.
					if (!file.exists()) {
						file.mkdir();
					}
					signature_view.save(mSavePath+"signature/sign_" + id_2
							+ ".jpg", true, 10);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.putExtra("cpc_str", signature_view.getSavePath());
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(SignatureActivity.this, R.string.sinature_re,
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.tv_cancel) {
			// Finishing without setResult leaves the caller with RESULT_CANCELED.
			finish();
		} else if (v.getId() == R.id.tv_write) {
			signature_view.clear();
		}

	}
}
