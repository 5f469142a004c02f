package com.albetia.hhbaseutils.gif;

/**
 * A listener for gif animation events.
 */
public interface AnimationListener {
	/**
	 * This method is called when the animation has completed.
	 * 
	 * @param loopNumber
	 *            This is the number of times the animation has played.
	 */
	void onAnimationCompleted(int loopNumber);
}
