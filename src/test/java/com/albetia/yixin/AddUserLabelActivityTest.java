/*
 * Signs in a freshly registered user against the stub server, then adds one personal label in
 * AddUserLabelActivity and deletes it again. An empty label is refused with a toast. Adding and
 * removing finish asynchronously, so waitUntil polls for the success toasts and for the child
 * count of the label container.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.ny.yixin.R;

import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 自己的个性标签：添加（空的不收），点标签后删除
 */
@RunWith(RobolectricTestRunner.class)
public class AddUserLabelActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The stub server must be running before any registration or request below.
		StubServer.startOnce();
	}

	@Test
	public void ownLabelsAreAddedAndRemoved() {
		RegisterModel me = TestUsers.register("胡一", "一品服饰", "设计师");
		TestUsers.signIn(app, me);
		AddUserLabelActivity activity = Robolectric.setupActivity(AddUserLabelActivity.class);
		// The label container has the id tv_window_cancel, and each of its children is one label
		// view.
		ViewGroup labels = (ViewGroup) activity.findViewById(R.id.tv_window_cancel);

		activity.findViewById(R.id.tv_window_album).performClick();
		assertEquals("请输入标签", TestUsers.toast());
		((EditText) activity.findViewById(R.id.et_label)).setText("打版");
		activity.findViewById(R.id.tv_window_album).performClick();
		// Both conditions are awaited together, because the toast and the new label may appear at
		// different times.
		TestUsers.waitUntil(() -> "添加成功".equals(TestUsers.toast()) && labels.getChildCount() == 1);
		assertEquals("打版", ((TextView) labels.getChildAt(0).findViewById(R.id.tvLabel)).getText().toString());

		// Clicking the label comes before clicking its cross. The click on the cross is what
		// issues the delete.
		labels.getChildAt(0).performClick();
		labels.getChildAt(0).findViewById(R.id.auto_label_ui_cross).performClick();
		TestUsers.waitUntil(() -> "删除成功".equals(TestUsers.toast()));
		TestUsers.waitUntil(() -> labels.getChildCount() == 0);
	}
}
