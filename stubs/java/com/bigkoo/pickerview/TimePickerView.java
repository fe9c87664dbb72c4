/*
 * Stand-in for Android-PickerView 3.x's TimePickerView (com.bigkoo.pickerview), which no registry here
 * serves: the Builder calls the app makes and show(). It opens a dialog at the bottom of the screen with
 * one NumberPicker column per field that setType turns on, and a cancel and a submit button.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerView {

    /** Called with the picked date when the submit button is tapped. */
    public interface OnTimeSelectListener {
        /** v is the view given to show(View); show() gives none, so it is null. */
        void onTimeSelect(Date date, View v);
    }

    /** Field order of setType's array, with the label each column carries. */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final String[] TAGS = {"pickerview_year", "pickerview_month", "pickerview_day",
            "pickerview_hour", "pickerview_minute", "pickerview_second"};
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String cancelText = "取消";
        private String submitText = "确定";
        private boolean centerLabel = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a column; exactly six entries. */
        public Builder setType(boolean[] type) {
            if (type == null || type.length != 6) {
                throw new IllegalArgumentException("type must have 6 entries: year, month, day, hour, minute, second");
            }
            this.type = type.clone();
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        /** true: a column's label stands once beside it; false: every value carries the label. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private Dialog dialog;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    /** Opens the dialog with the columns set to now. */
    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        setTo(Calendar.getInstance());
        dialog.show();
    }

    private Dialog createDialog() {
        Context context = builder.context;
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // top bar: cancel on the left, submit on the right
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        Button cancel = textButton(context, builder.cancelText, "pickerview_cancel");
        Button submit = textButton(context, builder.submitText, "pickerview_submit");
        View gap = new View(context);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        columns.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) continue;
            NumberPicker picker = new NumberPicker(context);
            picker.setTag(TAGS[i]);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickers[i] = picker;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            if (builder.centerLabel) {
                // the label stands once, to the right of its column
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.HORIZONTAL);
                cell.setGravity(Gravity.CENTER);
                cell.addView(picker);
                TextView label = new TextView(context);
                label.setText(LABELS[i]);
                cell.addView(label);
                columns.addView(cell, lp);
            } else {
                columns.addView(picker, lp);
            }
        }
        setRange(0, START_YEAR, END_YEAR);
        setRange(1, 1, 12);
        setRange(2, 1, 31);
        setRange(3, 0, 23);
        setRange(4, 0, 59);
        setRange(5, 0, 59);
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // the day column follows the length of the picked month
        NumberPicker.OnValueChangeListener monthWatcher = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        if (pickers[0] != null) pickers[0].setOnValueChangedListener(monthWatcher);
        if (pickers[1] != null) pickers[1].setOnValueChangedListener(monthWatcher);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = pickedDate();
                dialog.dismiss();
                if (builder.listener != null) {
                    builder.listener.onTimeSelect(date, null);
                }
            }
        });

        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private static Button textButton(Context context, String text, String tag) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(tag);
        button.setAllCaps(false);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFF057DFF);
        return button;
    }

    /** Sets column i to min..max, labelling every value unless the label is centred. */
    private void setRange(int i, int min, int max) {
        NumberPicker picker = pickers[i];
        if (picker == null) return;
        picker.setDisplayedValues(null);
        // max first: a fresh picker is 0..0, and min never exceeds the old max here
        picker.setMaxValue(max);
        picker.setMinValue(min);
        if (!builder.centerLabel) {
            String[] shown = new String[max - min + 1];
            for (int v = min; v <= max; v++) {
                shown[v - min] = (i == 0 ? String.valueOf(v) : String.format(Locale.ROOT, "%02d", v)) + LABELS[i];
            }
            picker.setDisplayedValues(shown);
        } else if (i > 0) {
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format(Locale.ROOT, "%02d", value);
                }
            });
        }
    }

    private void setTo(Calendar calendar) {
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null) continue;
            int value = calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            if (i == 0) value = Math.max(START_YEAR, Math.min(END_YEAR, value));
            if (i == 2) continue;
            pickers[i].setValue(value);
        }
        updateDays();
        if (pickers[2] != null) pickers[2].setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void updateDays() {
        NumberPicker day = pickers[2];
        if (day == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, pickers[0] != null ? pickers[0].getValue() : Calendar.getInstance().get(Calendar.YEAR));
        c.set(Calendar.MONTH, pickers[1] != null ? pickers[1].getValue() - 1 : Calendar.getInstance().get(Calendar.MONTH));
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (day.getMaxValue() == max) return;
        int keep = Math.min(day.getValue(), max);
        setRange(2, 1, max);
        day.setValue(keep);
    }

    /** The date from the shown columns; fields without a column keep the current time's value. */
    private Date pickedDate() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MILLISECOND, 0);
        // day first set to 1 so a shorter month does not roll the date over
        c.set(Calendar.DAY_OF_MONTH, 1);
        Calendar now = Calendar.getInstance();
        if (pickers[0] != null) c.set(Calendar.YEAR, pickers[0].getValue());
        if (pickers[1] != null) c.set(Calendar.MONTH, pickers[1].getValue() - 1);
        int day = pickers[2] != null ? pickers[2].getValue() : now.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (pickers[3] != null) c.set(Calendar.HOUR_OF_DAY, pickers[3].getValue());
        if (pickers[4] != null) c.set(Calendar.MINUTE, pickers[4].getValue());
        if (pickers[5] != null) c.set(Calendar.SECOND, pickers[5].getValue());
        return c.getTime();
    }
}
