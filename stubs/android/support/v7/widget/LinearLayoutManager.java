// Stand-in for the support library's LinearLayoutManager: it only carries the orientation to the
// RecyclerView stand-in (see README).
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager {

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

    final int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored here. The support library's manager lays items out in reverse
        // when it is true.
        this.orientation = orientation;
    }
}
