/*
 * Holds constant resource identifiers for font-family attributes and view ids as static finals
 * that other code reads without making an instance. The styleable class pairs two int arrays of
 * attribute ids with index constants that give each attribute's position inside its array. The id
 * class is a flat list of integer id constants. There are no methods, and both arrays are filled
 * once by a static initializer when styleable is first loaded.
 */
package android.support.a;

public final class a
{
    public static final class styleable
    {
        /**
         * Six attribute ids; each FontFamily_* constant below is a position in this array, and
         * they cover 0 through 5 with no gaps or repeats.
         */
        public static final int[] FontFamily;
        public static final int FontFamilyFont_android_font = 0;
        /**
         * Positions do not follow name order: index 1 is android_fontWeight and index 2 is
         * android_fontStyle, so always read an entry through its constant.
         */
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        /**
         * Six attribute ids, indexed by the FontFamilyFont_* constants 0 through 5.
         */
        public static final int[] FontFamilyFont;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        
        static 
        {
            // Each array's length of six must stay one more than the highest index constant for
            // it, or reading an attribute by its constant would go out of bounds.
            FontFamily = new int[] { 2130772163, 2130772164, 2130772165, 2130772166, 2130772167, 2130772168 };
            FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 2130772169, 2130772170, 2130772171 };
        }
    }
    
    /**
     * Twenty-six named integer ids, all distinct, so each name maps to exactly one value.
     */
    public static final class id
    {
        public static final int action_container = 2131558543;
        public static final int action_divider = 2131558554;
        public static final int action_image = 2131558544;
        public static final int action_text = 2131558545;
        public static final int actions = 2131558555;
        public static final int async = 2131558448;
        public static final int blocking = 2131558449;
        public static final int chronometer = 2131558553;
        public static final int forever = 2131558450;
        public static final int icon = 2131558481;
        public static final int icon_group = 2131558556;
        public static final int info = 2131558549;
        public static final int italic = 2131558451;
        public static final int line1 = 2131558405;
        public static final int line3 = 2131558406;
        public static final int normal = 2131558416;
        public static final int notification_background = 2131558551;
        public static final int notification_main_column = 2131558547;
        public static final int notification_main_column_container = 2131558546;
        public static final int right_icon = 2131558550;
        public static final int right_side = 2131558548;
        public static final int tag_transition_group = 2131558410;
        public static final int text = 2131558411;
        public static final int text2 = 2131558412;
        public static final int time = 2131558552;
        public static final int title = 2131558413;
    }
}
