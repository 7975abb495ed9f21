// Stand-in for AppBrain's ad SDK, which is not rebuilt here: there is no service to set up.
package com.appbrain;

import android.content.Context;

public class AppBrain {
	public static void init(Context context) {
	}
}
