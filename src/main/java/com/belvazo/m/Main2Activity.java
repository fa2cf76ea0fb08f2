package com.belvazo.m;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.syvalia.tlzg.R;

/**
 * Forwards the launching intent's data URI, flags and "data" extra to the "sy1.main" action when
 * the button is tapped, then closes itself.
 */
public class Main2Activity extends Activity {
	Intent intent=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		Button button=findViewById(R.id.button);
		 intent = new Intent("sy1.main");
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URI is copied only when present; flags and the "data" extra are always put,
				// and the extra may be null.
				if (getIntent().getData()!=null) {
					intent.putExtra("squc_uri", getIntent().getData().toString());
					Log.e("uccc",getIntent().getData().toString());
				}
				
				intent.putExtra("squc_flag", getIntent().getFlags());
				Log.e("uccc",""+getIntent().getFlags());
				intent.putExtra("data", getIntent().getStringExtra("data"));
				Log.e("uccc",""+getIntent().getStringExtra("data"));
				startActivity(intent);
				// Finishing keeps this screen out of the back stack once the forwarded activity
				// starts.
				Main2Activity.this.finish();
			}
		});
	}

}
