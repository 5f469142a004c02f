/*
 * Pairs an EMConversation from the com.easemob.chat library with a pinned-to-top flag that starts
 * false; the conversation stays null until setConversation is called.
 */
package com.albetia.yixin.model;

import com.easemob.chat.EMConversation;

public class TopUserConversation {
	private boolean isTop = false;
	private EMConversation conversation;
	
	public boolean isTop() {
		return isTop;
	}
	
	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public EMConversation getConversation() {
		return conversation;
	}

	public void setConversation(EMConversation conversation) {
		this.conversation = conversation;
	}
}
