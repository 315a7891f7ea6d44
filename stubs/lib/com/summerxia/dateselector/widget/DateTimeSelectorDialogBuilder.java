// Replacement of the dateselector library's date dialog: a plain DatePicker in a dialog that
// answers the picked date as yyyy-MM-dd.
package com.summerxia.dateselector.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.dalnetix.egeanpedometer.R;

import java.util.Locale;

public class DateTimeSelectorDialogBuilder {
	public interface OnSaveListener {
		void onSaveSelectedDate(String selectedDate);
	}

	private final Context context;
	private OnSaveListener listener;
	private AlertDialog dialog;

	private DateTimeSelectorDialogBuilder(Context context) {
		this.context = context;
	}

	public static DateTimeSelectorDialogBuilder getInstance_2(Context context) {
		return new DateTimeSelectorDialogBuilder(context);
	}

	public void setOnSaveListener(OnSaveListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (dialog == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.date_time_selector_dialog_layout, null);
			final DatePicker picker = (DatePicker) view.findViewById(R.id.pdwv_date_time_selector_wheelView);
			dialog = new AlertDialog.Builder(context).setTitle("选择日期").setView(view)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							if (listener != null) {
								listener.onSaveSelectedDate(String.format(Locale.US, "%04d-%02d-%02d",
										picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
							}
						}
					}).setNegativeButton("取消", null).create();
		}
		dialog.show();
	}
}
