package com.tw.ixlaren.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * An agreement page (use agreement, privacy terms) of the portal: the "title" extra's map gives
 * its "url" and its title "title1".
 */
public class AgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<?, ?> page = (HashMap<?, ?>) getIntent().getSerializableExtra("title");
        setTitle(String.valueOf(page.get("title1")));
        WebView web = new WebView(this);
        setContentView(web);
        web.loadUrl(String.valueOf(page.get("url")));
    }
}
