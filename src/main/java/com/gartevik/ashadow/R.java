package com.gartevik.ashadow;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int layout_noSolid = 2130969158;
        public static final int layout_roundRadius = 2130969160;
        public static final int layout_roundRadiusLB = 2130969161;
        public static final int layout_roundRadiusLT = 2130969162;
        public static final int layout_roundRadiusRB = 2130969163;
        public static final int layout_roundRadiusRT = 2130969164;
        public static final int layout_shadowColor = 2130969167;
        public static final int layout_shadowRadius = 2130969168;
        public static final int layout_shadowX = 2130969169;
        public static final int layout_shadowY = 2130969170;
        public static final int layout_solidColor = 2130969171;
        public static final int layout_spaceShadow = 2130969172;

        private attr() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820587;

        private string() {
        }
    }

    public static final class styleable {
        public static final int ShadowLayout_Layout_layout_noSolid = 0;
        public static final int ShadowLayout_Layout_layout_roundRadius = 1;
        public static final int ShadowLayout_Layout_layout_roundRadiusLB = 2;
        public static final int ShadowLayout_Layout_layout_roundRadiusLT = 3;
        public static final int ShadowLayout_Layout_layout_roundRadiusRB = 4;
        public static final int ShadowLayout_Layout_layout_roundRadiusRT = 5;
        public static final int ShadowLayout_Layout_layout_shadowColor = 6;
        public static final int ShadowLayout_Layout_layout_shadowRadius = 7;
        public static final int ShadowLayout_Layout_layout_shadowX = 8;
        public static final int ShadowLayout_Layout_layout_shadowY = 9;
        public static final int ShadowLayout_Layout_layout_solidColor = 10;
        public static final int ShadowLayout_Layout_layout_spaceShadow = 11;
        public static final int[] ShadowLayout_Layout;
        public static final int ShadowLinearLayout_Layout_layout_noSolid = 0;
        public static final int ShadowLinearLayout_Layout_layout_roundRadius = 1;
        public static final int ShadowLinearLayout_Layout_layout_roundRadiusLB = 2;
        public static final int ShadowLinearLayout_Layout_layout_roundRadiusLT = 3;
        public static final int ShadowLinearLayout_Layout_layout_roundRadiusRB = 4;
        public static final int ShadowLinearLayout_Layout_layout_roundRadiusRT = 5;
        public static final int ShadowLinearLayout_Layout_layout_shadowColor = 6;
        public static final int ShadowLinearLayout_Layout_layout_shadowRadius = 7;
        public static final int ShadowLinearLayout_Layout_layout_shadowX = 8;
        public static final int ShadowLinearLayout_Layout_layout_shadowY = 9;
        public static final int ShadowLinearLayout_Layout_layout_solidColor = 10;
        public static final int[] ShadowLinearLayout_Layout;
        public static final int ShadowRelativeLayout_Layout_layout_noSolid = 0;
        public static final int ShadowRelativeLayout_Layout_layout_roundRadius = 1;
        public static final int ShadowRelativeLayout_Layout_layout_roundRadiusLB = 2;
        public static final int ShadowRelativeLayout_Layout_layout_roundRadiusLT = 3;
        public static final int ShadowRelativeLayout_Layout_layout_roundRadiusRB = 4;
        public static final int ShadowRelativeLayout_Layout_layout_roundRadiusRT = 5;
        public static final int ShadowRelativeLayout_Layout_layout_shadowColor = 6;
        public static final int ShadowRelativeLayout_Layout_layout_shadowRadius = 7;
        public static final int ShadowRelativeLayout_Layout_layout_shadowX = 8;
        public static final int ShadowRelativeLayout_Layout_layout_shadowY = 9;
        public static final int ShadowRelativeLayout_Layout_layout_solidColor = 10;
        public static final int[] ShadowRelativeLayout_Layout;

        private styleable() {
        }

        static {
            ShadowLayout_Layout = new int[]{2130969158, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172};
            ShadowLinearLayout_Layout = new int[]{2130969158, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171};
            ShadowRelativeLayout_Layout = new int[]{2130969158, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171};
        }
    }
}
