/*
 * A dialog that can't be cancelled, centred and 95% of the screen wide. Button01 only dismisses
 * it, and Button02 runs the listener passed to the three-argument constructor.
 */
package com.tw.ixlaren.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tw.ixlaren.R;

public class TalkOrderDialog extends Dialog {
	
	public static final int FINISH = 86;
	public static final int CANCEL = 87;
	
	
	Handler mHandler;
	public void setHandler(Handler paramHandler){
		mHandler = paramHandler;
	}
	
    public TalkOrderDialog(Context context)
    {
        super(context);
    }
    
    public TalkOrderDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only this constructor sets onClick2; with the other two, Button02 gets a null listener.
     */
    public TalkOrderDialog(Context context, int theme,View.OnClickListener finishCallBackListener){
    	super(context,theme);
    	onClick2 = finishCallBackListener;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_dialog_view);
		
		// The key listener consumes the first Back press (repeat count 0), and
		// setCancelable(false) blocks cancelling, so the buttons are the way out.
		this.setOnKeyListener(onKeyListener);
		this.setCancelable(false);
		
		Window dialogWindow = this.getWindow();	
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = getWindow().getContext().getResources()
				.getDisplayMetrics().widthPixels;
       
        // E.g. a 1080 px wide display gives 1026 px, since the cast truncates.
        params.width = (int) (params.width * 0.95);             
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);

		findViewById(R.id.Button01).setOnClickListener(onClick);
		findViewById(R.id.Button02).setOnClickListener(onClick2);
		
	}	
	View.OnClickListener onClick2;

    
	OnKeyListener onKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0;
		}
	};

	
	View.OnClickListener onClick1;
	View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) { 
			
			//确定  
			if(v.getId() == R.id.Button01){
				TalkOrderDialog.this.dismiss();
				
			}
			//取消
			else{
				TalkOrderDialog.this.dismiss();
			}
		}
	};
}
