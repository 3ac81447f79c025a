/*
 * Binds a mixed list of flash items to one of two row layouts: items of type "0" get the news
 * layout with time and content, and all others get the data layout with name, previous, predicted
 * and actual values. Each layout has its own tag class, filled once when inflated. A recycled row
 * whose layout doesn't match the item is dropped and a new one inflated. A shared map from row
 * position to Boolean decides which rows show a date header, and setFlashs swaps list and map
 * together.
 */
package com.norrono.investmentmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.investmentmanager.R;
import com.norrono.investmentmanager.entitiy.FlashList;
import com.norrono.investmentmanager.util.Utils;
import com.norrono.investmentmanager.util.WhatDayUtil;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FlashListAdapters extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<FlashList> flashs;
	/**
	 * Keyed by row position as a decimal string, such as "5"; only a true value shows that row's
	 * date header, while a missing or false one hides it.
	 */
	private Map<String,Boolean> map;

	/**
	 * Replaces list and map by reference; the list view redraws only after notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setFlashs(List<FlashList> flashs,Map<String,Boolean> map) {
		this.flashs = flashs;
		this.map=map;
	}

	public FlashListAdapters(Context context, List<FlashList> flashs,Map<String,Boolean> map) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.flashs=flashs;
		this.map=map;
	}

	@Override
	public int getCount() {
		return flashs != null ? flashs.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Only an exact "0" type selects the news layout, so a null type goes to the data layout.
		FlashList flash = flashs.get(position);
		if ("0".equals(flash.getType())) {
			// 如果是新闻类
			if (convertView == null) {
				convertView = initListViewItem1(convertView);
			} else {
				// A recycled row is kept only if it holds a view unique to the news layout; a data
				// row lacks it, so a fresh news row is inflated instead of casting its Tag2 to
				// Tag1.
				if (convertView.findViewById(R.id.tv_flash_listview1_year) == null) {
					convertView = initListViewItem1(convertView);
				}
			}
			Tag1 tag1 = (Tag1) convertView.getTag();

			tag1.tv_flash_listview1_time.setText(WhatDayUtil.getHoursMine(flash
					.getUpdateTime()));
			// Only an empty refer URL keeps the plain filtered text; any other value, null
			// included, passes it through Utils.getCharSequence.
			if ("".equals(flash.getNews_ReferUrl()))
				tag1.tv_flash_listview1_content.setText(StringFilter(Utils
								.replcText(flash.getNews_Content())));
			else
				tag1.tv_flash_listview1_content.setText(Utils
								.getCharSequence(StringFilter(Utils
										.replcText(flash.getNews_Content()))));
			// Importance "0" shows the content in red2; each branch sets a colour because a
			// recycled row keeps its previous one.
			if ("0".equals(flash.getNews_Important())) {
				tag1.tv_flash_listview1_content.setTextColor(context
						.getResources().getColor(R.color.red2));
			} else {
				tag1.tv_flash_listview1_content.setTextColor(context
						.getResources().getColor(R.color.text_background3));
			}
			// The year view is hidden rather than left as it was, since a recycled row may have
			// shown a header.
			if (map.get(position+"")!=null&&map.get(position+"")) {
				tag1.tv_flash_listview1_year.setText(WhatDayUtil
						.getMouth(flash.getUpdateTime()));
				tag1.tv_flash_listview1_year.setVisibility(View.VISIBLE);
			}else
				tag1.tv_flash_listview1_year.setVisibility(View.GONE);

		} else {
			// 如果不是新闻类
			if (convertView == null) {
				convertView = initListViewItem2(convertView);
			} else {
				// Same layout check as for news rows, using a view only the data layout has.
				if (convertView.findViewById(R.id.tv_flash_listview2_before) == null) {
					convertView = initListViewItem2(convertView);
				}
			}
			Tag2 tag2 = (Tag2) convertView.getTag();
			tag2.tv_flash_listview2_time.setText(WhatDayUtil.getHoursMine(flash
					.getUpdateTime()));
			tag2.tv_flash_listview2_content
					.setText(flash.getFinance_Name());
			tag2.tv_flash_listview2_content.setTextColor(context.getResources().getColor(R.color.text_background5));
			tag2.tv_flash_listview2_before
					.setText("前值：" + flash.getFinance_Before());
			tag2.tv_flash_listview2_before.setTextColor(context.getResources().getColor(R.color.text_background5));

			// Empty and null predictions both show the placeholder "预期：--"; the result below
			// follows the same rule.
			if ("".equals(flash.getFinance_Prediction())
					|| flash.getFinance_Prediction() == null)
				tag2.tv_flash_listview2_prediction.setText("预期：--");
			else
				tag2.tv_flash_listview2_prediction.setText("预期："
						+ flash.getFinance_Prediction());
			if ("".equals(flash.getFinance_Result())
					|| flash.getFinance_Result() == null)
				tag2.tv_flash_listview2_result.setText("实际：--");
			else
				tag2.tv_flash_listview2_result.setText("实际："
						+ flash.getFinance_Result());
			// A rank above 2 selects the high-importance look: rank "3" takes this branch, while
			// "2", empty or null take the other. A non-numeric rank makes parseInt throw.
			if (flash.getFinance_Rank() != null
					&& !"".equals(flash.getFinance_Rank())
					&& (Integer.parseInt(flash.getFinance_Rank()) > 2)) {
				int num = 0;
				// Only effects longer than two characters are checked by their first two
				// characters. An unmatched prefix leaves num at 0 and gets the same result colour
				// as a short effect. A null effect throws.
				if (flash.getFinance_Effect().length() > 2) {
					switch (flash.getFinance_Effect().substring(0, 2)) {
					case "利多":
						num = 3;
						tag2.tv_flash_listview2_result
								.setTextColor(context.getResources().getColor(
										R.color.red2));
						break;
					case "利空":
						num = 2;
						tag2.tv_flash_listview2_result
								.setTextColor(context.getResources().getColor(
										R.color.green));
						break;
					case "影响":
						num = 1;
						tag2.tv_flash_listview2_result
								.setTextColor(context.getResources().getColor(
										R.color.blue));
						break;
					default:
						tag2.tv_flash_listview2_result
								.setTextColor(context.getResources().getColor(
										R.color.red2));
						break;
					}
				}else{
					num = 0;
					tag2.tv_flash_listview2_result
							.setTextColor(context.getResources()
									.getColor(R.color.red2));
				}
				// num picks the content markup: 0 shows the raw effect in grey before the name,
				// and 1 to 3 show the effect in brackets in blue, green or red; in this branch the
				// name is red in every case.
				switch (num) {
				case 0:
					tag2.tv_flash_listview2_content
							.setText(Utils
											.getCharSequences("<font color='#666666'>"+ flash.getFinance_Effect()+ "</font><font color='#ff090a'>"
																	+ flash.getFinance_Name()+ "</font>"));
					break;
				case 1:
					tag2.tv_flash_listview2_content
							.setText(Utils.getCharSequences("<font color='#075dba'>[" + flash.getFinance_Effect() + "]</font><font color='#ff090a'>"
									+ flash.getFinance_Name() + "</font>"));
					break;
				case 2:
					tag2.tv_flash_listview2_content
							.setText(Utils.getCharSequences("<font color='#008000'>[" + flash.getFinance_Effect() + "]</font><font color='#ff090a'>"
									+ flash.getFinance_Name() + "</font>"));
					break;
				case 3:
					tag2.tv_flash_listview2_content
							.setText(Utils.getCharSequences("<font color='#ff090a'>[" + flash.getFinance_Effect() + "]</font><font color='#ff090a'>"
									+ flash.getFinance_Name() + "</font>"));
					break;
				}
				// High rank also turns the previous and predicted values red2, overriding the
				// neutral colour set above.
				tag2.tv_flash_listview2_before.setTextColor(context
						.getResources().getColor(R.color.red2));
				tag2.tv_flash_listview2_prediction.setTextColor(context
						.getResources().getColor(R.color.red2));
			} else {
				// The low-rank branch is the same as above, except the name and the short-effect
				// and unmatched-effect result use the neutral colour.
				int num = 0;
				if (flash.getFinance_Effect().length() > 2) {
					switch (flash.getFinance_Effect().substring(0, 2)) {
					case "利多":
						num = 3;
						tag2.tv_flash_listview2_result
								.setTextColor(context.getResources().getColor(
										R.color.red2));
						break;
					case "利空":
						num = 2;
						tag2.tv_flash_listview2_result
								.setTextColor(context.getResources().getColor(
										R.color.green));
						break;
					case "影响":
						num = 1;
						tag2.tv_flash_listview2_result
								.setTextColor(context.getResources().getColor(
										R.color.blue));
						break;
					default:
						tag2.tv_flash_listview2_result
								.setTextColor(context.getResources().getColor(
										R.color.text_background5));
						break;
					}
				}else{
					num = 0;
					tag2.tv_flash_listview2_result
							.setTextColor(context.getResources()
									.getColor(R.color.text_background5));
				}
				// Same markup as the high-rank switch, but the name is grey in every case.
				switch (num) {
				case 0:
					tag2.tv_flash_listview2_content
							.setText(Utils
									.getCharSequences("<font color='#666666'>"
											+ flash.getFinance_Effect()
											+ "</font><font color='#666666'>"
											+ flash.getFinance_Name()
											+ "</font>"));
					break;
				case 1:
					tag2.tv_flash_listview2_content
							.setText(Utils.getCharSequences("<font color='#075dba'>["
									+ flash.getFinance_Effect()
									+ "]</font><font color='#666666'>"
									+ flash.getFinance_Name() + "</font>"));
					break;
				case 2:
					tag2.tv_flash_listview2_content
							.setText(Utils.getCharSequences("<font color='#008000'>["
									+ flash.getFinance_Effect()
									+ "]</font><font color='#666666'>"
									+ flash.getFinance_Name() + "</font>"));
					break;
				case 3:
					tag2.tv_flash_listview2_content
							.setText(Utils.getCharSequences("<font color='#ff090a'>["
									+ flash.getFinance_Effect()
									+ "]</font><font color='#666666'>"
									+ flash.getFinance_Name() + "</font>"));
					break;
				}
				// Resets both values to the neutral colour, so the prediction of a recycled
				// high-rank row doesn't stay red.
				tag2.tv_flash_listview2_before.setTextColor(context
						.getResources().getColor(R.color.text_background5));
				tag2.tv_flash_listview2_prediction.setTextColor(context
						.getResources().getColor(R.color.text_background5));
			}
			if (map.get(position+"")!=null&&map.get(position+"")) {
				tag2.tv_flash_listview2_year.setText(WhatDayUtil
						.getMouth(flash.getUpdateTime()));
				tag2.tv_flash_listview2_year.setVisibility(View.VISIBLE);
			}else
				tag2.tv_flash_listview2_year.setVisibility(View.GONE);


		}
		return convertView;
	}

	/**
	 * Same filter as in CalendarAdapter: the listed full-width punctuation becomes ASCII, 『 and 』
	 * are removed, then the text is trimmed; for example "（快讯）！" gives "(快讯)!".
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
	 * Inflates a new news row every time and ignores the view passed in; with a null parent, the
	 * root's layout attributes aren't applied from a parent. The filled Tag1 goes into the view's
	 * tag for getView to read back.
	 */
	private View initListViewItem1(View convertView) {
		convertView = inflater.inflate(R.layout.activity_flash_listviews1, null);
		Tag1 tag1 = new Tag1();
		tag1.tv_flash_listview1_year = (TextView) convertView
				.findViewById(R.id.tv_flash_listview1_year);
		tag1.tv_flash_listview1_time = (TextView) convertView
				.findViewById(R.id.tv_flash_listview1_time);
		tag1.tv_flash_listview1_content = (TextView) convertView
				.findViewById(R.id.tv_flash_listview1_content);
		convertView.setTag(tag1);
		return convertView;
	}

	/**
	 * Data-row counterpart of initListViewItem1, filling all six views into a Tag2.
	 */
	private View initListViewItem2(View convertView) {
		convertView = inflater.inflate(R.layout.activity_flash_listviews2, null);
		Tag2 tag2 = new Tag2();
		tag2.tv_flash_listview2_year=(TextView) convertView
				.findViewById(R.id.tv_flash_listview2_year);
		tag2.tv_flash_listview2_time = (TextView) convertView
				.findViewById(R.id.tv_flash_listview2_time);
		tag2.tv_flash_listview2_content = (TextView) convertView
				.findViewById(R.id.tv_flash_listview2_content);
		tag2.tv_flash_listview2_before = (TextView) convertView
				.findViewById(R.id.tv_flash_listview2_before);
		tag2.tv_flash_listview2_prediction = (TextView) convertView
				.findViewById(R.id.tv_flash_listview2_prediction);
		tag2.tv_flash_listview2_result = (TextView) convertView
				.findViewById(R.id.tv_flash_listview2_result);
		convertView.setTag(tag2);
		return convertView;
	}

	/**
	 * Views of a news row, held in its tag.
	 */
	class Tag1 {
		TextView tv_flash_listview1_year, tv_flash_listview1_time,
				tv_flash_listview1_content;
	}

	/**
	 * Views of a data row; getView casts the tag to this only after the layout check.
	 */
	class Tag2 {
		TextView tv_flash_listview2_year,tv_flash_listview2_time, tv_flash_listview2_content,
				tv_flash_listview2_before, tv_flash_listview2_prediction,
				tv_flash_listview2_result;
	}
}
