/*
 * Binds a list of economic-calendar entries to rows of a list view, reusing inflated rows through
 * a Holder kept in each row's tag. getView formats the entry time and picks the published or
 * pending look from whether a result is present. It cleans the title with StringFilter, sets the
 * importance star and country icon, and wires a click on the row body that opens
 * CalendarTextActivity with that entry's URL and title. The list given to the constructor is held
 * by reference and read again on every bind and click.
 */
package com.norrono.investmentmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.controller.CalendarController;
import com.norrono.investmentmanager.entitiy.Calendar;
import com.norrono.investmentmanager.util.DensityUtil;
import com.norrono.investmentmanager.util.Utils;
import com.norrono.investmentmanager.view.calendar.CalendarTextActivity;
import com.norrono.investmentmanager.view.customview.mtextview.MTextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CalendarAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference, not copied; a null list makes getCount report zero rows.
	 */
	private List<Calendar> calendars;

	public CalendarAdapter(Context context, List<Calendar> calendars) {
		this.context = context;
		this.calendars = calendars;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return calendars != null ? calendars.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Holder holder = null;
		Calendar calendar = calendars.get(position);
		// A row is inflated only when the list view offers none to recycle; its Holder is filled
		// once and stored as the row's tag, so the lookup below works for new and recycled rows
		// alike.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.activity_calendar_listview,
					null);
			holder.iv_calendar_icon = (ImageView) convertView
					.findViewById(R.id.iv_calendar_icon);
			holder.tv_calendar_date = (TextView) convertView
					.findViewById(R.id.tv_calendar_date);
			holder.tv_calendar_results = (TextView) convertView
					.findViewById(R.id.tv_calendar_results);
			holder.tv_calendar_tilte = (MTextView) convertView
					.findViewById(R.id.tv_calendar_tilte);
			holder.tv_calendar_finance_before = (TextView) convertView
					.findViewById(R.id.tv_calendar_finance_before);
			holder.tv_calendar_finance_prediction = (TextView) convertView
					.findViewById(R.id.tv_calendar_finance_prediction);
			holder.tv_calendar_finance_result = (TextView) convertView
					.findViewById(R.id.tv_calendar_finance_result);
			holder.iv_calendar_star = (ImageView) convertView
					.findViewById(R.id.iv_calendar_star);
			holder.rel_calendar_date = (RelativeLayout) convertView
					.findViewById(R.id.rel_calendar_date);
			holder.ll_calendal_lin = (LinearLayout) convertView
					.findViewById(R.id.ll_calendal_lin);
			convertView.setTag(holder);
		}
		holder = (Holder) convertView.getTag();
		String date = calendar.getFinance_Time();
		// Keeps the text between the first "T" and the last three characters, so "xxxxT09:30:00"
		// becomes "09:30"; with no "T" the start is index 0 and only the last three characters are
		// dropped.
		date = date.substring((date.indexOf("T")) + 1, date.length() - 3);
		holder.tv_calendar_date.setText(date);
		// The first row gets no top margin and every other row a 23dp top margin, both with 11dp
		// sides; both branches set all margins because a recycled row may carry either.
		if (position == 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.ll_calendal_lin
					.getLayoutParams();
			lp.setMargins(DensityUtil.dip2px(context, 11), 0,
					DensityUtil.dip2px(context, 11), 0);
			holder.ll_calendal_lin.setLayoutParams(lp);
		} else {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.ll_calendal_lin
					.getLayoutParams();
			lp.setMargins(DensityUtil.dip2px(context, 11),
					DensityUtil.dip2px(context, 23), DensityUtil.dip2px(
							context, 11), 0);
			holder.ll_calendal_lin.setLayoutParams(lp);
		}
		// A non-empty result marks the entry as published and shows the result with its background
		// colour; otherwise the pending label, the other colour and "--" are set, so a recycled
		// row never shows a stale result.
		if (calendar.getFinance_Result() != null
				&& !"".equals(calendar.getFinance_Result())) {
			holder.tv_calendar_results.setText("已公布");
			holder.rel_calendar_date.setBackgroundColor(context.getResources()
					.getColor(R.color.background7));
			holder.tv_calendar_finance_result.setText(calendar
					.getFinance_Result());
		} else {
			holder.tv_calendar_results.setText("侦测中");
			holder.rel_calendar_date.setBackgroundColor(context.getResources()
					.getColor(R.color.text_background7));
			holder.tv_calendar_finance_result.setText("--");
		}
		holder.tv_calendar_tilte.setMText(StringFilter(Utils.replcText(calendar
				.getFinance_Title())));
		holder.tv_calendar_finance_before.setText(calendar.getFinance_Before());
		if (calendar.getFinance_Prediction() != null
				&& !"".equals(calendar.getFinance_Prediction()))
			holder.tv_calendar_finance_prediction.setText(calendar
					.getFinance_Prediction());
		else
			holder.tv_calendar_finance_prediction.setText("--");

		// "中" and "高" set their icons; "低" and any other value set the low star that a new row
		// starts with, so a recycled row never keeps its last star. A null importance throws in
		// the switch.
		switch (calendar.getFinance_Importance()) {
		case "低":
		default:
			holder.iv_calendar_star.setImageResource(R.drawable.calendar_star1);
			break;
		case "中":
			holder.iv_calendar_star.setImageResource(R.drawable.calendar_star2);
			break;
		case "高":
			holder.iv_calendar_star.setImageResource(R.drawable.calendar_star3);
			break;
		}
		// The listener is replaced on every bind and looks the entry up by the captured position
		// at click time, so it reads whatever the list holds at that index then. The extra keys
		// are passed as these exact strings, spelling included.
		holder.ll_calendal_lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("FinanceUrl", calendars.get(position)
						.getFinanceUrl());
				intent.putExtra("tiltle", calendars.get(position)
						.getFinance_Title());
				intent.setClass(context, CalendarTextActivity.class);
				context.startActivity(intent);

			}
		});
		CalendarController.setCountry(calendar.getCountry_Code(),
				holder.iv_calendar_icon);
		return convertView;
	}

	/**
	 * Turns the listed full-width punctuation into ASCII, deletes 『 and 』, then trims, so
	 * "【数据】（美）" becomes "[数据](美)". None of the full-width characters is a regex metacharacter, so
	 * each replaceAll acts as a plain replacement; a null input throws.
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		// 全角标点转为半角
		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":").replaceAll("，", ",")
				.replaceAll("；", ";").replaceAll("？", "?").replaceAll("《", "<")
				.replaceAll("》", ">").replaceAll("（", "(").replaceAll("）", ")");
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * One per inflated row, stored as its tag so views are looked up once rather than on every
	 * bind.
	 */
	public class Holder {
		ImageView iv_calendar_icon, iv_calendar_star;
		TextView tv_calendar_date, tv_calendar_results,
				tv_calendar_finance_before, tv_calendar_finance_prediction,
				tv_calendar_finance_result;
		MTextView tv_calendar_tilte;
		RelativeLayout rel_calendar_date;
		LinearLayout ll_calendal_lin;
	}

}
