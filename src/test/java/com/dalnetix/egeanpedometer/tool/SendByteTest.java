/*
 * Checks the byte frames SendByte builds for the band, plus one toast helper, on the Robolectric
 * application context. The heart-rate frame is the six ASCII letters HRWARN followed by the upper
 * and lower limits read from SharedPre, with 120 and 60 used when none are stored.
 */
package com.dalnetix.egeanpedometer.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import android.content.Context;
import android.widget.Toast;


import com.dalnetix.egeanpedometer.R;
import com.dalnetix.egeanpedometer.util.ShowToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendByteTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void heartRateWarningFrameCarriesTheStoredLimits() {
        SharedPre.save(context, SharedPre.HR_UPPER_LIMIT, "150");
        SharedPre.save(context, SharedPre.HR_LOWER_LIMIT, "50");
        // 150 is above Java's signed byte range, so it is expected as (byte) 150, which is -106 in
        // Java.
        assertArrayEquals(new byte[] {'H', 'R', 'W', 'A', 'R', 'N', (byte) 150, 50},
                SendByte.sendSetHRWARN(context));
    }

    @Test
    public void heartRateWarningFrameFallsBackTo120And60() {
        // This relies on SharedPre being empty, since each test gets a new application.
        assertArrayEquals(new byte[] {'H', 'R', 'W', 'A', 'R', 'N', 120, 60},
                SendByte.sendSetHRWARN(context));
    }

    @Test
    public void timeFrameOfTheRootSendByteCarriesTheMonthAndTheHour() {
        Calendar now = Calendar.getInstance();
        // This is the root package's SendByte, not this package's class of the same name.
        byte[] frame = com.dalnetix.egeanpedometer.SendByte.senTime();
        // Calendar months start at 0, so in March the frame is expected to hold 3.
        assertEquals(now.get(Calendar.MONTH) + 1, frame[5]);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), frame[7]);
    }

    @Test
    public void toastShowsTheStringResource() {
        ShowToastUtil.showToast(context, R.string.exit);
        assertEquals(context.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        // The helper shows the resource's text with Toast.LENGTH_SHORT.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
