// Stand-in for the support library's ActionBar, handing on to the platform's android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {
	private final android.app.ActionBar actionBar;

	ActionBar(android.app.ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setTitle(CharSequence title) {
		actionBar.setTitle(title);
	}
}
