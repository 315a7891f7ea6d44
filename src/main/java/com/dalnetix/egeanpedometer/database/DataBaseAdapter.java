/*
 * Keeps one SQLite database with six tables (device, contact, custexercise, gps, image, hr) and
 * converts between their rows and bean objects. Most public methods open the database, run one
 * insert, query, update or delete, and close it again, so a caller never holds a connection
 * between calls. The connection sits in the static field db, which all instances share. open()
 * closes and replaces whatever is there, and close() sets it back to null. Queries list the
 * columns they need and pass the cursor to a private convertTo method, which builds an array in
 * cursor order and returns null instead of an empty array; single-row lookups take element 0.
 * DBOpenHelper creates all six tables the first time the file is opened.
 */
package com.dalnetix.egeanpedometer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnetix.egeanpedometer.domain.HrInfo;

/**
 * An instance keeps only the Context used to build the helper. All connection state is in the
 * static db, so two adapters used at the same time share it, and an open() or close() on one also
 * ends the other's connection.
 */
public class DataBaseAdapter {
	/** 数据库名 */
	private final String DB_NAME = "egeanpedometer.db";
	/** 数据库版本 */
	private final int DB_VERSION = 1;
	/** 数据库对象 */
	public static SQLiteDatabase db;
	/** 数据库帮助类对象 */
	private DBOpenHelper dbOpenHelper;
	/** 上下文 */
	private Context context;
	/* table main key */
	private final String DB_TABLE_ID_KEY = "id";
	/** Device sqlite建表后对应的列名 */
	private static final String DB_DEVICE_SN = "Sn";
	/**
	 * Each name is used three ways: as a ContentValues key, as a projection entry and as a cursor
	 * lookup key. DBOpenHelper also builds the schema from the same names. Renaming a constant
	 * changes all of these together, but a database file that already exists keeps its old
	 * columns, because the tables are created only once.
	 */
	private static final String DB_DEVICE_PRODUCTSN = "ProductSn";
	private static final String DB_DEVICE_PRODUCTDATE = "ProductDate";
	/**
	 * UpdateDate is the sort key of queryDeviceAll. Its column is declared integer, yet
	 * convertToDevice reads it with getString. insertDeviceBean does not put it, so rows inserted
	 * there hold NULL in this column.
	 */
	private static final String DB_DEVICE_UPDATEDATE = "UpdateDate";
	private static final String DB_DEVICE_MACADDRESS = "MacAddress";
	private static final String DB_DEVICE_BLUNAME = "BluName";
	private static final String DB_DEVICE_DEVICEMODEL = "DeviceModel";
	private static final String DB_DEVICE_HARDVER = "HardVer";
	private static final String DB_DEVICE_SOFTVER = "SoftVer";
	/**
	 * The defaultmark column is varchar. updateDefaultMarkBySn writes an int and
	 * updateAllDefaultMark writes the string "0"; text affinity stores both as text, so a status
	 * of 1 is stored as "1", and convertToDevice reads strings back.
	 */
	private static final String DB_DEVICE_DEFAULTMARK = "defaultmark";
	private static final String DB_DEVICE_COLOR = "devicecolor";

	/** Contact sqlite建表后对应的列名 */
	private static final String DB_CONTACT_SN = "sn";
	private static final String DB_CONTACT_PN = "pn";

	private static final String DB_CONTACT_ACCOUNT = "account";

	private static final String DB_CONTACT_NAME = "name";

	private static final String DB_CONTACT_NICENAME = "niceName";

	private static final String DB_CONTACT_BIRTH = "birth";

	private static final String DB_CONTACT_PHOTOPATH = "photoPath";

	private static final String DB_CONTACT_HEIGHT = "height";

	private static final String DB_CONTACT_WAIST = "waist";

	private static final String DB_CONTACT_WEIGHT = "weight";

	private static final String DB_CONTACT_GENDERE = "gendere";

	private static final String DB_CONTACT_ADDRESS = "address";

	/**
	 * SIGNATURE comes after ADDRESS in the create statement and last in every contact projection.
	 * Lookup is by name, so the position of a column never matters to the converters.
	 */
	private static final String DB_CONTACT_SIGNATURE = "SIGNATURE";

	/**
	 * TOTAL_NUMBER and TOTAL_EXERCISE_TIME are the only integer counters in the contact table. The
	 * mileage and calorie totals are varchar and stay strings in the bean.
	 */
	private static final String DB_CONTACT_TOTAL_NUMBER = "TOTAL_NUMBER";

	private static final String DB_CONTACT_TOTAL_MILEAGE = "TOTAL_MILEAGE";

	private static final String DB_CONTACT_TOTAL_EXERCISE_TIME = "TOTAL_EXERCISE_TIME";
	/**
	 * STATUS is an integer column used as a filter. queryContactByStatus selects 3, and the three
	 * ranking queries select 1. updateByContactByStatus sets any int; rows with other values are
	 * stored, but only queryContact and queryContactByPn return them.
	 */
	private static final String DB_CONTACT_STATUS = "STATUS";
	private static final String DB_CONTACT_TOTAL_CALORIE = "TOTAL_CALORIE";
	/**
	 * WEEK_MILEAGE and MONTH_MILEAGE are text. queryContactByzPh and queryContactByyPh rank by
	 * them only after a CAST to REAL.
	 */
	private static final String DB_CONTACT_WEEK_MILEAGE = "WEEK_MILEAGE";
	private static final String DB_CONTACT_MONTH_MILEAGE = "MONTH_MILEAGE";

	/** CustExercise sqlite建表后对应的列名 */
	private static final String DB_CUSTEXERCISE_SN = "Sn";

	private static final String DB_CUSTEXERCISE_PN = "PN";

	private static final String DB_CUSTEXERCISE_PLANMILEAGE = "PlanMileage";

	/**
	 * The three plan columns and step are declared integer and read with getInt. Mileage,
	 * ExercistTime, Calorie and AverageSpeed are varchar and read as strings.
	 */
	private static final String DB_CUSTEXERCISE_PLANEXERCISTTIME = "PlanExercistTime";

	private static final String DB_CUSTEXERCISE_PLANCALORIE = "PlanCalorie";

	private static final String DB_CUSTEXERCISE_WEATHER = "Weather";

	private static final String DB_CUSTEXERCISE_STEP = "step";

	private static final String DB_CUSTEXERCISE_MILEAGE = "Mileage";
	private static final String DB_CUSTEXERCISE_EXERCISTTIME = "ExercistTime";
	private static final String DB_CUSTEXERCISE_CALORIE = "Calorie";

	private static final String DB_CUSTEXERCISE_AVERAGESPEED = "AverageSpeed";

	private static final String DB_CUSTEXERCISE_RECORDS = "Records";
	/**
	 * The time column is text and is matched with LIKE in queryCustExerciseByTime, so the stored
	 * format decides what a partial time string finds.
	 */
	private static final String DB_CUSTEXERCISE_TIME = "time";

	private static final String DB_CUSTEXERCISE_PICMARK = "PicMark";

	/**
	 * queryCustExerciseByIConnt returns only rows where isConnet is 0. updateByCustExerciseById
	 * sets it to 1, which removes the row from that result.
	 */
	private static final String DB_CUSTEXERCISE_ISCONNET = "isConnet";

	/** GPS sqlite建表后对应的列名 */
	private static final String DB_GPS_GUID = "guId";
	private static final String DB_GPS_CESN = "CeSn";
	private static final String DB_GPS_CEID = "CeId";
	/**
	 * gps.isConnet takes three values in this class. queryGPSByCEId and queryGPSAll select 0,
	 * queryGPSByCEIds selects 2, updateGpsById sets 1 and updateGpsByIds sets 0 again.
	 */
	private static final String DB_GPS_ISCONNET = "isConnet";
	/**
	 * The gps pn column is declared integer, so SQLite stores numeric text as a number.
	 * convertToGps reads it back with getString, which gives the text form of the stored value.
	 */
	private static final String DB_GPS_PN = "pn";
	private static final String DB_GPS_DATATYPE = "DataType";
	private static final String DB_GPS_LONG = "Long";
	private static final String DB_GPS_LAT = "Lat";
	private static final String DB_GPS_RECEIVEDATE = "receiveDate";

	/** Image sqlite建表后对应的列名 */
	private static final String DB_IMAGE_SN = "sn";
	/**
	 * CeSn is a text column filtered by queryImageByCesn. CeId is an integer column filtered
	 * together with isConnet, and updateImageBySn can rewrite it.
	 */
	private static final String DB_IMAGE_CESN = "CeSn";
	private static final String DB_IMAGE_CEID = "CeId";
	private static final String DB_IMAGE_PN = "pn";
	/**
	 * image.isConnet uses the same values as gps. The queries pick 0 or 2, updateImageById and
	 * updateImageBySn set 1, and updateImageByIds sets 0.
	 */
	private static final String DB_IMAGE_ISCONNET = "isConnet";
	/**
	 * PicName is the key of queryImageByName. No unique constraint exists, so the table can hold
	 * several rows with the same name.
	 */
	private static final String DB_IMAGE_PICNAME = "PicName";

	/** Hr sqlite建表后对应的列名 */
	private static final String DB_HR_PN = "pn";
	/**
	 * ReceiveDate is stored and returned as text. No query here filters or sorts on it; the hr
	 * queries order by id.
	 */
	private static final String DB_HR_RECEIVEDATE = "ReceiveDate";
	/**
	 * HrValue is declared integer but convertToHr reads it with getString, so a numeric value
	 * comes back as its text form.
	 */
	private static final String DB_HR_HRVALUE = "HrValue";
	/**
	 * CeSn in hr is a varchar column, yet deleteHrByCesn takes an int and binds its decimal text.
	 */
	private static final String DB_HR_CESN = "CeSn";

	/** 表名 */
	private final String DB_TABLE_CONTACT = "contact";
	/**
	 * DBOpenHelper is a non-static inner class, so its create statements read these table names
	 * from the enclosing adapter instance.
	 */
	private final String DB_TABLE_DEVICE = "device";
	private final String DB_TABLE_CUSTEXERCISE = "custexercise";
	private final String DB_TABLE_GPS = "gps";
	private final String DB_TABLE_IMAGE = "image";
	private final String DB_TABLE_HR = "hr";

	/**
	 * 构造函数
	 * */
	public DataBaseAdapter(Context con) {
		// Only the context is stored. Nothing touches the database until open(), and each public
		// method calls open() itself.
		context = con;
	}

