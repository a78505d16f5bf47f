/*
 * Shows a web page built from the "cpc_str" intent extra inside a WebView and finishes with a
 * result once the page or the user closes it. initData turns the extra into a query URL and loads
 * it. Page scripts reach JSInterface as "twapp", whose calls parse the JSON argument with parseObj
 * and pareArray, keep it in json_info and pass it to callBack. callBack adds pay_finish = 1 and
 * returns the data under "cpc_str". The back button and back key return whatever json_info holds
 * at that moment.
 */
package com.tw.ixlaren.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebQRCodeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	final String mimeType = "text/html";
	final String encoding = "utf-8";
 	
    final int MSG_BACK = 1;
    final int MSG_START = 2;
    final int MSG_SHOW = 3;
    final int MSG_PROGRESS = 4;
    
    protected WebView mWebView = null;
    String sourceUrl = "";
    String mobile = "";
    /**
     * Last object sent by closeWinAndRefresh or paySuccess; it stays null until then, and callBack
     * replaces null with an empty object.
     */
    TWDataInfo json_info;
    
    ImageView iv_back;
    /**
     * String form of the "sta_yue" value; "0" selects the id-based query in initData, any other
     * value the amount-based one.
     */
    public String order_type="";
    public String order_id="";
    
	@Override
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void onCreate(Bundle savedInstanceState) { 
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_qrcode_view);
		
		((TextView)findViewById(R.id.tv_other)).setVisibility(View.INVISIBLE);
		
		iv_back = (ImageView)findViewById(R.id.iv_back);
		
		WebView wv = (WebView) findViewById(R.id.web_page);
		WebSettings setting = wv.getSettings();
		setting.setJavaScriptEnabled(true);
		// 不用缓存
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 拓展支持
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setUseWideViewPort(true);

		wv.setWebViewClient(new MyWebViewClient(this));
		// Keeps the progress dialog up while a page loads and dismisses it once progress reaches
		// 100.
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					dismissNewProjAlertDialog();
				} else {
					showNewProjAlertDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// Must be set before initData, which loads the URL through mWebView.
		mWebView = wv;

		// Page scripts call these methods as twapp.paySuccess(json) and so on.
		wv.addJavascriptInterface(new JSInterface(), "twapp");
		
		initData();
		initListent();
	}

	private void initListent(){
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
		
	/**
	 * A null argument becomes an empty object, so the result always carries pay_finish = 1; the
	 * result is set before finish() so the caller receives it.
	 */
	public void callBack(TWDataInfo str){
		if(str==null){
			str = new TWDataInfo();
		}
		
		str.put("pay_finish", 1);
		Intent intent = new Intent();
		intent.putExtra("cpc_str", str);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void back(){//实体按键也会调用
		callBack(json_info);
	}	
	
    /**
     * Back-key presses are consumed here without calling super. Only the first down event (repeat
     * count 0) calls back(), so holding the key does not finish twice.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() == 0) {
            	back();
            }
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
	
    /**
     * With sta_yue 0 and plugin_url "pay.jhtml", the URL becomes
     * "pay.jhtml?id=<intent_id>&type=0&u=...&comid=...&language=...". A URL not ending in ".jhtml"
     * gets the same parameters joined with "&", since it is taken to carry a query already. A
     * non-zero type sends amt and mobile instead of id. Without the extra, the activity just
     * finishes.
     */
    void initData() {
    	@SuppressWarnings("unchecked")
		HashMap<String, Object> hm = (HashMap<String, Object>) getIntent().getSerializableExtra("cpc_str");	
    	if(hm!=null){
    		TWDataInfo info = new TWDataInfo();
    		info.putAll(hm);
    		order_type = info.getInt("sta_yue")+"";
    		mobile = info.getString("mobile");
    		order_id = info.getString("intent_id");
    		String plugin_url = info.getString("plugin_url");
    		if(order_type.equals("0")){
    			if(plugin_url.endsWith(".jhtml"))
    				sourceUrl = plugin_url+String.format("?id=%s&type=%s&u=%s&comid=%s&language=%s",order_id,order_type,TWService.getInstance().getConfig().UserId,TWService.getInstance().getConfig().ComPanyId,TWService.getInstance().getConfig().Language);
    			else 
    				sourceUrl = plugin_url+String.format("&id=%s&type=%s&u=%s&comid=%s&language=%s",order_id,order_type,TWService.getInstance().getConfig().UserId,TWService.getInstance().getConfig().ComPanyId,TWService.getInstance().getConfig().Language);
    		}else {
    			if(plugin_url.endsWith(".jhtml"))
    				sourceUrl = plugin_url+String.format("?type=%s&u=%s&comid=%s&amt=%s&mobile=%s&language=%s",order_type,TWService.getInstance().getConfig().UserId,TWService.getInstance().getConfig().ComPanyId,info.getString("amt"),mobile,TWService.getInstance().getConfig().Language);
    			else 
    				sourceUrl = plugin_url+String.format("&type=%s&u=%s&comid=%s&amt=%s&mobile=%s&language=%s",order_type,TWService.getInstance().getConfig().UserId,TWService.getInstance().getConfig().ComPanyId,info.getString("amt"),mobile,TWService.getInstance().getConfig().Language);
    		}
    		mWebView.loadUrl(sourceUrl);
    	}else {
    		finish();
    	}
    }
    
    
	@Override
	public void onRefresh() {
		// Reloads whatever page is showing now, which may differ from sourceUrl after in-page
		// navigation.
		mWebView.loadUrl(mWebView.getUrl());
	}
	
	class MyWebViewClient extends WebViewClient {
		WebQRCodeActivity mActivity;

		public MyWebViewClient(WebQRCodeActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Puts the loaded page's title on the activity after each load.
			setTitle(view.getTitle());
			showTitleBar(false);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	callBack(json_info);
        } 
        return super.onKeyDown(keyCode, event);
    }
    
    
    /**
     * Each method catches its own exceptions, so malformed JSON from the page is only printed and
     * the activity stays open.
     */
    public final class JSInterface {
		// 供JS调用,显示提示信息
		@JavascriptInterface
		public void showString(String jsonData) {
			try {
				// Only the "msg" field is toasted.
				TWDataInfo info = parseObj(jsonData);
				String msg = info.getString("msg");
				String type = info.getString("type");
				Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 供JS调用,关闭页面并返回结果
		@JavascriptInterface
		public void closeWinAndRefresh(String jsonData) {
			try {
				// Stored in json_info before callBack, so the field and the returned result hold
				// the same object.
				json_info = parseObj(jsonData);
				callBack(json_info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		
		// 供JS调用,支付成功后返回结果
		@JavascriptInterface
		public void paySuccess(String jsonData) {
			try {
				json_info = parseObj(jsonData);
				callBack(json_info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}			
    }
    
	/**
	 * Null or empty text returns null. Keys are lower-cased. Arrays go through pareArray and are
	 * kept only when non-empty, and nested objects are parsed recursively. Every other value is
	 * stored as a string, skipping JSON null and the literal text "null". For example
	 * {"Msg":"ok","N":1,"X":null} gives msg="ok", n="1".
	 */
	public TWDataInfo parseObj(String str) throws Exception {
		TWDataInfo hash_obj = null;
		if (str != null && str.length() != 0) {
			JSONObject jObj = new JSONObject(str);
			hash_obj = new TWDataInfo();
			Object obj;
			for (@SuppressWarnings("unchecked")
			Iterator<String> it = jObj.keys(); it.hasNext();) {
				String key = it.next();
				obj = jObj.get(key);
				if (obj instanceof JSONArray) {
					List tmpList = pareArray((JSONArray) obj);
					if (tmpList != null && tmpList.size() != 0) {
						hash_obj.put(key.toLowerCase(), tmpList);
					}
				} else if (obj instanceof JSONObject) {
					if (obj != null) {
						hash_obj.put(key.toLowerCase(),
								parseObj((JSONObject) obj));
					}
				} else {
					String value = jObj.get(key).toString();
					if (value == null || value.equals("null")) {
					} else{hash_obj.put(key.toLowerCase(), value);}
				}
			}
		}
		return hash_obj;

	}

	/**
	 * Every element is read as a JSONObject, so a non-object element throws and aborts the whole
	 * parse. Empty objects are skipped. For example [{"a":1},{}] gives a one-item list, while an
	 * empty or null array gives null and the caller drops the key.
	 */
	public List pareArray(JSONArray arry) throws Exception {
		ArrayList listCont = null;
		int size = 0;
		if (arry != null) {
			size = arry.length();
		}
		if (size != 0) {
			listCont = new ArrayList();
			for (int i = 0; i < size; i++) {
				JSONObject jobj = arry.getJSONObject(i);
				int lineSize = 0;
				if (jobj != null) {
					lineSize = jobj.length();
				}
				if (lineSize != 0) {
					TWDataInfo hm = new TWDataInfo();
					// Converts the element back to text so the string parser applies the same key
					// and value rules.
					hm = parseObj(jobj.toString());
					listCont.add(hm);
				}
			}
		}

		return listCont;
	}
	
	/**
	 * Same rules as the string version, taking an already parsed object; a null object returns
	 * null.
	 */
	public TWDataInfo parseObj(JSONObject jObj) throws Exception {
		TWDataInfo hash_obj =null;
		if (jObj != null) {
			hash_obj = new TWDataInfo();
			Object obj;
			for (@SuppressWarnings("unchecked")
			Iterator<String> it = jObj.keys(); it.hasNext();) {
				String key = it.next();
				obj = jObj.get(key);
				if (obj instanceof JSONArray) {
					List tmpList = pareArray((JSONArray) obj);
					if (tmpList != null && tmpList.size() != 0) {
						hash_obj.put(key.toLowerCase(), tmpList);
					}
				} else if (obj instanceof JSONObject) {
					if (obj != null) {
						hash_obj.put(key.toLowerCase(),
								parseObj((JSONObject) obj));
					}
				} else {
					String value = jObj.get(key).toString();
					if (value == null || value.equals("null")) {
					} else
						hash_obj.put(key.toLowerCase(), value);
				}
			}
		}
		return hash_obj;

	}
	
	
}
