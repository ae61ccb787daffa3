// Stand-in for the MaterialProgressBar library view: not served here; a plain indeterminate
// ProgressBar tinted with the first colour of its scheme.
package com.materialprogress;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MaterialProgressBar extends ProgressBar {

	public MaterialProgressBar(Context context) {
		this(context, null);
	}

	public MaterialProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}

	public void setColorSchemeResources(int... colorResIds) {
		Drawable drawable = getIndeterminateDrawable();
		if (colorResIds.length > 0 && drawable != null) {
			int color = getResources().getColor(colorResIds[0]);
			drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			invalidate();
		}
	}
}