	/**
	 * 关闭
	 * */
	public void close() {
		// The null check makes a second close() do nothing. Setting db to null lets the next
		// open() and other instances see that no connection is live.
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * 打开
	 * 
	 * @throws SQLiteException
	 * */
	public void open() throws SQLiteException {
		try {
			// A new helper is built on every open, with DB_NAME and DB_VERSION. A helper lasts for
			// one operation and is then replaced.
			dbOpenHelper = new DBOpenHelper(context, DB_NAME, null, DB_VERSION);
			// A connection already in the static db is closed first, whether this adapter or
			// another one opened it, so at most one handle stays in the field.
			if (db != null) {
				db.close();
				db = null;
			}
			// On the first call getWritableDatabase creates the file and runs onCreate. The same
			// writable handle then serves queries as well as writes.
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			// The SQLiteException is printed and not rethrown, despite the throws clause. If
			// getWritableDatabase fails, db stays null because it was cleared just before.
			ex.printStackTrace();
		}
	}

	
	/**
	 * 向数据库中插入数据对象
	 * 
	 * @param dataBean
	 * @return insertID
	 */
	public long insertDeviceBean(DeviceBean dataBean) {
		// All device columns except id and UpdateDate are put. A null String field is stored as
		// SQL NULL.
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_DEVICE_SN, dataBean.Sn);
		newValues.put(DB_DEVICE_PRODUCTSN, dataBean.ProductSn);
		newValues.put(DB_DEVICE_PRODUCTDATE, dataBean.ProductDate);
		newValues.put(DB_DEVICE_MACADDRESS, dataBean.MacAddress);

		newValues.put(DB_DEVICE_BLUNAME, dataBean.BluName);
		newValues.put(DB_DEVICE_DEVICEMODEL, dataBean.DeviceModel);
		newValues.put(DB_DEVICE_HARDVER, dataBean.HardVer);
		newValues.put(DB_DEVICE_SOFTVER, dataBean.SoftVer);
		newValues.put(DB_DEVICE_DEFAULTMARK, dataBean.defaultmark);
		newValues.put(DB_DEVICE_COLOR, dataBean.devicecolor);
		open();
		// insert returns the new row id, or -1 if the row could not be inserted. The connection is
		// closed before either value is returned.
		long id = db.insert(DB_TABLE_DEVICE, null, newValues);
		close();
		return id;
	}

	
	/**
	 * 查询DeviceBean表信息
	 * 
	 * @return DeviceBean[]
	 */
	public DeviceBean[] queryDeviceAll() {
		DeviceBean[] mBeans = null;
		Cursor results = null;
		try {
			// Sorts by UpdateDate, newest first, with no filter. Any exception from opening,
			// querying or converting is caught silently and leaves mBeans null; an empty table
			// also gives null.
			open();
			/* 按新到旧排序 */
			results = db.query(DB_TABLE_DEVICE, new String[] { DB_TABLE_ID_KEY,
					DB_DEVICE_SN, DB_DEVICE_PRODUCTSN, DB_DEVICE_PRODUCTDATE,
					DB_DEVICE_UPDATEDATE, DB_DEVICE_MACADDRESS,
					DB_DEVICE_BLUNAME, DB_DEVICE_DEVICEMODEL, DB_DEVICE_HARDVER,
					DB_DEVICE_SOFTVER, DB_DEVICE_DEFAULTMARK, DB_DEVICE_COLOR },
					null, null, null, null, DB_DEVICE_UPDATEDATE + " desc");
			/* Convert the results into a DeviceBean[] */
			mBeans = convertToDevice(results);
		} catch (Exception e) {

		} finally {
			// The converter normally closes the cursor itself. The isClosed check covers a failure
			// in the middle of conversion, and close() always releases the shared connection.
			if (results != null && !results.isClosed())
				results.close();
			close();
		}
		return mBeans;
	}

	
	/**
	 * 查询DeviceBean表信息
	 * 
	 * @param mac
	 * @return DeviceBean[]
	 */
	public DeviceBean[] queryDeviceByMac(String mac) {
		DeviceBean[] mBeans = null;
		Cursor results = null;
		try {
			// Exact match on MacAddress, bound as a parameter so the text is compared rather than
			// parsed as SQL. Results come newest row id first.
			String whereClause = DB_DEVICE_MACADDRESS + "= ? ";
			String[] whereArgs = new String[] { mac };
			open();
			results = db.query(DB_TABLE_DEVICE, new String[] { DB_TABLE_ID_KEY,
					DB_DEVICE_SN, DB_DEVICE_PRODUCTSN, DB_DEVICE_PRODUCTDATE,
					DB_DEVICE_UPDATEDATE, DB_DEVICE_MACADDRESS,
					DB_DEVICE_BLUNAME, DB_DEVICE_DEVICEMODEL, DB_DEVICE_HARDVER,
					DB_DEVICE_SOFTVER, DB_DEVICE_DEFAULTMARK, DB_DEVICE_COLOR },
					whereClause, whereArgs, null, null, DB_TABLE_ID_KEY
							+ " desc");
			/* Convert the results into a DeviceBean[] */
			mBeans = convertToDevice(results);
		} catch (Exception e) {
		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}
		return mBeans;
	}

	/**
	 * 删除设备数据
	 * 
	 * @param id
	 * @return
	 * 
	 */
	public long deleteDeviceById(int id) {
		/* 拼装SQL语句 */
		String whereClause = DB_TABLE_ID_KEY + "=?";
		// The return is the number of rows deleted. Because id is the primary key, it is 0 or 1.
		String[] whereArgs = { id + "" };
		open();
		long returnid = db.delete(DB_TABLE_DEVICE, whereClause, whereArgs);
		close();
		return returnid;
	}

	public long deleteDeviceBySn(String sn) {
		/* 拼装SQL语句 */
		String whereClause = DB_DEVICE_SN + "=?";
		// sn + "" turns a null sn into the text "null". A null argument therefore deletes only
		// rows whose Sn is literally that string; every row with a matching Sn is removed.
		String[] whereArgs = { sn + "" };
		open();
		long returnid = db.delete(DB_TABLE_DEVICE, whereClause, whereArgs);
		close();
		return returnid;
	}

	/**
	 * 删除表所有数据
	 * 
	 * @return
	 */
	public long deleteDeviceAll() {
		// With no where clause every device row goes. The autoincrement sequence is not reset, so
		// ids inserted later continue past the old maximum.
		open();
		long returnid = db.delete(DB_TABLE_DEVICE, null, null);
		close();
		return returnid;
	}

	/**
	 * 按Sn修改默认选项值
	 * 
	 * @param sn
	 * @param status
	 */

