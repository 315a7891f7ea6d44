/*
 * Declares an activity with no behaviour of its own.
 */
package com.dalnetix.egeanpedometer;

import android.app.Activity;

public class PhotoActivity extends Activity {
}
