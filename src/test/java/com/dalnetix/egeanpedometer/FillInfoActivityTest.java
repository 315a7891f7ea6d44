/*
 * Drives the profile-entry screen through Robolectric and checks what it stores and starts. Each
 * test works on one activity built in the field, fills the height and weight fields through
 * save(), then reads the outcome from SharedPre preferences, the latest toast and the next started
 * activity. The happy path first sets sex, birth date and region through the screen's own dialogs,
 * then opens the login screen the saved state leads to. The refusal test checks each validation
 * toast in turn and that nothing is stored or started afterwards.
 */
package com.dalnetix.egeanpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalnetix.egeanpedometer.tool.SharedPre;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FillInfoActivityTest extends JobTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets a fresh activity; setup()
	 * runs create, start and resume so the views exist before any click.
	 */
	private FillInfoActivity fill = Robolectric.buildActivity(FillInfoActivity.class).setup().get();

	/**
	 * Types both values into their fields and clicks save. Callers read the outcome from the
	 * latest toast or from preferences, so each call's effect must be checked before the next call
	 * replaces it.
	 */
	private void save(String height, String weight) {
		((EditText) fill.findViewById(R.id.btn_fillinfopage_selectheight)).setText(height);
		((EditText) fill.findViewById(R.id.btn_fillinfopage_selectweight)).setText(weight);
		fill.findViewById(R.id.btn_fillinfopage_save).performClick();
	}

	@Test
	public void fillInIsSavedAndGoesOnToLogIn() {
		// One click on the sex button switches the icon to the girl drawable, which is why the
		// saved sex checked below is "女".
		fill.findViewById(R.id.btn_fillinfopage_selectsex).performClick();
		assertEquals(R.drawable.fillinfo_girl,
				shadowOf(((ImageView) fill.findViewById(R.id.iv_fillinfopage_sexicon)).getDrawable()).getCreatedFromResId());

		fill.findViewById(R.id.btn_fillinfopage_selectbirth).performClick();
		// The date dialog is the latest shown AlertDialog. DatePicker months count from zero, so
		// month 4 here is May, which the saved birthday reads back as 1988-05-20.
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) date.findViewById(R.id.pdwv_date_time_selector_wheelView)).updateDate(1988, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets anything the positive button posted run before the address
		// dialog opens.
		shadowOf(Looper.getMainLooper()).idle();

		fill.findViewById(R.id.btn_fillinfopage_selectaddress).performClick();
		// Picks province position 3, then city position 1 of the list that province fills. The
		// button's resulting text is read back rather than written out, so the check does not
		// depend on the contents of the region arrays.
		AlertDialog area = ShadowAlertDialog.getLatestAlertDialog();
		((ListView) area.findViewById(R.id.wv_province)).performItemClick(null, 3, 3);
		((ListView) area.findViewById(R.id.wv_city)).performItemClick(null, 1, 1);
		String address = ((Button) fill.findViewById(R.id.btn_fillinfopage_selectaddress)).getText().toString();

		// 175 is stored as 175.0 and 65.25 as 65.3, so both values are saved with one decimal
		// place.
		save("175", "65.25");
		assertEquals("女", SharedPre.get(context, SharedPre.SEX));
		assertEquals("1988-05-20", SharedPre.get(context, SharedPre.BIRTHDAY));
		assertEquals(address, SharedPre.get(context, SharedPre.ADDRESS));
		assertEquals("175.0", SharedPre.get(context, SharedPre.HEIGHT));
		assertEquals("65.3", SharedPre.get(context, SharedPre.WEIGHT));
		// The fill-state flag and the started LoginActivity together mark the form as done.
		assertEquals("noFillFirst", SharedPre.get(context, SharedPre.userfillinfo_state));
		Intent next = shadowOf(fill).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Building LoginActivity from the very intent this screen sent checks that it hides its
		// back arrow when reached this way.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals(View.GONE, login.findViewById(R.id.iv_loginpage_back).getVisibility());
	}

	@Test
	public void emptyOrOutOfRangeFieldsAreRefused() {
		// Each call leaves one field empty or out of range and expects that field's own toast.
		// 99.9 is below the accepted height and 251 is above the accepted weight. A lone dot,
		// which is not a number, gets the same range-check toast.
		save("", "60");
		assertEquals(context.getString(R.string.fillinfo_height_null), ShadowToast.getTextOfLatestToast());
		save("170", "");
		assertEquals(context.getString(R.string.fillinfo_weight_null), ShadowToast.getTextOfLatestToast());
		save("99.9", "60");
		assertEquals(context.getString(R.string.fillinfo_height_check), ShadowToast.getTextOfLatestToast());
		save("170", "251");
		assertEquals(context.getString(R.string.fillinfo_weight_check), ShadowToast.getTextOfLatestToast());
		save(".", "60");
		assertEquals(context.getString(R.string.fillinfo_height_check), ShadowToast.getTextOfLatestToast());
		save("170", ".");
		assertEquals(context.getString(R.string.fillinfo_weight_check), ShadowToast.getTextOfLatestToast());
		// After all six refusals, nothing was stored and no screen was started.
		assertNull(SharedPre.get(context, SharedPre.userfillinfo_state));
		assertNull(shadowOf(fill).getNextStartedActivity());
	}
}
