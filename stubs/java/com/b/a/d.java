package com.b.a;

import android.os.Bundle;

/**
 * Stand-in for the sign-in library's listener, named as the code names it (obfuscated): a(Bundle)
 * on completion, a(e) and a(a) on its two kinds of error, a() on cancel.
 */
public interface d
{
	void a(Bundle values);

	void a(e error);

	void a(a error);

	void a();
}
