// Stand-in for the UnionPay plug-in installer (a billing service that can't be had here): installs nothing.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
	public static void installUPPayPlugin(Context context) {
	}
}
