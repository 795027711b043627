// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: where a shown bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
