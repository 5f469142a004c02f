/*
 * Checks that ChatBgDao stores a chat background URL for each pair of user id and boolean kind,
 * and that saving again for the same pair replaces the old URL.
 */
package com.albetia.yixin.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatBgDaoTest {

	@Test
	public void backgroundIsKeptPerUserAndKindAndReplaced() {
		ChatBgDao dao = ChatBgDao.getInstance(RuntimeEnvironment.getApplication());
		// Before any insert, a lookup returns null.
		assertNull(dao.getImageUrl("7", false));
		dao.insertOrUpdate("7", "http://a/1.jpg", false);
		// Saving for user "7" with kind true must leave the kind-false entry alone; the third
		// insert replaces "1.jpg" with "3.jpg" for kind false only.
		dao.insertOrUpdate("7", "http://a/2.jpg", true);
		dao.insertOrUpdate("7", "http://a/3.jpg", false);
		assertEquals("http://a/3.jpg", dao.getImageUrl("7", false));
		assertEquals("http://a/2.jpg", dao.getImageUrl("7", true));
	}
}
