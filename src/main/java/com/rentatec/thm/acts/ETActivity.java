/*
 * Lets the user pick a start date on three linked wheels (year, month and day) and shows, in a
 * popup, the date nine months and seven days later. The wheels open on today's date, and the year
 * wheel runs from last year to fifty years ahead. Finishing a scroll on the month or year wheel
 * swaps the day wheel's list for one with 28, 29, 30 or 31 entries, so the stored indexes always
 * match the loaded lists. The confirm button reads the three stored indexes, shifts the date and
 * shows the result. The popup content view is inflated once and reused, while a new PopupWindow is
 * built on each confirm.
 */
package com.rentatec.thm.acts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.rentatec.thm.R;
import com.wheel.OnWheelScrollListener;
import com.wheel.WheelView;
import com.wheel.adapter.AbstractWheelTextAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/*
 * 预产期自测
 */
public class ETActivity extends BaseActivity{
	/**
	 * Turn the current date into the year, month and day strings used to preselect the wheels.
	 */
	private SimpleDateFormat yearFormat, monthFormat, dayFormat;
	private WheelView startYearView, startMonthView, startDayView;
	private Button start;
	/**
	 * Selected positions in each wheel's current list, updated when a scroll finishes; the confirm
	 * button reads these rather than querying the wheels.
	 */
	private int yearIndex, monthIndex, dayIndex;
	/**
	 * startYear is empty until the first confirm, and an empty startYear makes initViews preselect
	 * today's date.
	 */
	private String startYear="",startMonth = "", startDay = "";
	private List<String> startYearList, startMonthList, startDayList;
	private YearAdapter yearAdapter;
	private MonthAdapter monthAdapter;
	private DayAdapter dayAdapter;
	private String[] months, days;
	private Resources res;
	private int minYear,maxYear;
	/**
	 * Captured once in onCreate, so every "today" value below comes from this single instant.
	 */
	private Date date;
	/**
	 * Holds the most recently built popup so the close button inside it can dismiss it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Popup content inflated once in initViews and handed to every new PopupWindow, so
	 * tv_test_result always points into whatever popup is currently shown.
	 */
	private View view;
	private TextView tv_test_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_et);
		yearFormat = new SimpleDateFormat("yyyy");
        monthFormat = new SimpleDateFormat("MM");
        dayFormat = new SimpleDateFormat("dd");
        date = new Date();
        initTitlebar();
		initViews();
		// This listener is set after initViews because view is created there; btn_1 lives inside
		// the popup, so getPopwindow has already assigned popupWindow by the time it can be
		// tapped.
		view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	private void initViews() {
		view =  LayoutInflater.from(this).inflate(R.layout.popwindow_test, null);
		tv_test_result = (TextView) view.findViewById(R.id.tv_test_result);
		startYearView = (WheelView) findViewById(R.id.year);
		startMonthView = (WheelView) findViewById(R.id.month);
		startDayView = (WheelView) findViewById(R.id.day);
		start = (Button) findViewById(R.id.done);
		res = getResources();
		// The raw strings in these resource arrays are later parsed as integers, and indexOf below
		// must find the two-digit strings from the formatters for preselection to land on today.
		months = res.getStringArray(R.array.months);
		days = res.getStringArray(R.array.days_31);

		// 初始化年list
		minYear = Integer.parseInt(yearFormat.format(date))-1;
		// With current year Y the list runs from Y-1 to Y+50, which is 52 entries, so the current
		// year sits at index 1.
		maxYear = Integer.parseInt(yearFormat.format(date))+50;
		startYearList = new ArrayList<String>();
		for (int i = minYear; i <= maxYear; i++) {
			startYearList.add(i + "");
		}

		// 初始化月和日list
		startMonthList = Arrays.asList(months);
		// The day list starts as the 31-entry one; later month changes replace the whole list and
		// adapter rather than editing it.
		startDayList = Arrays.asList(days);

		// 创建wheelview适配器
		yearAdapter = new YearAdapter(this, startYearList);
		monthAdapter = new MonthAdapter(this, startMonthList);
		dayAdapter = new DayAdapter(this, startDayList);

		startYearView.setViewAdapter(yearAdapter);
		startMonthView.setViewAdapter(monthAdapter);
		startDayView.setViewAdapter(dayAdapter);

		// Cyclic wheels wrap from the last entry back to the first.
		startYearView.setCyclic(true);
		startMonthView.setCyclic(true);
		startDayView.setCyclic(true);
		if(startYear.equals("")){
			startYear = yearFormat.format(date);
			startMonth = monthFormat.format(date);
			startDay =dayFormat.format(date);
		}

		// indexOf returns -1 when a value is not in the list, and the checks below then fall back
		// to the first entry.
		yearIndex = startYearList.indexOf(startYear);
		monthIndex = startMonthList.indexOf(startMonth);
		dayIndex = startDayList.indexOf(startDay);

		// Gets items at position and update the days wheel
		String year = (String) yearAdapter.getItemText(yearIndex);
		String month = (String) monthAdapter.getItemText(monthIndex);
		// This fits the day wheel to the starting month (February, or a 30-day month).
		monthfordays(year, month);
		
		if (yearIndex==-1) {
			yearIndex= 0;
		}
		if (monthIndex==-1) {
			monthIndex= 0;
		}
		if (dayIndex==-1) {
			dayIndex= 0;
		}

		startYearView.setCurrentItem(yearIndex);
		startMonthView.setCurrentItem(monthIndex);
		startDayView.setCurrentItem(dayIndex);

		startYearView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView arg0) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Only February's length depends on the year (28 or 29), and monthfordays covers
				// that case; the month comes from the last stored monthIndex.
				yearIndex = wheel.getCurrentItem();
				String year = (String) yearAdapter.getItemText(yearIndex);
				String month = (String) monthAdapter.getItemText(monthIndex);
				monthfordays(year, month);
			}
		});
		startMonthView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView arg0) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// dayAdapter.list.size() shows which day list is loaded, so the adapter is rebuilt
				// only when the month needs a different length.
				monthIndex = wheel.getCurrentItem();
				String year = (String) yearAdapter.getItemText(yearIndex);
				String month = (String) monthAdapter.getItemText(monthIndex);
				int m = Integer.parseInt(month);
				if (m == 1 || m == 3 || m == 5 || m == 7 || m == 8 || m == 10 || m == 12) {
					// Growing to 31 entries keeps any earlier dayIndex valid, so it is restored
					// unchanged.
					if (dayAdapter.list.size() != 31) {
						startDayList = Arrays.asList(res.getStringArray(R.array.days_31));
						dayAdapter = new DayAdapter(ETActivity.this, startDayList);
						startDayView.setViewAdapter(dayAdapter);
						startDayView.setCurrentItem(dayIndex);
					}
				} else if (m == 2) {
					if (isLeapYear(year)) {
						if (dayAdapter.list.size() != 29) {
							startDayList = Arrays.asList(res.getStringArray(R.array.days_29));
							dayAdapter = new DayAdapter(ETActivity.this, startDayList);
							startDayView.setViewAdapter(dayAdapter);
							// Index 29 or 30 (the 30th or 31st entry) does not exist in a 29-entry
							// list, so the selection and dayIndex both reset to the first entry.
							if (dayIndex > 28) {
								startDayView.setCurrentItem(0);
								dayIndex = 0;
							} else {
								startDayView.setCurrentItem(dayIndex);
							}
						}
					} else {
						if (dayAdapter.list.size() != 28) {
							startDayList = Arrays.asList(res.getStringArray(R.array.days_28));
							dayAdapter = new DayAdapter(ETActivity.this, startDayList);
							startDayView.setViewAdapter(dayAdapter);
							if (dayIndex > 27) {
								startDayView.setCurrentItem(0);
								dayIndex = 0;
							} else {
								startDayView.setCurrentItem(dayIndex);
							}
						}
					}
				} else {
					// The remaining months 4, 6, 9 and 11 get the 30-entry list.
					if (dayAdapter.list.size() != 30) {
						startDayList = Arrays.asList(res
								.getStringArray(R.array.days_30));
						dayAdapter = new DayAdapter(ETActivity.this, startDayList);
						startDayView.setViewAdapter(dayAdapter);
						if (dayIndex > 29) {
							startDayView.setCurrentItem(0);
							dayIndex = 0;
						} else {
							startDayView.setCurrentItem(dayIndex);
						}
					}
				}
			}
		});
		startDayView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView arg0) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Only the index is stored; the day string itself is read when the button is
				// pressed.
				dayIndex = wheel.getCurrentItem();
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// getItemText returns the bare list string without the 年/月/日 suffix that the
				// adapters display, so it parses cleanly as an integer.
				startYear = (String) yearAdapter.getItemText(yearIndex);
				startMonth = (String) monthAdapter.getItemText(monthIndex);
				startDay = (String) dayAdapter.getItemText(dayIndex);

				int y = Integer.parseInt(startYear);
				int m = Integer.parseInt(startMonth);
				int d = Integer.parseInt(startDay);
				// Shifts the date nine months ahead. Months 1–3 become 10–12 of the same year, and
				// months 4–12 become 1–9 of the next year; for example, month 3 gives 12 and month
				// 4 gives 1 with y+1.
				if (m <= 3) {
					m = m + 9;
				} else {
					m = m - 3;
					y = y + 1;
				}
				// For example, 1/10 becomes 10/17 of the same year. 5/28 becomes month 2 of the
				// next year with d=35, which rolls over to 3/7 when that year is not leap. A day
				// that month m lacks is first capped at its last day: 5/31 gives 2/28, then 3/7.
				int dim = m == 2 ? (isLeapYear(String.valueOf(y)) ? 29 : 28) : (m == 4 || m == 6 || m == 9 || m == 11) ? 30 : 31;
				d = Math.min(d, dim);
				// Because d was capped at dim first, d is at most dim+7, so at most one month
				// rollover can happen below.
				d = d + 7;
				if (m == 2) {
					if (d > 29 & isLeapYear(String.valueOf(y))) {
						d = d - 29;
						m = m + 1;
					} else if (d > 28 & !isLeapYear(String.valueOf(y))) {
						d = d - 28;
						m = m + 1;
					}
				} else {
					// Months other than February roll over once d passes that month's length (30 or
					// 31): 9/25 gives m=6 and d=32, which becomes 7/2 of the next year, and 10/25
					// gives m=7 and d=32, which becomes 8/1. Rolling past month 12 starts January of
					// the following year.
					if (d > dim) {
						d = d - dim;
						// Shifted month 12 comes only from a March start: 3/25 gives m=12 and
						// d=32, which becomes 1/1 of y+1.
						if (m<12) {
							m = m + 1;
						} else if (m==12) {
							m = 1;
							y = y+1;
						}
						
					}
				}
				// The popup is shown before its text is set; tv_test_result belongs to the shared
				// view, so the result appears in the popup that is already open.
				getPopwindow(view);
				tv_test_result.setText(y+"年"+m+"月"+d+"日");
			}
		});

	}

	/**
	 * 根据年份和月份调整日list（2月和30天月份的天数）
	 */
	private void monthfordays(String year, String month) {
		// February and the 30-day months are handled here; 31-day months leave the day list as it is.
		int m = Integer.parseInt(month);
		// A selected 31st day (index 30) does not fit the 30-entry list and resets to the first
		// entry.
		if (m == 4 || m == 6 || m == 9 || m == 11) {
			if (dayAdapter.list.size() != 30) {
				startDayList = Arrays.asList(res.getStringArray(R.array.days_30));
				dayAdapter = new DayAdapter(ETActivity.this, startDayList);
				startDayView.setViewAdapter(dayAdapter);
				if (dayIndex > 29) {
					startDayView.setCurrentItem(0);
					dayIndex = 0;
				} else {
					startDayView.setCurrentItem(dayIndex);
				}
			}
		} else if (m == 2) {
			if (isLeapYear(year)) {
				if (dayAdapter.list.size() != 29) {
					startDayList = Arrays.asList(res
							.getStringArray(R.array.days_29));
					dayAdapter = new DayAdapter(ETActivity.this, startDayList);
					startDayView.setViewAdapter(dayAdapter);
					if (dayIndex > 28) {
						startDayView.setCurrentItem(0);
						dayIndex = 0;
					} else {
						startDayView.setCurrentItem(dayIndex);
					}
				}
			} else {
				if (dayAdapter.list.size() != 28) {
					startDayList = Arrays.asList(res
							.getStringArray(R.array.days_28));
					dayAdapter = new DayAdapter(ETActivity.this, startDayList);
					startDayView.setViewAdapter(dayAdapter);
					if (dayIndex > 27) {
						startDayView.setCurrentItem(0);
						dayIndex = 0;
					} else {
						startDayView.setCurrentItem(dayIndex);
					}
				}
			}
		}
	}

	/**
	 * getItem shows each entry with a 年 suffix, while getItemText returns the bare string that the
	 * click and scroll handlers parse.
	 */
	private class YearAdapter extends AbstractWheelTextAdapter {
		public List<String> list;

		protected YearAdapter(Context context, List<String> list) {
			super(context, R.layout.wheel_view_layout, NO_RESOURCE);
			this.list = list;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The row that super.getItem returns has its textView label overwritten with the entry
			// plus its suffix.
			View view = super.getItem(index, cachedView, parent);
			((TextView) view.findViewById(R.id.textView)).setText(list.get(index) + "年");
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		};

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index);
		}
	}

	/**
	 * Same pattern as YearAdapter, with a 月 suffix on the displayed label only.
	 */
	private class MonthAdapter extends AbstractWheelTextAdapter {
		public List<String> list;

		protected MonthAdapter(Context context, List<String> list) {
			super(context, R.layout.wheel_view_layout, NO_RESOURCE);
			this.list = list;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			((TextView) view.findViewById(R.id.textView)).setText(list.get(index) + "月");
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		};

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index);
		}
	}

	/**
	 * Its public list length (28–31) is what the month listener and monthfordays compare to decide
	 * whether a swap is needed.
	 */
	private class DayAdapter extends AbstractWheelTextAdapter {
		public List<String> list;

		protected DayAdapter(Context context, List<String> list) {
			super(context, R.layout.wheel_view_layout, NO_RESOURCE);
			this.list = list;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			((TextView) view.findViewById(R.id.textView)).setText(list.get(index) + "日");
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		};

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index);
		}
	}	
	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("预产期自测");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	/**
	 * Applies the Gregorian rule: a year is leap if divisible by 4 but not by 100, or if divisible
	 * by 400, so a century year is leap only when divisible by 400. Integer.parseInt throws
	 * NumberFormatException on non-numeric input.
	 */
	public static boolean isLeapYear(String year) {
		int y = Integer.parseInt(year);
		return y % 4 == 0 && y % 100 != 0 || y % 400 == 0;
	}
	/**
	 * Builds a new focusable, outside-touchable popup around v and centers it in the window that
	 * holds the confirm button. It dims the activity window to 0.6 alpha while the popup shows.
	 */
	public PopupWindow getPopwindow(View v) {
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		// 这里设置窗口背景为半透明
        WindowManager.LayoutParams lp =
                getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().
                setAttributes(lp);
		
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.showAtLocation((View) findViewById(R.id.done), Gravity.CENTER, 0, 0);
		// 添加pop窗口关闭事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		}
		);
		return popupWindow;
	
	}
}
