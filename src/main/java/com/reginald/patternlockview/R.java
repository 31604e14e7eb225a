package com.reginald.patternlockview;

public final class R {
   private R() {}

   public static final class attr {
      public static final int lock_autoLink = 2130969395;
      public static final int lock_enableVibrate = 2130969396;
      public static final int lock_lineColor = 2130969397;
      public static final int lock_lineCorrectColor = 2130969398;
      public static final int lock_lineErrorColor = 2130969399;
      public static final int lock_lineWidth = 2130969400;
      public static final int lock_nodeCorrectSrc = 2130969401;
      public static final int lock_nodeErrorSrc = 2130969402;
      public static final int lock_nodeHighlightSrc = 2130969403;
      public static final int lock_nodeOnAnim = 2130969404;
      public static final int lock_nodeSize = 2130969405;
      public static final int lock_nodeSrc = 2130969406;
      public static final int lock_nodeTouchExpand = 2130969407;
      public static final int lock_padding = 2130969408;
      public static final int lock_size = 2130969409;
      public static final int lock_spacing = 2130969410;
      public static final int lock_vibrateTime = 2130969411;

      private attr() {}
   }

   public static final class styleable {
      public static final int PatternLockView_lock_autoLink = 0;
      public static final int PatternLockView_lock_enableVibrate = 1;
      public static final int PatternLockView_lock_lineColor = 2;
      public static final int PatternLockView_lock_lineCorrectColor = 3;
      public static final int PatternLockView_lock_lineErrorColor = 4;
      public static final int PatternLockView_lock_lineWidth = 5;
      public static final int PatternLockView_lock_nodeCorrectSrc = 6;
      public static final int PatternLockView_lock_nodeErrorSrc = 7;
      public static final int PatternLockView_lock_nodeHighlightSrc = 8;
      public static final int PatternLockView_lock_nodeOnAnim = 9;
      public static final int PatternLockView_lock_nodeSize = 10;
      public static final int PatternLockView_lock_nodeSrc = 11;
      public static final int PatternLockView_lock_nodeTouchExpand = 12;
      public static final int PatternLockView_lock_padding = 13;
      public static final int PatternLockView_lock_size = 14;
      public static final int PatternLockView_lock_spacing = 15;
      public static final int PatternLockView_lock_vibrateTime = 16;
      public static final int[] PatternLockView = new int[]{2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411};

      private styleable() {}
   }
}
