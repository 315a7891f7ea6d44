/*
 * Tests EncryptedActivity's two security questions against the server's CUSTOMER row. A user with
 * none stored is prompted to fill them, saving needs every answer, and a saved set is shown locked
 * until the edit icon unlocks it for an update. Text with an ASCII comma is refused. The screen is
 * read both by view id and through its own fields.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.Callable;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EncryptedActivityTest extends JobTest {

	private EncryptedActivity screen;

	/**
	 * Fills a field of the current screen by id; each test reassigns screen, so it always acts on
	 * the newest one.
	 */
	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void questionsAreAddedLoadedEditedAndSaved() throws Exception {
		String pn = loggedIn(unique("mibao"));

		// first time: nothing stored, the fields open for input
		screen = Robolectric.buildActivity(EncryptedActivity.class).setup().get();
		waitForToast(context.getString(R.string.mibao_gotofill));
		assertTrue(screen.et_questone.isEnabled());
		type(R.id.et_addquestionone, "小学叫什么");
		type(R.id.et_addquestiontwo, "宠物的名字");
		type(R.id.et_addanswertwo, "旺财");
		screen.findViewById(R.id.btn_addencryptedpage_save).performClick();
		// Answer one is still empty, so save stops at the answer-one format toast.
		assertEquals(context.getString(R.string.answer1_input_format), ShadowToast.getTextOfLatestToast());
		type(R.id.et_addanswerone, "实验小学");
		screen.findViewById(R.id.btn_addencryptedpage_save).performClick();
		waitForToast(context.getString(R.string.mibao_savesuccess));
		// After a save, the fields lock, the edit icon shows and the save button is hidden.
		assertFalse(screen.et_questone.isEnabled());
		assertEquals(View.VISIBLE, screen.iv_update.getVisibility());
		assertEquals(View.GONE, screen.bt_save.getVisibility());

		// later: the stored questions are shown locked; the edit icon opens them and save updates
		screen = Robolectric.buildActivity(EncryptedActivity.class).setup().get();
		// A new screen loads the stored set; the wait lasts until answer two shows the stored
		// value.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "旺财".equals(screen.et_answertwo.getText().toString());
			}
		});
		assertEquals("小学叫什么", screen.et_questone.getText().toString());
		assertEquals("实验小学", screen.et_answertone.getText().toString());
		assertEquals("宠物的名字", screen.et_questtwo.getText().toString());
		assertFalse(screen.et_answertwo.isEnabled());
		assertEquals(View.GONE, screen.bt_save.getVisibility());
		screen.findViewById(R.id.iv_addencryptedpage_edit).performClick();
		assertEquals(context.getString(R.string.mibao_startedit), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.et_answertwo.isEnabled());
		type(R.id.et_addanswertwo, "来福");
		screen.findViewById(R.id.btn_addencryptedpage_save).performClick();
		waitForToast(context.getString(R.string.mibao_updatesuccess));
		assertFalse(screen.et_answertwo.isEnabled());
		// The server row must hold the edited second answer, with the other three unchanged.
		Map<String, Object> row = server.query("select QUESTION1, ANSWER1, QUESTION2, ANSWER2 from CUSTOMER where PN = ?",
				pn).get(0);
		assertEquals("小学叫什么,实验小学,宠物的名字,来福",
				row.get("QUESTION1") + "," + row.get("ANSWER1") + "," + row.get("QUESTION2") + "," + row.get("ANSWER2"));
	}

	@Test
	public void aCommaThatTheLookupCannotReadBackIsRefused() throws Exception {
		String pn = loggedIn(unique("mibao"));
		screen = Robolectric.buildActivity(EncryptedActivity.class).setup().get();
		waitForToast(context.getString(R.string.mibao_gotofill));
		type(R.id.et_addquestionone, "小学叫什么, 在哪");
		type(R.id.et_addanswerone, "实验小学");
		type(R.id.et_addquestiontwo, "宠物的名字");
		type(R.id.et_addanswertwo, "旺财");
		// The ASCII comma in question one must make save refuse with a toast, leaving the server's
		// QUESTION1 null.
		screen.findViewById(R.id.btn_addencryptedpage_save).performClick();
		assertEquals("问题和答案不能包含英文逗号", ShadowToast.getTextOfLatestToast());
		assertNull(server.query("select QUESTION1 from CUSTOMER where PN = ?", pn).get(0).get("QUESTION1"));
	}
}