	public void updateDefaultMarkBySn(String sn, int status) {
		/* 拼装SQL语句 */
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_DEVICE_DEFAULTMARK, status);
		// Every row with this Sn is changed, not only the first. With status 1 the varchar column
		// ends up holding "1".
		String whereClause = DB_DEVICE_SN + "=?";
		String[] whereArgs = { sn + "" };
		open();
		db.update(DB_TABLE_DEVICE, newValues, whereClause, whereArgs);
		close();
	}

	public void updateAllDefaultMark(DeviceBean[] beans) {
		/* 拼装SQL语句 */
		ContentValues newValues = new ContentValues();
		// Each bean costs one open, update and close cycle: three beans give three cycles. An
		// empty array touches nothing, a null array or element throws, and the update counts are
		// discarded.
		for (int i = 0; i < beans.length; i++) {
			/* put传递参数信息 */
			newValues.put(DB_DEVICE_DEFAULTMARK, 0 + "");
			// The same ContentValues, holding "0" under defaultmark, is reused for every pass;
			// only the where argument changes per bean.
			String whereClause = DB_DEVICE_SN + "=?";
			String[] whereArgs = { beans[i].getSn() + "" };
			open();
			db.update(DB_TABLE_DEVICE, newValues, whereClause, whereArgs);
			close();
		}

	}

	/**
	 * Sn is rewritten on every row whose ProductSn matches. As in deleteDeviceBySn, a null
	 * productsn is bound as the text "null".
	 */
	public void updateSnByProductSn(String productsn, String devicesn) {
		/* 拼装SQL语句 */
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_DEVICE_SN, devicesn);
		String whereClause = DB_DEVICE_PRODUCTSN + "=?";
		String[] whereArgs = { productsn + "" };
		open();
		db.update(DB_TABLE_DEVICE, newValues, whereClause, whereArgs);
		close();
	}

	/**
	 * 将Cursor转化成DeviceBean[]
	 * 
	 * @param cursor
	 * @return DeviceBean[]
	 * 
	 */
	private DeviceBean[] convertToDevice(Cursor cursor) {
		// All converters follow this pattern: read the count, move to the first row, build one
		// bean per row in cursor order, then close. Zero rows give null, not an empty array.
		int resultCounts = cursor.getCount();

		// A positive count with a failed moveToFirst is handled like an empty result. The cursor
		// is closed before null is returned.
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		/* 数据对象 */
		DeviceBean[] deviceBeans = new DeviceBean[resultCounts];
		// The loop runs count times and does not check the return of moveToNext. The array size
		// and the cursor rows therefore stay in step.
		for (int i = 0; i < resultCounts; i++) {
			deviceBeans[i] = new DeviceBean();
			/* for init --->> read table to bean */
			deviceBeans[i].id = cursor.getInt(cursor
					.getColumnIndex(DB_TABLE_ID_KEY));
			// getColumnIndex returns -1 for a column missing from the projection. Every column
			// read here must be listed in the query; both device queries list all twelve.
			deviceBeans[i].Sn = cursor.getString(cursor
					.getColumnIndex(DB_DEVICE_SN));
			deviceBeans[i].ProductSn = cursor.getString(cursor
					.getColumnIndex(DB_DEVICE_PRODUCTSN));
			deviceBeans[i].ProductDate = cursor.getString(cursor
					.getColumnIndex(DB_DEVICE_PRODUCTDATE));
			deviceBeans[i].UpdateDate = cursor.getString(cursor
					.getColumnIndex(DB_DEVICE_UPDATEDATE));
			deviceBeans[i].MacAddress = cursor.getString(cursor
					.getColumnIndex(DB_DEVICE_MACADDRESS));
			deviceBeans[i].BluName = cursor.getString(cursor
					.getColumnIndex(DB_DEVICE_BLUNAME));
			deviceBeans[i].DeviceModel = cursor.getString(cursor
					.getColumnIndex(DB_DEVICE_DEVICEMODEL));
			deviceBeans[i].HardVer = cursor.getString(cursor
					.getColumnIndex(DB_DEVICE_HARDVER));
			deviceBeans[i].SoftVer = cursor.getString(cursor
					.getColumnIndex(DB_DEVICE_SOFTVER));
			deviceBeans[i].defaultmark = cursor.getString(cursor
					.getColumnIndex(DB_DEVICE_DEFAULTMARK));
			// devicecolor is declared varchar but is read with getInt.
			deviceBeans[i].devicecolor = cursor.getInt(cursor
					.getColumnIndex(DB_DEVICE_COLOR));

			// Moving after the bean is filled keeps index i and the current cursor row aligned.
			cursor.moveToNext();
		}

		// Closing here means the caller's finally block finds the cursor closed and skips its own
		// close.
		if (!cursor.isClosed())
			cursor.close();
		return deviceBeans;
	}

	
	/**
	 * 向数据库中插入数据对象
	 * 
	 * @param dataBean
	 * @return insertID
	 */
	public long insertContactBean(ContactBean dataBean) {
		// Every contact column except id is put, so the bean supplies all twenty values. A null
		// String field becomes NULL in the row.
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_CONTACT_SN, dataBean.sn);
		newValues.put(DB_CONTACT_PN, dataBean.pn);
		newValues.put(DB_CONTACT_ACCOUNT, dataBean.account);
		newValues.put(DB_CONTACT_NAME, dataBean.name);
		newValues.put(DB_CONTACT_NICENAME, dataBean.niceName);
		newValues.put(DB_CONTACT_BIRTH, dataBean.birth);
		newValues.put(DB_CONTACT_PHOTOPATH, dataBean.photoPath);
		newValues.put(DB_CONTACT_HEIGHT, dataBean.height);
		newValues.put(DB_CONTACT_WAIST, dataBean.waist);

		newValues.put(DB_CONTACT_WEIGHT, dataBean.weight);
		newValues.put(DB_CONTACT_GENDERE, dataBean.gendere);
		newValues.put(DB_CONTACT_ADDRESS, dataBean.address);
		newValues.put(DB_CONTACT_TOTAL_MILEAGE, dataBean.TOTAL_MILEAGE);
		newValues.put(DB_CONTACT_TOTAL_NUMBER, dataBean.TOTAL_NUMBER);

		newValues.put(DB_CONTACT_TOTAL_EXERCISE_TIME,
				dataBean.TOTAL_EXERCISE_TIME);
		newValues.put(DB_CONTACT_TOTAL_CALORIE, dataBean.TOTAL_CALORIE);
		newValues.put(DB_CONTACT_WEEK_MILEAGE, dataBean.WEEK_MILEAGE);
		newValues.put(DB_CONTACT_MONTH_MILEAGE, dataBean.MONTH_MILEAGE);

		newValues.put(DB_CONTACT_STATUS, dataBean.STATUS);
		newValues.put(DB_CONTACT_SIGNATURE, dataBean.SIGNATURE);

		open();
		// Returns the new row id, or -1 if the row could not be inserted.
		long id = db.insert(DB_TABLE_CONTACT, null, newValues);
		close();
		return id;
	}

	
	/**
	 * 查询ContactBean表信息
	 * 
	 * @return ContactBean[]
	 */
	public ContactBean[] queryContact() {
		ContactBean[] mBeans = null;
		Cursor results = null;
		try {
			// No filter; ascending id returns the oldest row first. An exception or an empty table
			// leaves mBeans null.
			open();
	
			results = db.query(DB_TABLE_CONTACT, new String[] { DB_TABLE_ID_KEY,
					DB_CONTACT_SN, DB_CONTACT_PN, DB_CONTACT_ACCOUNT,
					DB_CONTACT_NAME, DB_CONTACT_NICENAME, DB_CONTACT_BIRTH,
					DB_CONTACT_PHOTOPATH, DB_CONTACT_HEIGHT, DB_CONTACT_WAIST,
					DB_CONTACT_WEIGHT, DB_CONTACT_GENDERE, DB_CONTACT_ADDRESS,
					DB_CONTACT_TOTAL_NUMBER, DB_CONTACT_TOTAL_MILEAGE,
					DB_CONTACT_TOTAL_EXERCISE_TIME, DB_CONTACT_TOTAL_CALORIE,
					DB_CONTACT_WEEK_MILEAGE, DB_CONTACT_MONTH_MILEAGE,
					DB_CONTACT_STATUS,DB_CONTACT_SIGNATURE }, null, null, null, null,
					DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a ContactBean[] */
			mBeans = convertToContact(results);
		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 修改ContactBean信息
	 * 
	 * @param dataBean
	 * @return long
	 */
	public long updateByContact(ContactBean dataBean) {
		/* 拼装SQL语句 */
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_CONTACT_SN, dataBean.sn);
		newValues.put(DB_CONTACT_PN, dataBean.pn);
		newValues.put(DB_CONTACT_ACCOUNT, dataBean.account);
		newValues.put(DB_CONTACT_NAME, dataBean.name);
		newValues.put(DB_CONTACT_NICENAME, dataBean.niceName);
		newValues.put(DB_CONTACT_BIRTH, dataBean.birth);
		newValues.put(DB_CONTACT_PHOTOPATH, dataBean.photoPath);
		newValues.put(DB_CONTACT_HEIGHT, dataBean.height);
		newValues.put(DB_CONTACT_WAIST, dataBean.waist);
		newValues.put(DB_CONTACT_WEIGHT, dataBean.weight);
		newValues.put(DB_CONTACT_GENDERE, dataBean.gendere);
		newValues.put(DB_CONTACT_ADDRESS, dataBean.address);
		newValues.put(DB_CONTACT_TOTAL_NUMBER, dataBean.TOTAL_NUMBER);
		newValues.put(DB_CONTACT_TOTAL_MILEAGE, dataBean.TOTAL_MILEAGE);
		newValues.put(DB_CONTACT_TOTAL_EXERCISE_TIME,
				dataBean.TOTAL_EXERCISE_TIME);
		newValues.put(DB_CONTACT_TOTAL_CALORIE, dataBean.TOTAL_CALORIE);
		newValues.put(DB_CONTACT_WEEK_MILEAGE, dataBean.WEEK_MILEAGE);
		newValues.put(DB_CONTACT_MONTH_MILEAGE, dataBean.MONTH_MILEAGE);
		newValues.put(DB_CONTACT_STATUS, dataBean.STATUS);
		newValues.put(DB_CONTACT_SIGNATURE, dataBean.SIGNATURE);

		// The row is found by the bean's id, and all twenty other columns are overwritten from the
		// bean. The count returned is 1 when that id exists and 0 otherwise.
		String whereClause = DB_TABLE_ID_KEY + "=?";
		String[] whereArgs = { dataBean.id + "" };
		open();
		long returnid = db.update(DB_TABLE_CONTACT, newValues, whereClause,
				whereArgs);
		close();
		return returnid;
	}

	/**
	 * 修改ContactBean STATUS信息
	 * 
	 * @param id
	 * @param STATUS
	 * @return long
	 */
	public long updateByContactByStatus(int id, int STATUS) {
		/* 拼装SQL语句 */
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_CONTACT_STATUS, STATUS);
		// Only STATUS changes; the other columns keep their stored values.
		String whereClause = DB_TABLE_ID_KEY + "=?";
		String[] whereArgs = { id + "" };
		open();
		long returnid = db.update(DB_TABLE_CONTACT, newValues, whereClause,
				whereArgs);
		close();
		return returnid;
	}

	/**
	 * 查询ContactBean表信息（STATUS=3）
	 * 
	 * @return ContactBean[]
	 */
	public ContactBean[] queryContactByStatus() {
		ContactBean[] mBeans = null;
		Cursor results = null;
		try {
			String whereClause = DB_CONTACT_STATUS + "= ? ";
			// "3" is bound as text. STATUS has integer affinity, so SQLite converts the argument
			// and rows holding the integer 3 match. Results come newest id first.
			String[] whereArgs = new String[] { 3 + "" };
			open();
			/* 按新到旧排序 */
			results = db.query(DB_TABLE_CONTACT, new String[] {
					DB_TABLE_ID_KEY, DB_CONTACT_SN, DB_CONTACT_PN,
					DB_CONTACT_ACCOUNT, DB_CONTACT_NAME, DB_CONTACT_NICENAME,
					DB_CONTACT_BIRTH, DB_CONTACT_PHOTOPATH, DB_CONTACT_HEIGHT,
					DB_CONTACT_WAIST, DB_CONTACT_WEIGHT, DB_CONTACT_GENDERE,
					DB_CONTACT_ADDRESS, DB_CONTACT_TOTAL_NUMBER,
					DB_CONTACT_TOTAL_MILEAGE, DB_CONTACT_TOTAL_EXERCISE_TIME,
					DB_CONTACT_TOTAL_CALORIE, DB_CONTACT_WEEK_MILEAGE,
					DB_CONTACT_MONTH_MILEAGE, DB_CONTACT_STATUS,DB_CONTACT_SIGNATURE },
					whereClause, whereArgs, null, null, DB_TABLE_ID_KEY
							+ " desc");

			/* Convert the results into a ContactBean[] */
			mBeans = convertToContact(results);

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 查询ContactBean表信息（STATUS=1，按总里程排序）
	 * 
	 * @return ContactBean[]
	 */
	public ContactBean[] queryContactByAllPh() {
		ContactBean[] mBeans = null;
		Cursor results = null;
		try {
			// This query keeps only STATUS 1 rows and ranks them by TOTAL_MILEAGE. Text that CAST
			// cannot read as a number becomes 0.0 and sorts among the lowest; NULL sorts after
			// every number in a descending order.
			String whereClause = DB_CONTACT_STATUS + "= ? ";
			String[] whereArgs = new String[] { 1 + "" };
			open();
			// TOTAL_MILEAGE is a varchar column holding text, so it is ordered as a number: "100",
			// "10", "9".
			results = db.query(DB_TABLE_CONTACT, new String[] {
					DB_TABLE_ID_KEY, DB_CONTACT_SN, DB_CONTACT_PN,
					DB_CONTACT_ACCOUNT, DB_CONTACT_NAME, DB_CONTACT_NICENAME,
					DB_CONTACT_BIRTH, DB_CONTACT_PHOTOPATH, DB_CONTACT_HEIGHT,
					DB_CONTACT_WAIST, DB_CONTACT_WEIGHT, DB_CONTACT_GENDERE,
					DB_CONTACT_ADDRESS, DB_CONTACT_TOTAL_NUMBER,
					DB_CONTACT_TOTAL_MILEAGE, DB_CONTACT_TOTAL_EXERCISE_TIME,
					DB_CONTACT_TOTAL_CALORIE, DB_CONTACT_WEEK_MILEAGE,
					DB_CONTACT_MONTH_MILEAGE, DB_CONTACT_STATUS,DB_CONTACT_SIGNATURE },
					whereClause, whereArgs, null, null,
					"CAST(" + DB_CONTACT_TOTAL_MILEAGE + " AS REAL) desc");

			/* Convert the results into a ContactBean[] */
			mBeans = convertToContact(results);

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 查询ContactBean表信息（STATUS=1，按月里程排序）
	 * 
	 * @return ContactBean[]
	 */
	public ContactBean[] queryContactByyPh() {
		ContactBean[] mBeans = null;
		Cursor results = null;
		try {
			// The filter is the same as in queryContactByAllPh; only the ranking column differs,
			// MONTH_MILEAGE here.
			String whereClause = DB_CONTACT_STATUS + "= ? ";
			String[] whereArgs = new String[] { 1 + "" };
			open();
			// MONTH_MILEAGE is varchar, so it is ordered as a number: "100" ranks above "10", which
			// ranks above "9".
			results = db.query(DB_TABLE_CONTACT, new String[] {
					DB_TABLE_ID_KEY, DB_CONTACT_SN, DB_CONTACT_PN,
					DB_CONTACT_ACCOUNT, DB_CONTACT_NAME, DB_CONTACT_NICENAME,
					DB_CONTACT_BIRTH, DB_CONTACT_PHOTOPATH, DB_CONTACT_HEIGHT,
					DB_CONTACT_WAIST, DB_CONTACT_WEIGHT, DB_CONTACT_GENDERE,
					DB_CONTACT_ADDRESS, DB_CONTACT_TOTAL_NUMBER,
					DB_CONTACT_TOTAL_MILEAGE, DB_CONTACT_TOTAL_EXERCISE_TIME,
					DB_CONTACT_TOTAL_CALORIE, DB_CONTACT_WEEK_MILEAGE,
					DB_CONTACT_MONTH_MILEAGE, DB_CONTACT_STATUS,DB_CONTACT_SIGNATURE  },
					whereClause, whereArgs, null, null,
					"CAST(" + DB_CONTACT_MONTH_MILEAGE + " AS REAL) desc");

			/* Convert the results into a ContactBean[] */
			mBeans = convertToContact(results);

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 查询ContactBean表信息（STATUS=1，按周里程排序）
	 * 
	 * @return ContactBean[]
	 */
	public ContactBean[] queryContactByzPh() {
		ContactBean[] mBeans = null;
		Cursor results = null;
		try {
			// The filter is the same again, ranked by WEEK_MILEAGE. Rows with equal values come in
			// whatever order SQLite returns them, since no second sort key is given.
			String whereClause = DB_CONTACT_STATUS + "= ? ";
			String[] whereArgs = new String[] { 1 + "" };
			open();
			// WEEK_MILEAGE is varchar, so it is ordered as a number: "100" ranks above "10", which
			// ranks above "9".
			results = db.query(DB_TABLE_CONTACT, new String[] {
					DB_TABLE_ID_KEY, DB_CONTACT_SN, DB_CONTACT_PN,
					DB_CONTACT_ACCOUNT, DB_CONTACT_NAME, DB_CONTACT_NICENAME,
					DB_CONTACT_BIRTH, DB_CONTACT_PHOTOPATH, DB_CONTACT_HEIGHT,
					DB_CONTACT_WAIST, DB_CONTACT_WEIGHT, DB_CONTACT_GENDERE,
					DB_CONTACT_ADDRESS, DB_CONTACT_TOTAL_NUMBER,
					DB_CONTACT_TOTAL_MILEAGE, DB_CONTACT_TOTAL_EXERCISE_TIME,
					DB_CONTACT_TOTAL_CALORIE, DB_CONTACT_WEEK_MILEAGE,
					DB_CONTACT_MONTH_MILEAGE, DB_CONTACT_STATUS,DB_CONTACT_SIGNATURE  },
					whereClause, whereArgs, null, null,
					"CAST(" + DB_CONTACT_WEEK_MILEAGE + " AS REAL) desc");

			/* Convert the results into a ContactBean[] */
			mBeans = convertToContact(results);

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 查询ContactBean表信息
	 * 
	 * @param pn
	 * @return ContactBean
	 */
	public ContactBean queryContactByPn(String pn) {
		ContactBean mBeans = null;
		Cursor results = null;
		try {
			// With several rows sharing the pn, the descending order makes the highest id the one
			// returned. No match gives a null array, and indexing it throws a NullPointerException
			// that the catch turns into a null result.
			String whereClause = DB_CONTACT_PN + "= ? ";
			String[] whereArgs = new String[] { pn };
			open();
			results = db.query(DB_TABLE_CONTACT, new String[] { DB_TABLE_ID_KEY,
					DB_CONTACT_SN, DB_CONTACT_PN, DB_CONTACT_ACCOUNT,
					DB_CONTACT_NAME, DB_CONTACT_NICENAME, DB_CONTACT_BIRTH,
					DB_CONTACT_PHOTOPATH, DB_CONTACT_HEIGHT, DB_CONTACT_WAIST,
					DB_CONTACT_WEIGHT, DB_CONTACT_GENDERE, DB_CONTACT_ADDRESS,
					DB_CONTACT_TOTAL_NUMBER, DB_CONTACT_TOTAL_MILEAGE,
					DB_CONTACT_TOTAL_EXERCISE_TIME, DB_CONTACT_TOTAL_CALORIE,
					DB_CONTACT_WEEK_MILEAGE, DB_CONTACT_MONTH_MILEAGE,
					DB_CONTACT_STATUS,DB_CONTACT_SIGNATURE }, whereClause, whereArgs, null,
					null, DB_TABLE_ID_KEY + " desc");

			/* Convert the results into a ContactBean */
			mBeans = convertToContact(results)[0];
		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}
		return mBeans;
	}

	/**
	 * 删除用户数据
	 * 
	 * @param id
	 * @return
	 * 
	 */
	public long deleteContactById(int id) {
		/* 拼装SQL语句 */
		String whereClause = DB_TABLE_ID_KEY + "=?";
		// The count returned is 0 or 1, because id is the primary key.
		String[] whereArgs = { id + "" };
		open();
		long returnid = db.delete(DB_TABLE_CONTACT, whereClause, whereArgs);
		close();
		return returnid;
	}

	/**
	 * 将Cursor转化成ContactBean[]
	 * 
	 * @param cursor
	 * @return ContactBean[]
	 * 
	 */
	private ContactBean[] convertToContact(Cursor cursor) {
		// All six contact queries list the twenty-one columns read here, so any one of them can
		// feed this converter.
		int resultCounts = cursor.getCount();

		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		/* 数据对象 */
		ContactBean[] beans = new ContactBean[resultCounts];
		for (int i = 0; i < resultCounts; i++) {
			beans[i] = new ContactBean();
			/* for init --->> read table to bean */
			beans[i].id = cursor.getInt(cursor
					.getColumnIndex(DB_TABLE_ID_KEY));
			beans[i].sn = cursor.getString(cursor.getColumnIndex(DB_CONTACT_SN));
			beans[i].pn = cursor.getString(cursor.getColumnIndex(DB_CONTACT_PN));
			beans[i].account = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_ACCOUNT));
			beans[i].name = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_NAME));
			beans[i].niceName = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_NICENAME));
			beans[i].birth = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_BIRTH));
			beans[i].photoPath = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_PHOTOPATH));
			beans[i].height = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_HEIGHT));
			beans[i].waist = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_WAIST));
			beans[i].weight = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_WEIGHT));
			beans[i].gendere = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_GENDERE));
			beans[i].address = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_ADDRESS));
			// TOTAL_NUMBER, TOTAL_EXERCISE_TIME and STATUS are read with getInt. The mileage and
			// calorie values are kept as the strings stored.
			beans[i].TOTAL_NUMBER = cursor.getInt(cursor
					.getColumnIndex(DB_CONTACT_TOTAL_NUMBER));
			beans[i].TOTAL_MILEAGE = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_TOTAL_MILEAGE));
			beans[i].TOTAL_EXERCISE_TIME = cursor.getInt(cursor
					.getColumnIndex(DB_CONTACT_TOTAL_EXERCISE_TIME));
			beans[i].TOTAL_CALORIE = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_TOTAL_CALORIE));
			beans[i].WEEK_MILEAGE = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_WEEK_MILEAGE));
			beans[i].MONTH_MILEAGE = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_MONTH_MILEAGE));
			beans[i].STATUS = cursor.getInt(cursor
					.getColumnIndex(DB_CONTACT_STATUS));
			beans[i].SIGNATURE = cursor.getString(cursor
					.getColumnIndex(DB_CONTACT_SIGNATURE));
			cursor.moveToNext();
		}

		if (!cursor.isClosed())
			cursor.close();
		return beans;
	}
		
	/**
	 * 向数据库中插入数据对象
	 * 
	 * @param dataBean
	 * @return insertID
	 */
	public long insertCustExerciseBean(CustExerciseBean dataBean) {
		// Every exercise column except id is put, including time, which queryCustExerciseByTime
		// later matches, and isConnet, which queryCustExerciseByIConnt filters.
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_CUSTEXERCISE_SN, dataBean.sn);
		newValues.put(DB_CUSTEXERCISE_PN, dataBean.PN);
		newValues.put(DB_CUSTEXERCISE_PLANMILEAGE, dataBean.PlanMileage);

		newValues.put(DB_CUSTEXERCISE_PLANEXERCISTTIME,
				dataBean.PlanExercistTime);
		newValues.put(DB_CUSTEXERCISE_PLANCALORIE, dataBean.PlanCalorie);
		newValues.put(DB_CUSTEXERCISE_WEATHER, dataBean.Weather);
		newValues.put(DB_CUSTEXERCISE_STEP, dataBean.step);
		newValues.put(DB_CUSTEXERCISE_MILEAGE, dataBean.Mileage);

		newValues.put(DB_CUSTEXERCISE_EXERCISTTIME, dataBean.ExercistTime);
		newValues.put(DB_CUSTEXERCISE_CALORIE, dataBean.Calorie);
		newValues.put(DB_CUSTEXERCISE_AVERAGESPEED, dataBean.AverageSpeed);
		newValues.put(DB_CUSTEXERCISE_RECORDS, dataBean.Records);
		newValues.put(DB_CUSTEXERCISE_PICMARK, dataBean.PicMark);
		newValues.put(DB_CUSTEXERCISE_TIME, dataBean.time);
		newValues.put(DB_CUSTEXERCISE_ISCONNET, dataBean.isConnet);
		open();
		// Returns the new row id, or -1 if the row could not be inserted.
		long id = db.insert(DB_TABLE_CUSTEXERCISE, null, newValues);
		close();
		return id;
	}

	/**
	 * 查询CustExerciseBean表信息
	 * 
	 * @return CustExerciseBean[]
	 */
	public CustExerciseBean[] queryCustExercise() {
		CustExerciseBean[] mBeans = null;
		Cursor results = null;
		try {
			// No filter, newest row id first. The filtered exercise queries return the oldest
			// first.
			open();
			/* 按新到旧排序 */
			results = db.query(DB_TABLE_CUSTEXERCISE, new String[] {
					DB_TABLE_ID_KEY, DB_CUSTEXERCISE_SN, DB_CUSTEXERCISE_PN,
					DB_CUSTEXERCISE_PLANMILEAGE, DB_CUSTEXERCISE_PLANEXERCISTTIME,
					DB_CUSTEXERCISE_PLANCALORIE, DB_CUSTEXERCISE_WEATHER,
					DB_CUSTEXERCISE_STEP, DB_CUSTEXERCISE_MILEAGE,
					DB_CUSTEXERCISE_EXERCISTTIME, DB_CUSTEXERCISE_CALORIE,
					DB_CUSTEXERCISE_ISCONNET, DB_CUSTEXERCISE_AVERAGESPEED,
					DB_CUSTEXERCISE_RECORDS, DB_CUSTEXERCISE_PICMARK,
					DB_CUSTEXERCISE_TIME }, null, null, null, null,
					DB_TABLE_ID_KEY + " desc");
			/* Convert the results into a CustExerciseBean[] */
			mBeans = convertToCustExercise(results);
		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}
		return mBeans;
	}

	/**
	 * 修改CustExerciseBean信息
	 * 
	 * @param dataBean
	 * @return long
	 */
	public long updateByCustExercise(CustExerciseBean dataBean) {
		/* 拼装SQL语句 */
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_CUSTEXERCISE_SN, dataBean.sn);
		// Only Sn, step, the measured values, Records, PicMark and isConnet are rewritten. PN, the
		// plan columns, Weather and time keep their stored values, unlike in
		// updateByCustExercises.
		newValues.put(DB_CUSTEXERCISE_STEP, dataBean.step);
		newValues.put(DB_CUSTEXERCISE_MILEAGE, dataBean.Mileage);
		newValues.put(DB_CUSTEXERCISE_EXERCISTTIME, dataBean.ExercistTime);
		newValues.put(DB_CUSTEXERCISE_CALORIE, dataBean.Calorie);
		newValues.put(DB_CUSTEXERCISE_AVERAGESPEED, dataBean.AverageSpeed);
		newValues.put(DB_CUSTEXERCISE_RECORDS, dataBean.Records);
		newValues.put(DB_CUSTEXERCISE_PICMARK, dataBean.PicMark);
		newValues.put(DB_CUSTEXERCISE_ISCONNET, dataBean.isConnet);

		String whereClause = DB_TABLE_ID_KEY + "=?";
		String[] whereArgs = { dataBean.id + "" };
		open();
		long returnid = db.update(DB_TABLE_CUSTEXERCISE, newValues,
				whereClause, whereArgs);
		close();
		return returnid;
	}

	/**
	 * 修改CustExerciseBean信息
	 * 
	 * @param dataBean
	 * @return long
	 */
	public long updateByCustExercises(CustExerciseBean dataBean) {
		/* 拼装SQL语句 */
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_CUSTEXERCISE_SN, dataBean.sn);
		// Every column except id is rewritten, including PN, the plan values, Weather and time, so
		// the bean must carry them all.
		newValues.put(DB_CUSTEXERCISE_PN, dataBean.PN);
		newValues.put(DB_CUSTEXERCISE_PLANMILEAGE, dataBean.PlanMileage);

		newValues.put(DB_CUSTEXERCISE_PLANEXERCISTTIME,
				dataBean.PlanExercistTime);
		newValues.put(DB_CUSTEXERCISE_PLANCALORIE, dataBean.PlanCalorie);
		newValues.put(DB_CUSTEXERCISE_WEATHER, dataBean.Weather);
		newValues.put(DB_CUSTEXERCISE_STEP, dataBean.step);
		newValues.put(DB_CUSTEXERCISE_MILEAGE, dataBean.Mileage);

		newValues.put(DB_CUSTEXERCISE_EXERCISTTIME, dataBean.ExercistTime);
		newValues.put(DB_CUSTEXERCISE_CALORIE, dataBean.Calorie);
		newValues.put(DB_CUSTEXERCISE_AVERAGESPEED, dataBean.AverageSpeed);
		newValues.put(DB_CUSTEXERCISE_RECORDS, dataBean.Records);
		newValues.put(DB_CUSTEXERCISE_PICMARK, dataBean.PicMark);
		newValues.put(DB_CUSTEXERCISE_TIME, dataBean.time);
		newValues.put(DB_CUSTEXERCISE_ISCONNET, dataBean.isConnet);

		String whereClause = DB_TABLE_ID_KEY + "=?";
		String[] whereArgs = { dataBean.id + "" };
		open();
		long returnid = db.update(DB_TABLE_CUSTEXERCISE, newValues,
				whereClause, whereArgs);
		close();
		return returnid;
	}

	/**
	 * 修改CustExerciseBean信息
	 * 
	 * @param id
	 * @param sn
	 * @return long
	 */
	public long updateByCustExerciseById(int id, String sn) {
		/* 拼装SQL语句 */
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_CUSTEXERCISE_SN, sn);
		// Besides storing sn, this sets isConnet to 1, which takes the row out of
		// queryCustExerciseByIConnt's result.
		newValues.put(DB_CUSTEXERCISE_ISCONNET, 1);

		String whereClause = DB_TABLE_ID_KEY + "=?";
		String[] whereArgs = { id + "" };
		open();
		long returnid = db.update(DB_TABLE_CUSTEXERCISE, newValues,
				whereClause, whereArgs);
		close();
		return returnid;
	}

	/**
	 * 修改CustExerciseBean信息
	 * 
	 * @param id
	 * @param sn
	 * @return long
	 */
	public long updateByCustExerciseBySn(int id, String sn) {
		/* 拼装SQL语句 */
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_CUSTEXERCISE_SN, sn);

		// The row is chosen by id. Only Sn changes, and isConnet is left as it was.
		String whereClause = DB_TABLE_ID_KEY + "=?";
		String[] whereArgs = { id + "" };
		open();
		long returnid = db.update(DB_TABLE_CUSTEXERCISE, newValues,
				whereClause, whereArgs);
		close();
		return returnid;
	}

	/**
	 * 查询CustExerciseBean表信息
	 * 
	 * @param time
	 * @return CustExerciseBean[]
	 */
	public CustExerciseBean[] queryCustExerciseByTime(String time) {
		CustExerciseBean[] mBeans = null;
		Cursor results = null;
		try {
			String whereClause = DB_CUSTEXERCISE_TIME + " like ? ";
			// The time text is wrapped in % on both sides, so any stored time containing it
			// matches: "07" finds every value with "07" anywhere in it. A % or _ inside time also
			// acts as a wildcard, and SQLite's LIKE ignores ASCII case.
			String[] whereArgs = new String[] { "%" + time + "%" };
			open();
			results = db.query(DB_TABLE_CUSTEXERCISE, new String[] {
					DB_TABLE_ID_KEY, DB_CUSTEXERCISE_SN, DB_CUSTEXERCISE_PN,
					DB_CUSTEXERCISE_PLANMILEAGE, DB_CUSTEXERCISE_PLANEXERCISTTIME,
					DB_CUSTEXERCISE_PLANCALORIE, DB_CUSTEXERCISE_WEATHER,
					DB_CUSTEXERCISE_STEP, DB_CUSTEXERCISE_MILEAGE,
					DB_CUSTEXERCISE_EXERCISTTIME, DB_CUSTEXERCISE_CALORIE,
					DB_CUSTEXERCISE_AVERAGESPEED, DB_CUSTEXERCISE_RECORDS,
					DB_CUSTEXERCISE_PICMARK, DB_CUSTEXERCISE_TIME,
					DB_CUSTEXERCISE_ISCONNET }, whereClause, whereArgs, null,
					null, DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a CustExerciseBean[] */
			mBeans = convertToCustExercise(results);
		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}
		return mBeans;
	}

	/**
	 * 查询CustExerciseBean表信息（isConnet=0）
	 * 
	 * @return CustExerciseBean[]
	 */
	public CustExerciseBean[] queryCustExerciseByIConnt() {
		CustExerciseBean[] mBeans = null;
		Cursor results = null;
		try {
			// isConnet is integer, so the bound "0" compares as 0. Results come oldest first.
			String whereClause = DB_CUSTEXERCISE_ISCONNET + "= ? ";
			String[] whereArgs = new String[] { 0 + "" };
			open();
			results = db.query(DB_TABLE_CUSTEXERCISE, new String[] {
					DB_TABLE_ID_KEY, DB_CUSTEXERCISE_SN, DB_CUSTEXERCISE_PN,
					DB_CUSTEXERCISE_PLANMILEAGE, DB_CUSTEXERCISE_PLANEXERCISTTIME,
					DB_CUSTEXERCISE_PLANCALORIE, DB_CUSTEXERCISE_WEATHER,
					DB_CUSTEXERCISE_STEP, DB_CUSTEXERCISE_MILEAGE,
					DB_CUSTEXERCISE_EXERCISTTIME, DB_CUSTEXERCISE_CALORIE,
					DB_CUSTEXERCISE_AVERAGESPEED, DB_CUSTEXERCISE_RECORDS,
					DB_CUSTEXERCISE_PICMARK, DB_CUSTEXERCISE_TIME,
					DB_CUSTEXERCISE_ISCONNET }, whereClause, whereArgs, null,
					null, DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a CustExerciseBean[] */
			mBeans = convertToCustExercise(results);
		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}
		return mBeans;
	}

	/**
	 * 查询CustExerciseBean表信息
	 * 
	 * @param sn
	 * @return CustExerciseBean
	 */
	public CustExerciseBean queryCustExerciseBySn(String sn) {
		CustExerciseBean mBeans = null;
		Cursor results = null;
		try {
			// With several rows sharing the Sn, the ascending order makes the lowest id the one
			// returned. No match gives null through the caught exception from indexing a null
			// array.
			String whereClause = DB_CUSTEXERCISE_SN + "= ? ";
			String[] whereArgs = new String[] { sn };
			open();
			results = db.query(DB_TABLE_CUSTEXERCISE, new String[] {
					DB_TABLE_ID_KEY, DB_CUSTEXERCISE_SN, DB_CUSTEXERCISE_PN,
					DB_CUSTEXERCISE_PLANMILEAGE, DB_CUSTEXERCISE_PLANEXERCISTTIME,
					DB_CUSTEXERCISE_PLANCALORIE, DB_CUSTEXERCISE_WEATHER,
					DB_CUSTEXERCISE_STEP, DB_CUSTEXERCISE_MILEAGE,
					DB_CUSTEXERCISE_EXERCISTTIME, DB_CUSTEXERCISE_CALORIE,
					DB_CUSTEXERCISE_AVERAGESPEED, DB_CUSTEXERCISE_RECORDS,
					DB_CUSTEXERCISE_PICMARK, DB_CUSTEXERCISE_TIME,
					DB_CUSTEXERCISE_ISCONNET }, whereClause, whereArgs, null,
					null, DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a CustExerciseBean */
			mBeans = convertToCustExercise(results)[0];
		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}
		return mBeans;
	}

	/**
	 * 按id删除数据
	 * 
	 * @param id
	 * @return
	 * 
	 */
	public long deleteCustExerciseById(int id) {
		/* 拼装SQL语句 */
		String whereClause = DB_TABLE_ID_KEY + "=?";
		// The count returned is 0 or 1, because id is the primary key.
		String[] whereArgs = { id + "" };
		open();
		long returnid = db.delete(DB_TABLE_CUSTEXERCISE, whereClause,
				whereArgs);
		close();
		return returnid;
	}

	/**
	 * 删除表所有数据
	 * 
	 * @return
	 */
	public long deleteCustExerciseAll() {
		// Every exercise row is removed. The autoincrement sequence continues, so ids are not
		// reused.
		open();
		long returnid = db.delete(DB_TABLE_CUSTEXERCISE, null, null);
		close();
		return returnid;
	}

	/**
	 * 将Cursor转化成CustExerciseBean[]
	 * 
	 * @param cursor
	 * @return CustExerciseBean[]
	 * 
	 */
	private CustExerciseBean[] convertToCustExercise(Cursor cursor) {
		// All four exercise queries list the sixteen columns read here. queryCustExercise names
		// them in a different order, which does not matter because lookup is by name.
		int resultCounts = cursor.getCount();

		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		/* 数据对象 */
		CustExerciseBean[] custExerciseBeans = new CustExerciseBean[resultCounts];
		for (int i = 0; i < resultCounts; i++) {
			custExerciseBeans[i] = new CustExerciseBean();
			/* for init --->> read table to bean */
			custExerciseBeans[i].id = cursor.getInt(cursor
					.getColumnIndex(DB_TABLE_ID_KEY));
			custExerciseBeans[i].sn = cursor.getString(cursor
					.getColumnIndex(DB_CUSTEXERCISE_SN));
			custExerciseBeans[i].PN = cursor.getString(cursor
					.getColumnIndex(DB_CUSTEXERCISE_PN));
			custExerciseBeans[i].PlanMileage = cursor.getInt(cursor
					.getColumnIndex(DB_CUSTEXERCISE_PLANMILEAGE));
			custExerciseBeans[i].PlanExercistTime = cursor.getInt(cursor
					.getColumnIndex(DB_CUSTEXERCISE_PLANEXERCISTTIME));
			custExerciseBeans[i].PlanCalorie = cursor.getInt(cursor
					.getColumnIndex(DB_CUSTEXERCISE_PLANCALORIE));
			custExerciseBeans[i].Weather = cursor.getString(cursor
					.getColumnIndex(DB_CUSTEXERCISE_WEATHER));
			custExerciseBeans[i].step = cursor.getInt(cursor
					.getColumnIndex(DB_CUSTEXERCISE_STEP));
			custExerciseBeans[i].Mileage = cursor.getString(cursor
					.getColumnIndex(DB_CUSTEXERCISE_MILEAGE));
			custExerciseBeans[i].ExercistTime = cursor.getString(cursor
					.getColumnIndex(DB_CUSTEXERCISE_EXERCISTTIME));
			custExerciseBeans[i].Calorie = cursor.getString(cursor
					.getColumnIndex(DB_CUSTEXERCISE_CALORIE));
			custExerciseBeans[i].AverageSpeed = cursor.getString(cursor
					.getColumnIndex(DB_CUSTEXERCISE_AVERAGESPEED));
			custExerciseBeans[i].Records = cursor.getString(cursor
					.getColumnIndex(DB_CUSTEXERCISE_RECORDS));
			custExerciseBeans[i].PicMark = cursor.getString(cursor
					.getColumnIndex(DB_CUSTEXERCISE_PICMARK));
			custExerciseBeans[i].time = cursor.getString(cursor
					.getColumnIndex(DB_CUSTEXERCISE_TIME));
			custExerciseBeans[i].isConnet = cursor.getInt(cursor
					.getColumnIndex(DB_CUSTEXERCISE_ISCONNET));

			cursor.moveToNext();
		}

		if (!cursor.isClosed())
			cursor.close();
		return custExerciseBeans;
	}

	/**
	 * 向数据库中插入数据对象
	 * 
	 * @param dataBean
	 * @return insertID
	 */
	public long insertGPSBean(GpsBean dataBean) {
		// Every gps column except id is put. isConnet comes from the bean, so a new point appears
		// in the isConnet 0 queries only if the bean carries 0.
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_GPS_GUID, dataBean.guId);
		newValues.put(DB_GPS_CESN, dataBean.CeSn);
		newValues.put(DB_GPS_CEID, dataBean.CeId);
		newValues.put(DB_GPS_PN, dataBean.pn);
		newValues.put(DB_GPS_LONG, dataBean.Long);

		newValues.put(DB_GPS_LAT, dataBean.Lat);
		newValues.put(DB_GPS_DATATYPE, dataBean.DataType);
		newValues.put(DB_GPS_ISCONNET, dataBean.isConnet);
		newValues.put(DB_GPS_RECEIVEDATE, dataBean.receiveDate);
		open();
		long id = db.insert(DB_TABLE_GPS, null, newValues);
		close();
		return id;
	}

	/**
	 * 查询GpsBean表信息
	 * 
	 * @return GpsBean[]
	 */
	public GpsBean[] queryGPS() {
		GpsBean[] mBeans = null;
		Cursor results = null;
		try {
			open();
			// No filter, oldest first, so every point is returned whatever its isConnet.
			results = db.query(DB_TABLE_GPS, new String[] { DB_TABLE_ID_KEY,
					DB_GPS_GUID, DB_GPS_CESN, DB_GPS_CEID, DB_GPS_PN,
					DB_GPS_LONG, DB_GPS_LAT, DB_GPS_DATATYPE, DB_GPS_ISCONNET,
					DB_GPS_RECEIVEDATE }, null, null, null, null,
					DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a GpsBean[] */
			mBeans = convertToGps(results);
		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}
		return mBeans;
	}

	/**
	 * 查询GpsBean表信息
	 * 
	 * @param cesn
	 * @return GpsBean[]
	 */
	public GpsBean[] queryGPSByCesn(String cesn) {
		GpsBean[] mBeans = null;
		Cursor results = null;
		try {
			// Exact text match on CeSn, in ascending id order.
			String whereClause = DB_GPS_CESN + "= ? ";
			String[] whereArgs = new String[] { cesn };
			open();
			results = db.query(DB_TABLE_GPS, new String[] { DB_TABLE_ID_KEY,
					DB_GPS_GUID, DB_GPS_CESN, DB_GPS_CEID, DB_GPS_PN,
					DB_GPS_LONG, DB_GPS_LAT, DB_GPS_DATATYPE, DB_GPS_ISCONNET,
					DB_GPS_RECEIVEDATE }, whereClause, whereArgs, null, null,
					DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a GpsBean[] */
			mBeans = convertToGps(results);

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 按CeId删除数据
	 * 
	 * @param ceId
	 * @return
	 * 
	 */
	public long deleteGPSByCeId(int ceId) {
		/* 拼装SQL语句 */
		String whereClause = DB_GPS_CEID + "=?";
		// CeId is integer, so the bound text "5" compares as 5. Every point with that CeId is
		// deleted, whatever its isConnet.
		String[] whereArgs = { ceId + "" };
		open();
		long returnid = db.delete(DB_TABLE_GPS, whereClause, whereArgs);
		close();
		return returnid;
	}

	/**
	 * 查询GpsBean表信息
	 * 
	 * @param guId
	 * @return GpsBean
	 */
	public GpsBean queryGPSByGUID(String guId) {
		// Matched against guId. On duplicates the lowest id
		// wins; no match gives null through the caught NullPointerException.
		GpsBean mBeans = null;
		Cursor results = null;
		try {
			String whereClause = DB_GPS_GUID + "= ? ";
			String[] whereArgs = new String[] { guId };
			open();
			results = db.query(DB_TABLE_GPS, new String[] { DB_TABLE_ID_KEY,
					DB_GPS_GUID, DB_GPS_CESN, DB_GPS_CEID, DB_GPS_PN,
					DB_GPS_LONG, DB_GPS_LAT, DB_GPS_DATATYPE, DB_GPS_ISCONNET,
					DB_GPS_RECEIVEDATE }, whereClause, whereArgs, null, null,
					DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a GpsBean */
			mBeans = convertToGps(results)[0];

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 查询GpsBean表信息（isConnet=0）
	 * 
	 * @param ceId
	 * @return GpsBean[]
	 */
	public GpsBean[] queryGPSByCEId(int ceId) {
		GpsBean[] mBeans = null;
		Cursor results = null;
		try {
			// Both conditions must hold. For ceId 5 the arguments are "5" and "0", and integer
			// affinity turns both into numbers before comparing.
			String whereClause = DB_GPS_CEID + "= ? and " + DB_GPS_ISCONNET
					+ " =?";
			String[] whereArgs = new String[] { ceId + "", 0 + "" };
			open();
			results = db.query(DB_TABLE_GPS, new String[] { DB_TABLE_ID_KEY,
					DB_GPS_GUID, DB_GPS_CESN, DB_GPS_CEID, DB_GPS_PN,
					DB_GPS_LONG, DB_GPS_LAT, DB_GPS_DATATYPE, DB_GPS_ISCONNET,
					DB_GPS_RECEIVEDATE }, whereClause, whereArgs, null, null,
					DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a GpsBean[] */
			mBeans = convertToGps(results);

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 查询GpsBean表信息（isConnet=2）
	 * 
	 * @param ceId
	 * @return GpsBean[]
	 */
	public GpsBean[] queryGPSByCEIds(int ceId) {
		GpsBean[] mBeans = null;
		Cursor results = null;
		try {
			// Same as queryGPSByCEId except that the isConnet argument is 2.
			String whereClause = DB_GPS_CEID + "= ? and " + DB_GPS_ISCONNET
					+ " =?";
			String[] whereArgs = new String[] { ceId + "", 2 + "" };
			open();
			results = db.query(DB_TABLE_GPS, new String[] { DB_TABLE_ID_KEY,
					DB_GPS_GUID, DB_GPS_CESN, DB_GPS_CEID, DB_GPS_PN,
					DB_GPS_LONG, DB_GPS_LAT, DB_GPS_DATATYPE, DB_GPS_ISCONNET,
					DB_GPS_RECEIVEDATE }, whereClause, whereArgs, null, null,
					DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a GpsBean[] */
			mBeans = convertToGps(results);

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 查询GpsBean表信息（isConnet=0）
	 * 
	 * @return GpsBean[]
	 */
	public GpsBean[] queryGPSAll() {
		GpsBean[] mBeans = null;
		Cursor results = null;
		try {
			// Filters on isConnet 0 only, across all CeId values, so points with 1 or 2 are left
			// out.
			String whereClause = DB_GPS_ISCONNET + " =?";
			String[] whereArgs = new String[] { 0 + "" };
			open();
			results = db.query(DB_TABLE_GPS, new String[] { DB_TABLE_ID_KEY,
					DB_GPS_GUID, DB_GPS_CESN, DB_GPS_CEID, DB_GPS_PN,
					DB_GPS_LONG, DB_GPS_LAT, DB_GPS_DATATYPE, DB_GPS_ISCONNET,
					DB_GPS_RECEIVEDATE }, whereClause, whereArgs, null, null,
					DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a GpsBean[] */
			mBeans = convertToGps(results);

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 按id删除数据
	 * 
	 * @param id
	 * @return
	 * 
	 */
	public long deleteGpsById(int id) {
		/* 拼装SQL语句 */
		String whereClause = DB_TABLE_ID_KEY + "=?";
		// The count returned is 0 or 1, because id is the primary key.
		String[] whereArgs = { id + "" };
		open();
		long returnid = db.delete(DB_TABLE_GPS, whereClause, whereArgs);
		close();
		return returnid;
	}

	/**
	 * 删除表所有数据
	 * 
	 * @return
	 */
	public long deleteGpsAll() {
		// Every point is removed; ids keep counting up from the old maximum.
		open();
		long returnid = db.delete(DB_TABLE_GPS, null, null);
		close();
		return returnid;
	}

	/**
	 * update数据 IsConnet
	 * 
	 * @param id
	 * @param sn
	 * @return
	 */
	public long updateGpsById(int id, int sn) {
		/* 拼装SQL语句 */
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_GPS_GUID, sn + "");
		// sn is stored in guId as decimal text, so 42 becomes "42", which queryGPSByGUID can match
		// later. isConnet becomes 1, which drops the row from the queries that select 0 or 2.
		newValues.put(DB_GPS_ISCONNET, 1);

		String whereClause = DB_TABLE_ID_KEY + "=?";
		String[] whereArgs = { id + "" };
		open();
		long returnid = db.update(DB_TABLE_GPS, newValues, whereClause,
				whereArgs);
		close();
		return returnid;
	}

	/**
	 * update数据 IsConnet
	 * 
	 * @param id
	 * @return
	 */
	public long updateGpsByIds(int id) {
		/* 拼装SQL语句 */
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_GPS_ISCONNET, 0);

		// Resets isConnet to 0 only. guId keeps what updateGpsById stored, and the row appears
		// again in queryGPSAll and queryGPSByCEId.
		String whereClause = DB_TABLE_ID_KEY + "=?";
		String[] whereArgs = { id + "" };
		open();
		long returnid = db.update(DB_TABLE_GPS, newValues, whereClause,
				whereArgs);
		close();
		return returnid;
	}

	/**
	 * 将Cursor转化成GpsBean[]
	 * 
	 * @param cursor
	 * @return GpsBean[]
	 * 
	 */
	private GpsBean[] convertToGps(Cursor cursor) {
		// Reads the ten columns that every gps query lists. CeId and isConnet are read with
		// getInt, the rest as strings.
		int resultCounts = cursor.getCount();

		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		/* 数据对象 */
		GpsBean[] gpsBeans = new GpsBean[resultCounts];
		for (int i = 0; i < resultCounts; i++) {
			gpsBeans[i] = new GpsBean();
			/* for init --->> read table to bean */
			gpsBeans[i].id = cursor.getInt(cursor
					.getColumnIndex(DB_TABLE_ID_KEY));
			gpsBeans[i].guId = cursor.getString(cursor
					.getColumnIndex(DB_GPS_GUID));
			gpsBeans[i].CeId = cursor.getInt(cursor.getColumnIndex(DB_GPS_CEID));
			gpsBeans[i].CeSn = cursor.getString(cursor
					.getColumnIndex(DB_GPS_CESN));
			gpsBeans[i].DataType = cursor.getString(cursor
					.getColumnIndex(DB_GPS_DATATYPE));
			gpsBeans[i].Lat = cursor.getString(cursor
					.getColumnIndex(DB_GPS_LAT));
			gpsBeans[i].Long = cursor.getString(cursor
					.getColumnIndex(DB_GPS_LONG));
			// The pn column is integer in the schema; getString returns the stored value as text.
			gpsBeans[i].pn = cursor.getString(cursor.getColumnIndex(DB_GPS_PN));
			gpsBeans[i].isConnet = cursor.getInt(cursor
					.getColumnIndex(DB_GPS_ISCONNET));
			gpsBeans[i].receiveDate = cursor.getString(cursor
					.getColumnIndex(DB_GPS_RECEIVEDATE));
			cursor.moveToNext();
		}

		if (!cursor.isClosed())
			cursor.close();
		return gpsBeans;
	}

	/**
	 * 向数据库中插入数据对象
	 * 
	 * @param dataBean
	 * @return insertID
	 */
	public long insertImageBean(ImageBean dataBean) {
		// Every image column except id is put. A new row shows up in the isConnet 0 queries only
		// when the bean's isConnet is 0.
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_IMAGE_SN, dataBean.sn);
		newValues.put(DB_IMAGE_CESN, dataBean.CeSn);
		newValues.put(DB_IMAGE_CEID, dataBean.CeId);
		newValues.put(DB_IMAGE_PN, dataBean.pn);
		newValues.put(DB_IMAGE_PICNAME, dataBean.PicName);

		newValues.put(DB_IMAGE_ISCONNET, dataBean.isConnet);
		open();
		long id = db.insert(DB_TABLE_IMAGE, null, newValues);
		close();
		return id;
	}

	/**
	 * 查询ImageBean表信息
	 * 
	 * @return ImageBean[]
	 */
	public ImageBean[] queryImage() {
		ImageBean[] mBeans = null;
		Cursor results = null;
		try {
			open();
			// No filter, oldest first, so rows with any isConnet are returned.
			results = db.query(DB_TABLE_IMAGE, new String[] { DB_TABLE_ID_KEY,
					DB_IMAGE_SN, DB_IMAGE_CESN, DB_IMAGE_CEID, DB_IMAGE_PN,
					DB_IMAGE_PICNAME, DB_IMAGE_ISCONNET }, null, null, null,
					null, DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a ImageBean[] */
			mBeans = convertToImage(results);
		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}
		return mBeans;
	}

	/**
	 * 查询ImageBean表信息
	 * 
	 * @param cesn
	 * @return ImageBean[]
	 */
	public ImageBean[] queryImageByCesn(String cesn) {
		ImageBean[] mBeans = null;
		Cursor results = null;
		try {
			// Exact text match on CeSn, in ascending id order.
			String whereClause = DB_IMAGE_CESN + "= ? ";
			String[] whereArgs = new String[] { cesn };
			open();
			results = db.query(DB_TABLE_IMAGE, new String[] { DB_TABLE_ID_KEY,
					DB_IMAGE_SN, DB_IMAGE_CESN, DB_IMAGE_CEID, DB_IMAGE_PN,
					DB_IMAGE_PICNAME, DB_IMAGE_ISCONNET }, whereClause,
					whereArgs, null, null, DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a ImageBean[] */
			mBeans = convertToImage(results);

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 查询ImageBean表信息
	 * 
	 * @param name
	 * @return ImageBean
	 */
	public ImageBean queryImageByName(String name) {
		ImageBean mBeans = null;
		Cursor results = null;
		try {
			// Exact match on PicName. The lowest id wins when names repeat, and no match returns
			// null through the caught exception from indexing a null array.
			String whereClause = DB_IMAGE_PICNAME + "= ? ";
			String[] whereArgs = new String[] { name };
			open();
			results = db.query(DB_TABLE_IMAGE, new String[] { DB_TABLE_ID_KEY,
					DB_IMAGE_SN, DB_IMAGE_CESN, DB_IMAGE_CEID, DB_IMAGE_PN,
					DB_IMAGE_PICNAME, DB_IMAGE_ISCONNET }, whereClause,
					whereArgs, null, null, DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a ImageBean */
			mBeans = convertToImage(results)[0];

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 查询ImageBean表信息（isConnet=0）
	 * 
	 * @param ceId
	 * @return ImageBean[]
	 */
	public ImageBean[] queryImageByCEId(int ceId) {
		ImageBean[] mBeans = null;
		Cursor results = null;
		try {
			// CeId and isConnet are integer columns, so "5" and "0" compare as numbers; both
			// conditions must hold.
			String whereClause = DB_IMAGE_CEID + "= ? and " + DB_IMAGE_ISCONNET
					+ "= ? ";
			String[] whereArgs = new String[] { ceId + "", 0 + "" };
			open();
			results = db.query(DB_TABLE_IMAGE, new String[] { DB_TABLE_ID_KEY,
					DB_IMAGE_SN, DB_IMAGE_CESN, DB_IMAGE_CEID, DB_IMAGE_PN,
					DB_IMAGE_PICNAME, DB_IMAGE_ISCONNET }, whereClause,
					whereArgs, null, null, DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a ImageBean[] */
			mBeans = convertToImage(results);

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 查询ImageBean表信息（isConnet=2）
	 * 
	 * @param ceId
	 * @return ImageBean[]
	 */
	public ImageBean[] queryImageByCEIds(int ceId) {
		ImageBean[] mBeans = null;
		Cursor results = null;
		try {
			// Same as queryImageByCEId except that the isConnet argument is 2.
			String whereClause = DB_IMAGE_CEID + "= ? and " + DB_IMAGE_ISCONNET
					+ "= ? ";
			String[] whereArgs = new String[] { ceId + "",  2+ "" };
			open();
			results = db.query(DB_TABLE_IMAGE, new String[] { DB_TABLE_ID_KEY,
					DB_IMAGE_SN, DB_IMAGE_CESN, DB_IMAGE_CEID, DB_IMAGE_PN,
					DB_IMAGE_PICNAME, DB_IMAGE_ISCONNET }, whereClause,
					whereArgs, null, null, DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a ImageBean[] */
			mBeans = convertToImage(results);

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 查询ImageBean表信息（isConnet=0）
	 * 
	 * @return ImageBean[]
	 */
	public ImageBean[] queryImageAll() {
		ImageBean[] mBeans = null;
		Cursor results = null;
		try {
			// Filters on isConnet 0 only, across every CeId.
			String whereClause = DB_IMAGE_ISCONNET + "= ? ";
			String[] whereArgs = new String[] { 0 + "" };
			open();
			results = db.query(DB_TABLE_IMAGE, new String[] { DB_TABLE_ID_KEY,
					DB_IMAGE_SN, DB_IMAGE_CESN, DB_IMAGE_CEID, DB_IMAGE_PN,
					DB_IMAGE_PICNAME, DB_IMAGE_ISCONNET }, whereClause,
					whereArgs, null, null, DB_TABLE_ID_KEY + " asc");
			/* Convert the results into a ImageBean[] */
			mBeans = convertToImage(results);

		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return mBeans;
	}

	/**
	 * 按id删除数据
	 * 
	 * @param id
	 * @return
	 * 
	 */
	public long deleteImageById(int id) {
		/* 拼装SQL语句 */
		String whereClause = DB_TABLE_ID_KEY + "=?";
		// The count returned is 0 or 1, because id is the primary key.
		String[] whereArgs = { id + "" };
		open();
		long returnid = db.delete(DB_TABLE_IMAGE, whereClause, whereArgs);
		close();
		return returnid;
	}

	/**
	 * 删除表所有数据
	 * 
	 * @return
	 */
	public long deleteImageAll() {
		// Every image row is removed; the autoincrement sequence is kept.
		open();
		long returnid = db.delete(DB_TABLE_IMAGE, null, null);
		close();
		return returnid;
	}

	/**
	 * 修改ImageBean信息
	 * 
	 * @param id
	 * @return long
	 */
	public long updateImageById(int id) {
		/* 拼装SQL语句 */
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_IMAGE_ISCONNET, 1);

		// Sets isConnet to 1 and changes nothing else, so the row leaves the queries that select 0
		// or 2.
		String whereClause = DB_TABLE_ID_KEY + "=?";
		String[] whereArgs = { id + "" };
		open();
		long returnid = db.update(DB_TABLE_IMAGE, newValues, whereClause,
				whereArgs);
		close();
		return returnid;
	}

	/**
	 * 修改ImageBean信息
	 * 
	 * @param id
	 * @return long
	 */
	public long updateImageByIds(int id) {
		/* 拼装SQL语句 */
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_IMAGE_ISCONNET, 0);

		// Sets isConnet back to 0, so the row appears again in queryImageAll and queryImageByCEId
		// for its CeId.
		String whereClause = DB_TABLE_ID_KEY + "=?";
		String[] whereArgs = { id + "" };
		open();
		long returnid = db.update(DB_TABLE_IMAGE, newValues, whereClause,
				whereArgs);
		close();
		return returnid;
	}

	/**
	 * 修改ImageBean信息
	 * 
	 * @param id
	 * @param sn
	 * @param ceId
	 * @return long
	 */
	public long updateImageBySn(int id, String sn, int ceId) {
		/* 拼装SQL语句 */
		ContentValues newValues = new ContentValues();
		/* put传递参数信息 */
		newValues.put(DB_IMAGE_SN, sn);
		// Along with sn, this rewrites CeId, which moves the row under the given ceId for the CeId
		// queries, and sets isConnet to 1.
		newValues.put(DB_IMAGE_CEID, ceId);
		newValues.put(DB_IMAGE_ISCONNET, 1);

		String whereClause = DB_TABLE_ID_KEY + "=?";
		String[] whereArgs = { id + "" };
		open();
		long returnid = db.update(DB_TABLE_IMAGE, newValues, whereClause,
				whereArgs);
		close();
		return returnid;
	}

	/**
	 * 将Cursor转化成ImageBean[]
	 * 
	 * @param cursor
	 * @return ImageBean[]
	 * 
	 */
	private ImageBean[] convertToImage(Cursor cursor) {
		// Reads the seven columns that every image query lists; CeId and isConnet are read with
		// getInt.
		int resultCounts = cursor.getCount();

		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		/* 数据对象 */
		ImageBean[] imageBeans = new ImageBean[resultCounts];
		for (int i = 0; i < resultCounts; i++) {
			imageBeans[i] = new ImageBean();
			/* for init --->> read table to bean */
			imageBeans[i].id = cursor.getInt(cursor
					.getColumnIndex(DB_TABLE_ID_KEY));
			imageBeans[i].sn = cursor.getString(cursor
					.getColumnIndex(DB_IMAGE_SN));
			imageBeans[i].CeId = cursor.getInt(cursor
					.getColumnIndex(DB_IMAGE_CEID));
			imageBeans[i].CeSn = cursor.getString(cursor
					.getColumnIndex(DB_IMAGE_CESN));
			imageBeans[i].pn = cursor.getString(cursor
					.getColumnIndex(DB_IMAGE_PN));
			imageBeans[i].PicName = cursor.getString(cursor
					.getColumnIndex(DB_IMAGE_PICNAME));
			imageBeans[i].isConnet = cursor.getInt(cursor
					.getColumnIndex(DB_IMAGE_ISCONNET));

			cursor.moveToNext();
		}

		if (!cursor.isClosed())
			cursor.close();
		return imageBeans;
	}

	/**
	 * Every hr column except id is put. HrValue goes into an integer column, so numeric text is
	 * stored as a number and convertToHr reads it back as text.
	 */
	public long insertHrInfo(HrInfo info) {
		ContentValues newValues = new ContentValues();
		newValues.put(DB_HR_PN, info.pn);
		newValues.put(DB_HR_RECEIVEDATE, info.ReceiveDate);
		newValues.put(DB_HR_HRVALUE, info.HrValue);
		newValues.put(DB_HR_CESN, info.CeSn);
		open();
		// Returns the new row id, or -1 if the row could not be inserted.
		long id = db.insert(DB_TABLE_HR, null, newValues);
		close();
		return id;
	}

	/**
	 * 查询HrInfo表信息
	 * 
	 * @return HrInfo[]
	 */
	public HrInfo[] queryHr() {
		// No filter, oldest first. An exception or an empty table gives null.
		HrInfo[] infos = null;
		Cursor results = null;
		try {
			open();
			results = db.query(DB_TABLE_HR, new String[] { DB_TABLE_ID_KEY,
					DB_HR_PN, DB_HR_RECEIVEDATE, DB_HR_HRVALUE, DB_HR_CESN },
					null, null, null, null, DB_TABLE_ID_KEY + " asc");
			infos = convertToHr(results);
		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}
		return infos;
	}

	
	/**
	 * 将Cursor转化成HrInfo[]
	 * 
	 * @param cursor
	 * @return HrInfo[]
	 * 
	 */
	private HrInfo[] convertToHr(Cursor cursor) {
		// Reads the five columns that all three hr queries list, all of them except id as strings.
		int resultCounts = cursor.getCount();
		
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		HrInfo[] infos = new HrInfo[resultCounts];
		for (int i = 0; i < resultCounts; i++) {
			infos[i] = new HrInfo();
			infos[i].id = cursor.getInt(cursor.getColumnIndex(DB_TABLE_ID_KEY));
			infos[i].pn = cursor.getString(cursor.getColumnIndex(DB_HR_PN));
			infos[i].ReceiveDate = cursor.getString(cursor
					.getColumnIndex(DB_HR_RECEIVEDATE));
			infos[i].HrValue = cursor.getString(cursor
					.getColumnIndex(DB_HR_HRVALUE));
			infos[i].CeSn = cursor.getString(cursor.getColumnIndex(DB_HR_CESN));
			cursor.moveToNext();
		}

		if (!cursor.isClosed())
			cursor.close();
		return infos;
	}

	/**
	 * 查询HrInfo表信息
	 * 
	 * @param cesn
	 * @return HrInfo[]
	 */
	public HrInfo[] queryHrByCesn(String cesn) {
		HrInfo[] infos = null;
		Cursor results = null;
		try {
			// Exact text match on CeSn, in ascending id order.
			String whereClause = DB_HR_CESN + "= ? ";
			String[] whereArgs = new String[] { cesn };
			open();

			results = db.query(DB_TABLE_HR, new String[] { DB_TABLE_ID_KEY,
					DB_HR_PN, DB_HR_RECEIVEDATE, DB_HR_HRVALUE, DB_HR_CESN },
					whereClause, whereArgs, null, null, DB_TABLE_ID_KEY
							+ " asc");

			infos = convertToHr(results);
		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return infos;
	}

	/**
	 * 查询HrInfo表信息
	 * 
	 * @param pn
	 * @return HrInfo[]
	 */
	public HrInfo[] queryHrByPn(String pn) {
		HrInfo[] infos = null;
		Cursor results = null;
		try {
			// Exact text match on pn, in ascending id order.
			String whereClause = DB_HR_PN + "= ? ";
			String[] whereArgs = new String[] { pn };
			open();

			results = db.query(DB_TABLE_HR, new String[] { DB_TABLE_ID_KEY,
					DB_HR_PN, DB_HR_RECEIVEDATE, DB_HR_HRVALUE, DB_HR_CESN },
					whereClause, whereArgs, null, null, DB_TABLE_ID_KEY
							+ " asc");

			infos = convertToHr(results);
		} catch (Exception e) {

		} finally {
			if (results != null && !results.isClosed())
				results.close();
			close();
		}

		return infos;
	}

	/**
	 * 按id删除数据
	 * 
	 * @param id
	 * @return
	 * 
	 */
	public long deleteHrById(int id) {
		/* 拼装SQL语句 */
		String whereClause = DB_TABLE_ID_KEY + "=?";
		// The count returned is 0 or 1, because id is the primary key.
		String[] whereArgs = { id + "" };
		open();
		long returnid = db.delete(DB_TABLE_HR, whereClause, whereArgs);
		close();
		return returnid;
	}

	/**
	 * 按CeSn删除数据
	 * 
	 * @param cesn
	 * @return
	 */
	public long deleteHrByCesn(int cesn) {
		/* 拼装SQL语句 */
		String whereClause = DB_HR_CESN + "=?";
		// The int is bound as decimal text and CeSn is a text column, so only rows whose CeSn is
		// exactly that text match: 12 matches "12" but not "012".
		String[] whereArgs = { cesn + "" };
		open();
		long returnid = db.delete(DB_TABLE_HR, whereClause, whereArgs);
		close();
		return returnid;
	}

	/**
	 * 删除表所有数据
	 * 
	 * @return
	 */
	public long deleteHrAll() {
		// Every hr row is removed; ids keep counting up from the old maximum.
		open();
		long returnid = db.delete(DB_TABLE_HR, null, null);
		close();
		return returnid;
	}

	/**
	 * delete the table data
	 */
	public void deleteAll() {
		// Empties all six tables on one connection, then closes it with db.close() rather than
		// close(). The static field keeps the closed handle until the next open() replaces it.
		open();
		db.delete(DB_TABLE_CONTACT, null, null);
		db.delete(DB_TABLE_CUSTEXERCISE, null, null);
		db.delete(DB_TABLE_DEVICE, null, null);
		db.delete(DB_TABLE_GPS, null, null);
		db.delete(DB_TABLE_IMAGE, null, null);
		db.delete(DB_TABLE_HR, null, null);
		db.close();
	}

	/**
	 * Like deleteAll, but contact and device rows stay; only the exercise, gps, image and hr
	 * tables are emptied. It also ends with db.close(), leaving the closed handle in the field.
	 */
	public void clearAll() {
		open();
		db.delete(DB_TABLE_CUSTEXERCISE, null, null);
		db.delete(DB_TABLE_GPS, null, null);
		db.delete(DB_TABLE_IMAGE, null, null);
		db.delete(DB_TABLE_HR, null, null);
		db.close();
	}

	/**
	 * SQLite数据库建表方法
	 * 
	 * */
	private class DBOpenHelper extends SQLiteOpenHelper {
		/** Device 表建表sql文 */
		private final String DB_CREATE_DEVICE = "create table "
				+ DB_TABLE_DEVICE + " (" + DB_TABLE_ID_KEY
				+ " integer primary key autoincrement, "
				+ DB_DEVICE_SN + "  varchar(30), " + DB_DEVICE_PRODUCTSN
				+ "  varchar(30), " + DB_DEVICE_PRODUCTDATE + "  varchar(30), "
				+ DB_DEVICE_UPDATEDATE + "  integer, " + DB_DEVICE_MACADDRESS
				+ "  varchar(30), " + DB_DEVICE_BLUNAME + "  varchar(30), "
				+ DB_DEVICE_DEVICEMODEL + "  varchar(30), " + DB_DEVICE_HARDVER
				+ "  varchar(30), " + DB_DEVICE_SOFTVER + "  varchar(30), "
				+ DB_DEVICE_DEFAULTMARK + "  varchar(30)," + DB_DEVICE_COLOR
				+ "  varchar(30)" + ");";

		/** Contact 表建表sql文 */
		private final String DB_CREATE_CONTACT = "create table "
				+ DB_TABLE_CONTACT + " (" + DB_TABLE_ID_KEY
				+ " integer primary key autoincrement, " + DB_CONTACT_SN
				+ "  varchar(30), " + DB_CONTACT_PN + "  varchar(30), "
				+ DB_CONTACT_ACCOUNT + "  varchar(30), " + DB_CONTACT_NAME
				+ "  varchar(30), " + DB_CONTACT_NICENAME + "  varchar(30), "
				+ DB_CONTACT_BIRTH + "  varchar(30), " + DB_CONTACT_PHOTOPATH
				+ "  varchar(30), " + DB_CONTACT_HEIGHT + "  varchar(30), "
				+ DB_CONTACT_WAIST + "  varchar(30), " + DB_CONTACT_WEIGHT
				+ "  varchar(30), " + DB_CONTACT_GENDERE + "  varchar(30), "
				+ DB_CONTACT_ADDRESS + "  varchar(30), "
				+ DB_CONTACT_SIGNATURE + "  varchar(30), " + DB_CONTACT_TOTAL_NUMBER
				+ "  integer, " + DB_CONTACT_TOTAL_MILEAGE + "  varchar(30), "
				+ DB_CONTACT_TOTAL_EXERCISE_TIME + "  integer, "
				+ DB_CONTACT_STATUS + "  integer, "
				+ DB_CONTACT_TOTAL_CALORIE + "  varchar(30), "
				+ DB_CONTACT_WEEK_MILEAGE + "  varchar(30), "
				+ DB_CONTACT_MONTH_MILEAGE + "  varchar(30));";

		/** Personalized Sports created SQL statement table */
		private final String DB_CREATE_CUSTEXERCISE = "create table "
				+ DB_TABLE_CUSTEXERCISE + " (" + DB_TABLE_ID_KEY
				+ " integer primary key autoincrement, "
				+ DB_CUSTEXERCISE_SN + "  varchar(30), " + DB_CUSTEXERCISE_PN
				+ "  varchar(30), " + DB_CUSTEXERCISE_PLANMILEAGE
				+ "  integer, " + DB_CUSTEXERCISE_PLANEXERCISTTIME
				+ "  integer, " + DB_CUSTEXERCISE_PLANCALORIE + "  integer, "
				+ DB_CUSTEXERCISE_WEATHER + "  varchar(30), "
				+ DB_CUSTEXERCISE_STEP + "  integer, "
				+ DB_CUSTEXERCISE_MILEAGE + "  varchar(30), "
				+ DB_CUSTEXERCISE_EXERCISTTIME + "  varchar(30), "
				+ DB_CUSTEXERCISE_CALORIE + "  varchar(30), "
				+ DB_CUSTEXERCISE_AVERAGESPEED + "  varchar(30), "
				+ DB_CUSTEXERCISE_RECORDS + "  varchar(30), "
				+ DB_CUSTEXERCISE_TIME + "  varchar(30), "
				+ DB_CUSTEXERCISE_ISCONNET + "  integer, "
				+ DB_CUSTEXERCISE_PICMARK + "  varchar(30)" + ");";

		/** GPS created SQL statement table */
		private final String DB_CREATE_GPS = "create table " + DB_TABLE_GPS
				+ " (" + DB_TABLE_ID_KEY
				+ " integer primary key autoincrement, " + DB_GPS_GUID
				+ "  varchar(60), " + DB_GPS_CESN + "  varchar(30), "
				+ DB_GPS_CEID + "  integer, " + DB_GPS_ISCONNET + "  integer, "
				+ DB_GPS_PN + "  integer, " + DB_GPS_DATATYPE
				+ "  varchar(30), " + DB_GPS_LONG + "  varchar(30), "
				+ DB_GPS_LAT + "  varchar(30)," + DB_GPS_RECEIVEDATE
				+ "  varchar(30)" + ");";

		/** image created SQL statement table */
		private final String DB_CREATE_IMAGE = "create table " + DB_TABLE_IMAGE
				+ " (" + DB_TABLE_ID_KEY
				+ " integer primary key autoincrement, " + DB_IMAGE_SN
				+ "  varchar(30), " + DB_IMAGE_CESN + "  varchar(30), "
				+ DB_IMAGE_CEID + "  integer, " + DB_IMAGE_PN + "  varchar(30), "
				+ DB_IMAGE_ISCONNET + "  integer, " + DB_IMAGE_PICNAME
				+ "  varchar(30)" + ");";

		/** the table hr created SQL statement */
		private final String DB_CREATE_HR = "create table " + DB_TABLE_HR
				+ " (" + DB_TABLE_ID_KEY
				+ " integer primary key autoincrement, " + DB_HR_PN
				+ "  varchar(30), " + DB_HR_RECEIVEDATE + "  varchar(30), "
				+ DB_HR_HRVALUE + "  integer, " + DB_HR_CESN + "  varchar(30)"
				+ ");";

		/**
		 * The create statements above use the same constants as the queries. Each table gets an
		 * autoincrement integer id. SQLite does not enforce the varchar lengths, but the declared
		 * types set each column's integer or text affinity, which decides how the bound string
		 * arguments compare.
		 */
		public DBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory cursorFactory, int version) {
			super(context, name, cursorFactory, version);
		}

		/**
		 * Runs only when the database file does not yet exist. It creates all six tables, and no
		 * other method here creates one.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			/* 创建表 */
			db.execSQL(DB_CREATE_DEVICE);
			db.execSQL(DB_CREATE_CONTACT);
			db.execSQL(DB_CREATE_CUSTEXERCISE);
			db.execSQL(DB_CREATE_GPS);
			db.execSQL(DB_CREATE_IMAGE);
			db.execSQL(DB_CREATE_HR);
		}

		/**
		 * Called only when DB_VERSION is higher than the version stored in the file, so with
		 * DB_VERSION at 1 this path is not reached. It runs onCreate's statements on the existing
		 * file.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
			/* 升级数据库 */
			onCreate(db);
		}

	}

}
