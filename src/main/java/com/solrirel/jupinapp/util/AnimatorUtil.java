/*
 * Starts a single float property animation. property must name a float setter on the view, and
 * duration is in milliseconds.
 */
package com.solrirel.jupinapp.util;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorUtil {
	/** 属性 property 从 from 到 to 的平移动画 */
	public static void objectAnimatorTranTogether(View view, String property, int from, int to, int duration) {
		ObjectAnimator.ofFloat(view, property, from, to).setDuration(duration).start();
	}
}
