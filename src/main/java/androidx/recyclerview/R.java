package androidx.recyclerview;

public final class R {
    private R() {}

    public static final class attr {
        public static int layoutManager = 2130968759;
        public static int reverseLayout = 2130968815;
        public static int spanCount = 2130968829;
        public static int stackFromEnd = 2130968835;
        public static int fastScrollEnabled = 2130968720;
        public static int fastScrollVerticalThumbDrawable = 2130968723;
        public static int fastScrollVerticalTrackDrawable = 2130968724;
        public static int fastScrollHorizontalThumbDrawable = 2130968721;
        public static int fastScrollHorizontalTrackDrawable = 2130968722;

        public static int recyclerViewStyle = 2130968814;

        private attr() {}
    }

    public static final class dimen {
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131165291;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131165292;
        public static int item_touch_helper_swipe_escape_velocity = 2131165293;
        public static int fastscroll_default_thickness = 2131165281;
        public static int fastscroll_margin = 2131165282;
        public static int fastscroll_minimum_range = 2131165283;

        private dimen() {}
    }

    public static final class id {
        public static int item_touch_helper_previous_elevation = 2131296406;

        private id() {}
    }

    public static final class styleable {
        private styleable() {}

        public static int[] RecyclerView = {
                android.R.attr.orientation,
                android.R.attr.clipToPadding,
                android.R.attr.descendantFocusability,
                R.attr.fastScrollEnabled,
                R.attr.fastScrollHorizontalThumbDrawable,
                R.attr.fastScrollHorizontalTrackDrawable,
                R.attr.fastScrollVerticalThumbDrawable,
                R.attr.fastScrollVerticalTrackDrawable,
                R.attr.layoutManager,
                R.attr.reverseLayout,
                R.attr.spanCount,
                R.attr.stackFromEnd
        };

        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_stackFromEnd = 11;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    }
}
