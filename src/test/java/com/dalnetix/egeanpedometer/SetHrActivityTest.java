/*
 * Checks SetHrActivity's heart rate limits against the server's CUSTOMER_CONFIGURE row. open seeds
 * the server with 150, 50 and 4 and blanks the local copies. It then waits until the screen has
 * copied the server's vibration count into SharedPre, so the fields are filled before a test reads
 * them. stored joins upper, lower, vibration and MARK with commas.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.concurrent.Callable;

import android.widget.EditText;

import com.dalnetix.egeanpedometer.tool.SharedPre;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SetHrActivityTest extends JobTest {

	private SetHrActivity hr;
	private String pn;

	/** Opens the screen as after MainActivity's start, which resets the three limits to "0". */
	private void open() throws Exception {
		pn = loggedIn(unique("hr"));
		server.update("update CUSTOMER_CONFIGURE set HR_UPPER_LIMIT = 150, HR_LOWER_LIMIT = 50, WB_VIBRATION_NO = 4"
				+ " where PN = ?", pn);
		// With all three set to "0", a later "4" can only come from the server load.
		SharedPre.save(context, SharedPre.HR_UPPER_LIMIT, "0");
		SharedPre.save(context, SharedPre.HR_LOWER_LIMIT, "0");
		SharedPre.save(context, SharedPre.VIBRATE, "0");
		hr = Robolectric.buildActivity(SetHrActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "4".equals(SharedPre.get(context, SharedPre.VIBRATE));
			}
		});
	}

	private String field(int id) {
		return ((EditText) hr.findViewById(id)).getText().toString();
	}

	private void save(String high, String low, String vibrate) {
		((EditText) hr.findViewById(R.id.et_sethrpage_highcontent)).setText(high);
		((EditText) hr.findViewById(R.id.et_sethrpage_lowcontent)).setText(low);
		((EditText) hr.findViewById(R.id.et_sethrpage_vibratecontent)).setText(vibrate);
		hr.findViewById(R.id.btn_sethrpage_save).performClick();
	}

	private String stored() {
		Map<String, Object> row = server.query("select HR_UPPER_LIMIT, HR_LOWER_LIMIT, WB_VIBRATION_NO, MARK"
				+ " from CUSTOMER_CONFIGURE where PN = ?", pn).get(0);
		// A null column prints as "null", so a row never saved from the screen reads
		// "150,50,4,null".
		return row.get("HR_UPPER_LIMIT") + "," + row.get("HR_LOWER_LIMIT") + "," + row.get("WB_VIBRATION_NO") + ","
				+ row.get("MARK");
	}

	@Test
	public void theServersLimitsAreLoadedAndNewOnesSaved() throws Exception {
		open();
		assertEquals("150", field(R.id.et_sethrpage_highcontent));
		assertEquals("50", field(R.id.et_sethrpage_lowcontent));
		assertEquals("4", field(R.id.et_sethrpage_vibratecontent));

		save("180", "55", "2");
		waitForToast("保存成功");
		// A good save writes the limits with MARK 1 and copies them into SharedPre.
		assertEquals("180,55,2,1", stored());
		assertEquals("180", SharedPre.get(context, SharedPre.HR_UPPER_LIMIT));
		assertEquals("55", SharedPre.get(context, SharedPre.HR_LOWER_LIMIT));
		assertEquals("2", SharedPre.get(context, SharedPre.VIBRATE));
	}

	@Test
	public void limitsOutOfRangeAreRefused() throws Exception {
		open();
		// Each save breaks one value: 241 is over the upper range, 39 under the lower, and 0
		// vibrations is refused. The server row stays as seeded.
		save("241", "55", "2");
		assertEquals("请设置心率上限值在120~240bmp范围", ShadowToast.getTextOfLatestToast());
		save("180", "39", "2");
		assertEquals("请设置心率下限值在40~80bmp范围", ShadowToast.getTextOfLatestToast());
		save("180", "55", "0");
		assertEquals("请设置一个大于0的振动次数", ShadowToast.getTextOfLatestToast());
		assertEquals("150,50,4,null", stored());
	}
}
