// Stand-in for the support library's AppCompatActivity, with only the members PolicyActivity calls,
// handing on to the platform's Activity action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}

	public ActionBar getSupportActionBar() {
		android.app.ActionBar actionBar = getActionBar();
		return actionBar == null ? null : new ActionBar(actionBar);
	}
}
