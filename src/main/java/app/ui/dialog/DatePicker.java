/*
 * Builds a three-column date picker dialog on top of CommonDialog. The year, month and day lists
 * each scroll in a PickerLayoutManager and show text rows from a PickerAdapter. The constructor
 * fills the lists and preselects today, and it listens to the year and month managers so that
 * onPickerSelected can resize the day list to the chosen month. The string and millis setters all
 * feed into selectYear, selectMonth and selectDay, which clamp the value and scroll to it. Confirm
 * turns the three picked positions back into a year, month and day for OnDateSetListener.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvifen.tele.manager.PickerLayoutManager;
import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.library.base.Dialog2;
import com.app.common.annotation.ClickTrack;
import app.prompter.client.base.BaseRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *    desc   : 日期选择对话框
 */
public final class DatePicker {

    /**
     * Callbacks for the picker. onCancel has a no-op default and is invoked from the cancel
     * button in onClick; only onDateSet must be implemented.
     */
    public interface OnDateSetListener {

        /**
         * 点击取消按钮
         */
        default void onCancel(Dialog2 dialog) {}

        /**
         * 日期被选择
         *
         * @param year              选择的年份
         * @param month             选择的月份
         * @param day               选择的日期
         */
        void onDateSet(Dialog2 dialog, int year, int month, int day);
    }

    /**
     * List positions are the source of truth: year = minYear + position, and month and day =
     * position + 1. Everything except dateListener is created once in the constructor.
     */
    public static final class DatePickerBuilder
            extends CommonDialog.Builder<DatePickerBuilder>
            implements PickerLayoutManager.OnPickerListener {

        /**
         * onClick and onPickerSelected read the picked positions from these managers. Only the
         * year and month managers get this builder as their picker listener.
         */
        public final PickerLayoutManager yearLayoutManager;
        public final PickerLayoutManager monthLayoutManager;
        public final PickerLayoutManager dayLayoutManager;

        public final RecyclerView yearList;
        public final RecyclerView monthList;
        public final RecyclerView dayList;

        public final PickerAdapter yearAdapter;
        public final PickerAdapter monthAdapter;
        public final PickerAdapter dayAdapter;

        /**
         * Null by default, in which case confirm and cancel only dismiss.
         */
        public OnDateSetListener dateListener;

        /**
         * Year shown at list position 0, and the base that selectYear subtracts before clamping.
         */
        public final int minYear;

        /**
         * Defaults to a range that runs from 100 years before the current year up to the current
         * year, both taken from a Locale.CHINA calendar.
         */
        public DatePickerBuilder(Context context) {
            this(context, Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR) - 100);
        }

