// Stand-in for Smaato's ad SDK, which is not rebuilt here: the ids an interstitial is asked with.
package com.smaato.soma;

public class AdSettings {
	public void setPublisherId(long publisherId) {
	}

	public void setAdspaceId(long adspaceId) {
	}
}
