/*
 * When run, passes the context's query, as it stands at that moment, to the callback's
 * delay-complete method.
 */
package com.lanrilor.chat.ui;

final class SearchDelayRunnable implements Runnable {
	SearchDelayRunnable(SearchContext context) {
		this.context = context;
	}

	final SearchContext context;

	@Override
	public final void run() {
		this.context.mCallback.onDelayCompelete(this.context.mQuery);
	}
}
