package android.catchphrase;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int TableRow01=0x7f070001;
        public static final int TableRow02=0x7f070003;
        public static final int cancel_btn=0x7f070006;
        public static final int edittext01=0x7f070002;
        public static final int other_btn=0x7f070005;
        public static final int replace_btn=0x7f070004;
        public static final int startup_text=0x7f070000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int mushroom=0x7f030001;
    }
    public static final class raw {
        public static final int aho=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int cancel=0x7f060003;
        public static final int hello=0x7f060000;
        public static final int other=0x7f060004;
        public static final int replace=0x7f060002;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
