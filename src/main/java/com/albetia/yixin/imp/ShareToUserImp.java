/*
 * Implemented by objects that can report a user ID as a string.
 */
package com.albetia.yixin.imp;

public interface ShareToUserImp {
	public String getUserID();
}
