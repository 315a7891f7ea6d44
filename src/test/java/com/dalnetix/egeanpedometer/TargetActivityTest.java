/*
 * Drives the daily step target screen against the server. open sets the user's DAY_STEP_PLAN to
 * 7000, starts TargetActivity and waits until 7000 reaches SharedPre, so each test begins from a
 * known loaded target. save types into the target field and clicks save, and stored reads the plan
 * back from CUSTOMER_CONFIGURE for the same pn.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import android.widget.EditText;

import com.dalnetix.egeanpedometer.tool.SharedPre;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TargetActivityTest extends JobTest {

	private TargetActivity target;
	private String pn;

	private void open() throws Exception {
		pn = loggedIn(unique("tg"));
		server.update("update CUSTOMER_CONFIGURE set DAY_STEP_PLAN = 7000 where PN = ?", pn);
		target = Robolectric.buildActivity(TargetActivity.class).setup().get();
		// The later check that the field shows 7000 relies on this wait having seen that value in
		// SharedPre.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "7000".equals(SharedPre.get(context, SharedPre.TARGETSTEP));
			}
		});
	}

	private EditText input() {
		return (EditText) target.findViewById(R.id.et_target);
	}

	private void save(String steps) {
		input().setText(steps);
		target.findViewById(R.id.btn_daystep_save).performClick();
	}

	private Object stored() {
		return server.query("select DAY_STEP_PLAN from CUSTOMER_CONFIGURE where PN = ?", pn).get(0)
				.get("DAY_STEP_PLAN");
	}

	@Test
	public void theServersTargetIsLoadedAndANewOneSaved() throws Exception {
		open();
		assertEquals("7000", input().getText().toString());
		save("12000");
		waitForToast("保存成功");
		assertEquals(12000, ((Number) stored()).intValue());
		assertEquals("12000", SharedPre.get(context, SharedPre.TARGETSTEP));
	}

	@Test
	public void anEmptyZeroOrSmallTargetIsRefused() throws Exception {
		open();
		save("");
		assertEquals("目标步数不能为空", ShadowToast.getTextOfLatestToast());
		save("0");
		assertEquals("目标步数不能0", ShadowToast.getTextOfLatestToast());
		save("999");
		assertEquals("请设置目标步数在1000步以上", ShadowToast.getTextOfLatestToast());
		// 99999999999 is above Integer.MAX_VALUE (2147483647), and it gets its own message rather
		// than being taken as large enough.
		save("99999999999");
		assertEquals("目标步数无效", ShadowToast.getTextOfLatestToast());
		// None of the four refused inputs reached the server: the plan is still the 7000 set in
		// open.
		assertEquals(7000, ((Number) stored()).intValue());
	}
}
