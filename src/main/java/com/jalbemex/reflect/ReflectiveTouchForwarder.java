/*
 * Forwards a touch event and an enabled query to target through reflected Method handles.
 * dispatchTouchEvent does nothing when dispatchMethod is null, isEnabled returns false when
 * isEnabledMethod is null or the call throws, and exceptions are printed, not rethrown.
 */
package com.jalbemex.reflect;

import android.view.MotionEvent;

import java.lang.reflect.Method;

public class ReflectiveTouchForwarder {
	
	private Object target;
	private Method isEnabledMethod;
	private Method isEnabledProbe;
	private Method dispatchMethod;
	
	public void dispatchTouchEvent(MotionEvent ev) {
		if(dispatchMethod != null) {
			try {
				dispatchMethod.invoke(target, ev);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isEnabled() {
		boolean result = false;
		if(isEnabledMethod != null) {
			try {
				result = (Boolean)isEnabledProbe.invoke(target);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
