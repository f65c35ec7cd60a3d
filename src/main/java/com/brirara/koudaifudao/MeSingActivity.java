/*
 * Shows an editable signature field pre-filled from SignConstants.instance.Sign. The back and
 * submit views get listeners built from this activity, and through it they can reach the public
 * signEditText.
 */
package com.brirara.koudaifudao;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import unnamed.BackClickListener6;
import unnamed.SignConstants;
import unnamed.SubmitClickListener;

public class MeSingActivity extends BaseActivity {
	
	
    public EditText signEditText;  
    ImageView submitView;
    ImageButton backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView adds content, so this call has
    	// to stay above it.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.me_sign);
    	
    	signEditText = (EditText)findViewById(R.id.singeidt);
    	
    	signEditText.setText(SignConstants.instance.Sign);
    	submitView =  (ImageView)findViewById(R.id.me_sing_submit);
    	backButton = (ImageButton) findViewById(R.id.back);
    	
    	backButton.setOnClickListener(new BackClickListener6(this));
    	submitView.setOnClickListener(new SubmitClickListener(this));
    	
    }

}
