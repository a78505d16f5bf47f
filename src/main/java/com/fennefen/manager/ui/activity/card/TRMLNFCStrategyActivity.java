/*
 * Shows the NFC charging guide, opened from the strategy tip link of TRMLNFCActivity, and closes
 * when its toolbar close icon is tapped.
 */
package com.fennefen.manager.ui.activity.card;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.manager.R;

public class TRMLNFCStrategyActivity extends Activity implements View.OnClickListener {

    private TextView toolbarTitle = null;
    private ImageView toolbarClose = null;

    /**
     * Called from onCreate; requestWindowFeature must precede setContentView.
     */
    public void setupView(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nfc_strategy_activity);

        toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.nfc_title_strategy);
        toolbarClose = (ImageView)findViewById(R.id.toolbar_close);
        toolbarClose.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    /**
     * Only the close icon is handled; finish returns to the charge screen underneath.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.toolbar_close){
            finish();
        }
    }
}
