package com.github.zentanex.textcounter;

public final class R {
    public static final class attr {
        public static final int autoStart = 0x7f0100c8;
        public static final int endValue = 0x7f0100c6;
        public static final int formatText = 0x7f0100c7;
        public static final int incrementValue = 0x7f0100c4;
        public static final int prefix = 0x7f0100c1;
        public static final int startValue = 0x7f0100c5;
        public static final int suffix = 0x7f0100c2;
        public static final int timeInterval = 0x7f0100c3;
        public static final int type = 0x7f0100c9;
    }

    public static final class id {
        public static final int both = 0x7f0e0030;
        public static final int decimal = 0x7f0e0031;
        public static final int integer = 0x7f0e0032;
    }

    public static final class styleable {
        public static final int CounterView_android_text = 0x00000000;
        public static final int CounterView_autoStart = 0x00000008;
        public static final int CounterView_endValue = 0x00000006;
        public static final int CounterView_formatText = 0x00000007;
        public static final int CounterView_incrementValue = 0x00000004;
        public static final int CounterView_prefix = 0x00000001;
        public static final int CounterView_startValue = 0x00000005;
        public static final int CounterView_suffix = 0x00000002;
        public static final int CounterView_timeInterval = 0x00000003;
        public static final int CounterView_type = 0x00000009;
        public static final int[] CounterView = {
                android.R.attr.text, R.attr.prefix, R.attr.suffix, R.attr.timeInterval, R.attr.incrementValue,
                R.attr.startValue, R.attr.endValue, R.attr.formatText, R.attr.autoStart, R.attr.type
        };
    }
}
