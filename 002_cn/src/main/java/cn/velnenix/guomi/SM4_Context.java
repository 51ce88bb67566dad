/*
 * Mutable SM4 settings: a mode flag, a padding switch and 32 round keys.
 */
package cn.velnenix.guomi;

public class SM4_Context {
	public int mode;

	public long[] sk;

	public boolean isPadding;

	public SM4_Context() {
		this.mode = 1;
		this.isPadding = true;
		this.sk = new long[32];
	}
}
