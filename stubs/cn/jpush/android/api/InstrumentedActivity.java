// Stand-in for the push SDK's InstrumentedActivity (JPush): a plain Activity that passes the lifecycle through.
package cn.jpush.android.api;

import android.app.Activity;
import android.os.Bundle;

public class InstrumentedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
