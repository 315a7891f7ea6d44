/*
 * Creates a 1 MB file and a 0.5 MB file in a subfolder, both under pedometer/hub on external
 * storage. It checks that ImageUtil.findFileSize shows their sum in a TextView, and that after
 * GetFileSizeUtil.deleteDir the folder is gone and the size shows 0B.
 */
package com.dalnetix.egeanpedometer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class GetFileSizeUtilTest {

	private static void write(File file, long size) throws Exception {
		file.getParentFile().mkdirs();
		RandomAccessFile f = new RandomAccessFile(file, "rw");
		// setLength gives the file its size without writing any data.
		f.setLength(size);
		f.close();
	}

	@Test
	public void cacheSizeIsShownAndClearedAsTheSettingsScreenDoes() throws Exception {
		// External storage is reported mounted before any path under it is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File hub = new File(new File(Environment.getExternalStorageDirectory(), "pedometer"), "hub");
		write(new File(hub, "a.jpg"), 1024 * 1024);
		write(new File(hub, "sub/b.jpg"), 512 * 1024);
		TextView size = new TextView(RuntimeEnvironment.getApplication());

		ImageUtil.findFileSize(RuntimeEnvironment.getApplication(), size);
		// 1024 KB + 512 KB = 1536 KB, shown as 1.5MB, so the file in the subfolder is counted.
		assertEquals("1.5MB", size.getText().toString());

		// SettingFragment:283
		GetFileSizeUtil.deleteDir(hub);
		// deleteDir removes the folder itself along with its nested contents.
		assertFalse(hub.exists());
		ImageUtil.findFileSize(RuntimeEnvironment.getApplication(), size);
		assertEquals("0B", size.getText().toString());
	}
}
