/*
 * Shows an about-us page: onCreate inflates the layout, then initView sets the title text and
 * makes the activity the back button's click listener.
 */
package com.garrebex.zhao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrebex.zhao1.R;

public class AboutUsActivity extends Activity implements View.OnClickListener {

	private TextView tv_title;
	private TextView tv_content;
	
	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initView();
	}

	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_titlechild);
		tv_content = (TextView) findViewById(R.id.tv_aboutUs);
		btn_back = (Button) findViewById(R.id.btn_titlechild_back);
		btn_back.setOnClickListener(this);
		tv_title.setText("关于我们");
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so every click closes the page.
		finish();
	}

}
