/*
 * Cubic ease-out that returns end·((t/d−1)³+1)+start, rising fast and then slowing.
 */
package com.telmetra.ceficankara.thirdparty.imagezoom;

public class Cubic {

	public static float easeOut(float time, float start, float end,
			float duration) {
		return end
				* ((time = time / duration - 1.f) * time * time + 1.f)
				+ start;
	}

}
