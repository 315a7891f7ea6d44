/*
 * Checks how DataUtil writes runs to the phone database and which runs queryCustExerciseByIConnt
 * returns as pending upload. A run saved with isConnet 0 is pending, one saved with 2 is not
 * pending until UpdateCustExercise sets 0, and one overwritten with 1 leaves the pending list.
 */
package com.dalnetix.egeanpedometer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {
	/**
	 * The adapter sits on the Robolectric application, which is new for each test, so rows do not
	 * carry over between tests.
	 */
	private final DataBaseAdapter db = new DataBaseAdapter(RuntimeEnvironment.getApplication());

	@Test
	public void runSavedOfflineIsWhatIsUploaded() {
		// UpdateDeviceDataActivity:336, offline with a pn: one hour of band data, isConnet 0
		long id = DataUtil.addCustExercise("", "12", 0, 0, 0, "", "2015-03-04 10:05:00", 820,
				"0.57", "3600", "31", "0", "0", "", 0, db);
		// A length of 1 relies on this test's database holding no other pending row.
		CustExerciseBean[] pending = db.queryCustExerciseByIConnt();
		assertEquals(1, pending.length);
		assertEquals(id, pending[0].id);
		assertEquals("12", pending[0].PN);
		assertEquals("2015-03-04 10:05:00", pending[0].time);
		assertEquals(820, pending[0].step);
		assertEquals("0.57", pending[0].Mileage);
		assertEquals("3600", pending[0].ExercistTime);
		assertEquals("31", pending[0].Calorie);
	}

	@Test
	public void runStartedOfflineIsUploadedOnlyOnceFinished() {
		// HomeFragment:533 start (isConnet 2), HomeFragment:555 finish (isConnet 0)
		int ceId = (int) DataUtil.addCustExercise("-1", "12", 5, 1800, 300, "12℃\n晴",
				"2015-03-04 10:05:00", 2, db);
		// The query gives null, not an empty array, when nothing is pending.
		assertNull(db.queryCustExerciseByIConnt());

		// The last argument 0 is what turns the started run into a pending one.
		DataUtil.UpdateCustExercise(ceId, ceId + "", 1500, "1.20", "900", "60.5", "0", "1",
				"", 0, db);
		CustExerciseBean run = db.queryCustExerciseByIConnt()[0];
		assertEquals(ceId, run.id);
		assertEquals(1500, run.step);
		assertEquals("1.20", run.Mileage);
		assertEquals("900", run.ExercistTime);
		assertEquals("60.5", run.Calorie);
		assertEquals("1", run.PicMark);
		// plan, weather and start time stay as saved at the start
		assertEquals(1800, run.PlanExercistTime);
		assertEquals("12℃\n晴", run.Weather);
		assertEquals("2015-03-04 10:05:00", run.time);
	}

	@Test
	public void serverRecordOverwritesTheLocalRun() {
		// RecordFragment:271: a local run the server also lists takes the server's values
		int id = (int) DataUtil.addCustExercise("35", "12", 0, 0, 0, "", "2015-03-04 10:05:00",
				100, "0.10", "60", "4", "0", "0", "", 0, db);
		DataUtil.UpdateCustExercise(id, "35", "12", 5, 1800, 300, "晴", "2015-03-04 10:35:00",
				2000, "1.60", "1800", "80", "3.2", "1", "r", 1, db);
		// Ending with 1 takes the run off the pending list, yet it is still found by its server sn
		// "35".
		assertNull(db.queryCustExerciseByIConnt());
		CustExerciseBean run = db.queryCustExerciseBySn("35");
		assertEquals(id, run.id);
		assertEquals("2015-03-04 10:35:00", run.time);
		assertEquals(2000, run.step);
		assertEquals("1.60", run.Mileage);
		// PlanMileage is 5 from the overwrite, no longer the 0 it was saved with.
		assertEquals(5, run.PlanMileage);
		assertEquals("r", run.Records);
	}
}
