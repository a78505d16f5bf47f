/*
 * Shows the result of a submitted test from Intent extras: a pass or fail image and message chosen
 * by "result", and the score taken from "scroe". One button opens CheckAnswerActivity for the same
 * paperheaderid and closes this screen; the other only closes it.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.ixlaren.R;

public class TestDetailsActivity extends BaseActivity {

	private ImageView img;
	private TextView tv_score ,tv_content;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_test_details);
		this.initView();
		this.initData();
		this.initListener();
	}
	/**
	 * 初始化UI
	 */
	public void initView(){
		intent=this.getIntent();
		this.setTitle(R.string.test_details);
		this.showTitleBar(true);
		img=(ImageView) this.findViewById(R.id.img);
		tv_score=(TextView) this.findViewById(R.id.tv_score);
		tv_content=(TextView) this.findViewById(R.id.tv_content);
	}
	public void initData(){
		// "0" means failed and any other value means passed. If the "result" extra is missing,
		// getStringExtra returns null, and equals then throws NullPointerException.
		if(intent.getStringExtra("result").equals("0")){
			img.setImageDrawable(getResources().getDrawable(R.drawable.tijiao_pic_fail));
			tv_score.setText(intent.getStringExtra("scroe"));
			tv_content.setText("非常遗憾，您未通过考试");
		}else{
			img.setImageDrawable(getResources().getDrawable(R.drawable.tijiao_pic_pass));
			tv_score.setText(intent.getStringExtra("scroe"));
			tv_content.setText("恭喜，您已成功通过考试");
		}
		
	}
	/**
	 * 初始化事件
	 */
	public void initListener(){
		this.findViewById(R.id.btn_answer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(TestDetailsActivity.this, CheckAnswerActivity.class);
				// Forwards the paperheaderid that TestActivity put in this screen's Intent.
				it.putExtra("paperheaderid", TestDetailsActivity.this.getIntent().getStringExtra("paperheaderid"));
				TestDetailsActivity.this.startActivityForResult(it, 123);
				TestDetailsActivity.this.finish();
				
			}
		});
       this.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TestDetailsActivity.this.finish();
				
			}
		});
	}

}