        public DatePickerBuilder(Context context, int minYear) {
            this(context, minYear, Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR));
        }

        /**
         * maxYear is inclusive, so the year list holds maxYear - minYear + 1 entries, for example
         * 101 for the default range.
         */
        public DatePickerBuilder(Context context, int minYear, int maxYear) {
            super(context);

            this.minYear = minYear;

            setCustomView(R.layout.date_dialog);
            setTitle(R.string.time_title);

            yearList = findViewById(R.id.rv_date_year);
            monthList = findViewById(R.id.rv_date_month);
            dayList = findViewById(R.id.rv_date_day);

            yearAdapter = new PickerAdapter(context);
            monthAdapter = new PickerAdapter(context);
            dayAdapter = new PickerAdapter(context);

            ArrayList<String> yearData = new ArrayList<>(10);
            for (int i = minYear; i <= maxYear; i++) {
                yearData.add(i + " " + getString(R.string.common_year));
            }

            ArrayList<String> monthData = new ArrayList<>(12);
            for (int i = 1; i <= 12; i++) {
                monthData.add(i + " " + getString(R.string.common_month));
            }

            // This one calendar both sizes the initial day list and supplies the preselected date,
            // so a 30-day current month starts with 30 day rows.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);

            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            ArrayList<String> dayData = new ArrayList<>(days);
            for (int i = 1; i <= days; i++) {
                dayData.add(i + " " + getString(R.string.common_day));
            }

            yearAdapter.setData(yearData);
            monthAdapter.setData(monthData);
            dayAdapter.setData(dayData);

            yearLayoutManager = new PickerLayoutManager.Builder(context).build();
            monthLayoutManager = new PickerLayoutManager.Builder(context).build();
            dayLayoutManager = new PickerLayoutManager.Builder(context).build();

            yearList.setLayoutManager(yearLayoutManager);
            monthList.setLayoutManager(monthLayoutManager);
            dayList.setLayoutManager(dayLayoutManager);

            yearList.setAdapter(yearAdapter);
            monthList.setAdapter(monthAdapter);
            dayList.setAdapter(dayAdapter);

            // Runs only after the adapters and managers are attached, because each select clamps
            // against the adapter's item count and scrolls its list. Year and month go before day,
            // the same order setDate uses.
            selectYear(calendar.get(Calendar.YEAR));
            selectMonth(calendar.get(Calendar.MONTH) + 1);
            selectDay(calendar.get(Calendar.DAY_OF_MONTH));

            // Listeners are attached after the initial selections; the select methods call
            // onPickerSelected directly anyway. The day manager gets no listener because a day
            // change never alters the day count.
            yearLayoutManager.setOnPickerListener(this);
            monthLayoutManager.setOnPickerListener(this);
        }

        public DatePickerBuilder setOnDateSetListener(OnDateSetListener listener) {
            dateListener = listener;
            return this;
        }
        /**
         * Integer.parseInt accepts leading zeros, so "07" selects 7; a non-numeric string throws
         * NumberFormatException.
         */
        public DatePickerBuilder setDay(String day) {
            return selectDay(Integer.parseInt(day));
        }

        public DatePickerBuilder setMonth(String month) {
            return selectMonth(Integer.parseInt(month));
        }

        public DatePickerBuilder setYear(String year) {
            return selectYear(Integer.parseInt(year));
        }

        /**
         * Accepts either eight digits (yyyyMMdd) or yyyy-MM-dd and ignores any other form without
         * error. Substrings are cut at fixed offsets, and the dashed branch only skips the dash
         * positions. Year and month are set before day so the day is clamped after the day list
         * may have been resized.
         */
        public DatePickerBuilder setDate(String date) {
            if (date.matches("\\d{8}")) {
                setYear(date.substring(0,4));
                setMonth(date.substring(4,6));
                setDay(date.substring(6,8));
            } else if (date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                setYear(date.substring(0,4));
                setMonth(date.substring(5,7));
                setDay(date.substring(8,10));
            }
            return this;
        }
        /**
         * Zero and negative values are ignored. Any other value is formatted as yyyyMMdd in the
         * default locale and time zone and passed to setDate.
         */
        public DatePickerBuilder setDateMillis(long dateMillis) {
            if (dateMillis > 0) {
                setDate(new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                        .format(new Date(dateMillis)));
            }
            return this;
        }

        /**
         * Hides only the day column; onDateSet still receives the day manager's picked position +
         * 1.
         */
        public DatePickerBuilder hideDay() {
            dayList.setVisibility(View.GONE);
            return this;
        }

        /*
         * View.OnClickListener
         */

        @ClickTrack
        @Override
        public void onClick(View v) {

            int id = v.getId();
            // Converts positions back to values: with minYear M, year position 20 and month
            // position 0 give year M + 20 and month 1. autoDismiss runs before the listener is
            // called.
            if (id == R.id.tv_ui_confirm) {

                autoDismiss();
                if (dateListener != null) {
                    // 日期被确认选择
                    dateListener.onDateSet(getDialog(), minYear + yearLayoutManager.getPickedPosition(),
                            monthLayoutManager.getPickedPosition() + 1, dayLayoutManager.getPickedPosition() + 1);
                }

            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();
                if (dateListener != null) {

                    dateListener.onCancel(getDialog());
                }
            }
        }

        /*
         * PickerLayoutManager.OnPickerListener
         */

        @Override
        public void onPickerSelected(RecyclerView recyclerView, int position) {
            // Rebuilds the day list from the picked year and month, whichever list fired. Calendar
            // months are zero-based, so the month position is passed unchanged. Day 1 stops the
            // lenient calendar from rolling into the next month, for example when today is the
            // 31st and the picked month has 30 days.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(minYear + yearLayoutManager.getPickedPosition(),
                    monthLayoutManager.getPickedPosition(), 1);

            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Resizes only when the count differs, so moving between two 31-day months keeps the
            // existing adapter data; a leap-year February gives 29 rows.
            if (dayAdapter.getItemCount() != days) {
                ArrayList<String> dayData = new ArrayList<>(days);
                for (int i = 1; i <= days; i++) {
                    dayData.add(i + " " + getString(R.string.common_day));
                }
                dayAdapter.setData(dayData);
            }
        }

        /**
         * 选择年份
         */
        public DatePickerBuilder selectYear(int year) {
            // Clamps to the list bounds: with minYear M, a year of M - 5 goes to position 0, and a
            // year past the last entry goes to the last position.
            int position = year - minYear;
            if (position < 0) {
                position = 0;
            } else if (position > yearAdapter.getItemCount() - 1) {
                position = yearAdapter.getItemCount() - 1;
            }
            yearList.scrollToPosition(position);
            // Calls onPickerSelected directly instead of waiting for the manager's callback, so
            // the day list is refitted at once.
            onPickerSelected(yearList, position);
            return this;
        }

        /**
         * 选择月份
         */
        public DatePickerBuilder selectMonth(int month) {
            // A month of 0 or less selects position 0, and anything above 12 selects the last
            // position, 11.
            int position = month - 1;
            if (position < 0) {
                position = 0;
            } else if (position > monthAdapter.getItemCount() - 1) {
                position = monthAdapter.getItemCount() - 1;
            }
            monthList.scrollToPosition(position);
            onPickerSelected(monthList, position);
            return this;
        }

        /**
         * 选择天数
         */
        public DatePickerBuilder selectDay(int day) {
            // Clamped against the current day count; for example, day 31 in a 30-day month selects
            // position 29, the 30th.
            int position = day - 1;
            if (position < 0) {
                position = 0;
            } else if (position > dayAdapter.getItemCount() - 1) {
                position = dayAdapter.getItemCount() - 1;
            }
            dayList.scrollToPosition(position);
            onPickerSelected(dayList, position);
            return this;
        }

        /**
         * Plain text adapter. Each row shows the string at its position: a number, a space, then
         * the common_year, common_month or common_day string.
         */
        public static final class PickerAdapter extends BaseRecyclerAdapter<String> {

            public PickerAdapter(Context context) {
                super(context);
            }

            @Override
            @NonNull
            public PickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new PickerViewHolder();
            }

            public final class PickerViewHolder extends BaseAdapter.ViewHolder {

                public final TextView titleView;

                /**
                 * The holder inflates picker_item through the base ViewHolder constructor, so
                 * onCreateViewHolder needs neither parent nor viewType.
                 */
                public PickerViewHolder() {
                    super(R.layout.picker_item);
                    titleView = findViewById(R.id.tv_picker_name);
                }

                @Override
                public void onBindView(int position) {
                    titleView.setText(PickerAdapter.this.getItem(position));
                }
            }
        }
    }
}
