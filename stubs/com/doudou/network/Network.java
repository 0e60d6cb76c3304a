// A plain stand-in for the outside network library that the screens initialise; it does nothing.
package com.doudou.network;

import android.content.Context;

public class Network {

	public static void init(Context context) {
	}
}
