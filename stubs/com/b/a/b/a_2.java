// Stand-in for a particle library under an obfuscated name (its alpha modifier): fades each
// particle's alpha from one value to another between two moments of its life.
package com.b.a.b;

public class a_2 {

	public final int from, to;
	public final long start, end;

	public a_2(int from, int to, long start, long end) {
		this.from = from;
		this.to = to;
		this.start = start;
		this.end = end;
	}
}
