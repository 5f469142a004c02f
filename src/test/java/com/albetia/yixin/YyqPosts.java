/*
 * Test helper that sets up social-circle data by calling the app's own data classes instead of
 * using screens. user registers a person and logs them in so the returned model holds the login
 * response. friends makes two users follow each other in both directions. publish posts a circle
 * entry as a given author.
 */
package com.albetia.yixin;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.RegisterModel;

/**
 * 衣友圈测试用：经应用自己的数据类结成好友（互相关注）、发衣友圈帖子、注册名片已完善的用户
 */
public final class YyqPosts {

	private YyqPosts() {
	}

	/** 注册一个名片已完善的用户（登录的应答：有姓名、公司、职务，isCompleted 为 1） */
	public static RegisterModel user(String name) {
		RegisterModel r = TestUsers.register(name, name + "的公司", "设计师");
		// Logs in through UserDataManager.login using the registered mobile and a value built as
		// "yixin" plus that mobile; the reply is parsed below.
		String login = UserDataManager.login("", "", r.getMobile(), "yixin" + r.getMobile());
		// Reads the login reply's "result" as a RegisterModel, with "code" as the status key; uid
		// and the other fields come from this response.
		return ModelUtils.getModel("code", "result", RegisterModel.class, login, true);
	}

	/** a、b 互相关注，成为好友 */
	public static void friends(RegisterModel a, RegisterModel b) {
		// Following has to run in both directions, a to b and b to a, before the two count as
		// friends.
		ContactsDataManager.attentionAndQuit(a.getUid(), b.getUid(), "1");
		ContactsDataManager.attentionAndQuit(b.getUid(), a.getUid(), "1");
	}

	/** author 发一条只发衣友圈的帖子（同 PublishActivity 勾选衣友圈、不带图片） */
	public static void publish(RegisterModel author, String content) {
		DataManager.publishArticle("[]", author.getUid(), "杭州", content, "02");
	}
}
