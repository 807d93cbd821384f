/*
 * On click, hands the stored value to MainActivity.openInBrowser with the owning NewsAdapter's
 * context, the same call the link and text listeners make.
 */
package app.feed;

import android.view.View;

import com.bribezo.MainActivity;

public final class OpenPhoneClickListener implements View.OnClickListener {
	public final NewsAdapter owner;
	public final String value;
	
	public OpenPhoneClickListener(NewsAdapter owner, String value) {
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public void onClick(View view) {
	    MainActivity.openInBrowser(this.owner.context, this.value);
	}
}
