// Stand-in for the analytics SDK's agent (shipped shrunk as com.c.a.f), which reports to an outside
// service that can't be had: every call does nothing.
package com.c.a;

import android.content.Context;

public class f {

	/** Page start. */
	public static void a(String page) {
	}

	/** Page end. */
	public static void b(String page) {
	}

	/** Session resume. */
	public static void b(Context context) {
	}

	/** Session pause. */
	public static void a(Context context) {
	}

	/** Event. */
	public static void a(Context context, String eventId) {
	}

	/** Debug mode. */
	public static void a(boolean debug) {
	}
}
