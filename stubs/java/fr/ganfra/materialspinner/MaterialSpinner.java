/*
 * Imitates the library's hinted spinner on top of AppCompatSpinner, with the hint as an extra
 * first row and the error message painted under the items. Unlike fr.ganfra's MaterialSpinner, it
 * draws no underline and no floating label.
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Stand-in for fr.ganfra:material-spinner, which no registry serves; written from this app's
 * callers, with only the members they use. A Spinner that shows its hint (attribute ms_hint) as
 * the first row while nothing is chosen; the hint is not an item, so the listener gets -1 for it
 * and each real item under its own adapter position. setError draws the message under the spinner.
 */
public class MaterialSpinner extends AppCompatSpinner {

    private CharSequence hint;
    private CharSequence error;
    private final Paint errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only ms_hint is read here. The library's other styling attributes, such as its colors
        // and floating-label settings, have no effect in this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialSpinner);
        hint = a.getString(R.styleable.MaterialSpinner_ms_hint);
        a.recycle();
        errorPaint.setColor(Color.rgb(211, 47, 47));
        errorPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        setWillNotDraw(false);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(hint == null || adapter == null ? adapter : new HintAdapter(adapter));
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null || hint == null) {
            super.setOnItemSelectedListener(listener);
            return;
        }
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    error = null;
                    invalidate();
                }
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    public void setError(CharSequence error) {
        this.error = error;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (error != null) {
            canvas.drawText(error.toString(), getPaddingLeft(), getHeight() - errorPaint.descent(), errorPaint);
        }
    }

    /** Puts the hint before the items of the adapter it wraps. */
    private class HintAdapter implements SpinnerAdapter {
        private final SpinnerAdapter inner;

        HintAdapter(SpinnerAdapter inner) {
            this.inner = inner;
        }

        private View hintView(ViewGroup parent) {
            TextView tv = new TextView(parent.getContext());
            tv.setText(hint);
            tv.setTextColor(Color.GRAY);
            tv.setPadding(16, 16, 16, 16);
            tv.setTag(this);
            return tv;
        }

        private View reusable(View convertView) {
            return convertView != null && convertView.getTag() == this ? null : convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : inner.getDropDownView(position - 1, reusable(convertView), parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : inner.getView(position - 1, reusable(convertView), parent);
        }

        @Override
        public int getCount() {
            return inner.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? hint : inner.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : inner.getItemId(position - 1);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }
    }
}
