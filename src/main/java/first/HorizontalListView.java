/*
 * Creates one child per adapter item inside setAdapter and wires each child's click to
 * performItemClick. onMeasure gives every child the view's own height and lets it pick its natural
 * width. onLayout then places the children edge to edge from the left. There is no view recycling:
 * every item is built at once and kept.
 */
package first;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** An AdapterView that lays out one child per adapter item, side by side. */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Clears the previous adapter's children, so setting a new adapter replaces the row
        // instead of appending to it.
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Passes null as convertView, so the adapter has to inflate a fresh view for every
            // item.
            View child = adapter.getView(position, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter field when the click happens rather than when the listener
                    // is created.
                    performItemClick(v, position, HorizontalListView.this.adapter.getItemId(position));
                }
            });
            // addViewInLayout with preventRequestLayout true adds each child without a layout
            // pass; the single requestLayout below covers them all.
            addViewInLayout(child, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child gets exactly the row's measured height; UNSPECIFIED, whose value is 0, works
        // as a width spec of unspecified mode, so each child chooses its own width.
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.UNSPECIFIED, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children sit at the top and follow one another; for example, widths 40 and 60 give
            // left edges 0 and 40 and end at x = 100.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }
}
