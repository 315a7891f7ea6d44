/*
 * Checks a photo round trip between ImageUtil and PedometerServer: a PNG saved in user 77's
 * image_photo folder is uploaded with addImg and deleted, then fetched with getImage, which must
 * return a bitmap and write the same bytes back to that path; a name never uploaded must give
 * null.
 */
package com.dalnetix.egeanpedometer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import stubserver.PedometerServer;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilServerTest {

	@Test
	public void uploadedPhotoIsServedBack() throws Exception {
		PedometerServer.start();
		Context context = RuntimeEnvironment.getApplication();
		File dir = new File(Environment.getExternalStorageDirectory(), "pedometer/77/image_photo");
		dir.mkdirs();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 4x4 PNG, so the fetched image can be decoded; its bytes are kept to compare with
		// the file getImage writes back.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		File photo = new File(dir, "run1.jpg");
		Files.write(photo.toPath(), png.toByteArray());

		assertEquals("0", ImageUtil.addImg("77", "image_photo", "run1.jpg", context));
		photo.delete();
		assertNotNull(ImageUtil.getImage("run1.jpg", "77", context, 80, 80));
		assertArrayEquals(png.toByteArray(), Files.readAllBytes(photo.toPath()));
		assertNull(ImageUtil.getImage("none.jpg", "77", context, 80, 80));
	}
}
