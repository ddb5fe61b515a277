package hu.sydator.commons;

public final class R {

	private R() {}

	public static final class bool {
		public static final int isTablet = 2131034120;
		private bool() {}
	}

    public static final class color{
        private color() {}
        public static final int amber_100 = 0x7f06001c;
        public static final int amber_200 = 0x7f06001d;
        public static final int amber_300 = 0x7f06001e;
        public static final int amber_400 = 0x7f06001f;
        public static final int amber_50 = 0x7f060020;
        public static final int amber_500 = 0x7f060021;
        public static final int amber_600 = 0x7f060022;
        public static final int amber_700 = 0x7f060023;
        public static final int amber_800 = 0x7f060024;
        public static final int amber_900 = 0x7f060025;
        public static final int amber_A100 = 0x7f060026;
        public static final int amber_A200 = 0x7f060027;
        public static final int amber_A400 = 0x7f060028;
        public static final int amber_A700 = 0x7f060029;

        public static final int black = 0x7f060041;
        public static final int black_12 = 0x7f060043;
        public static final int black_26 = 0x7f060044;
        public static final int black_54 = 0x7f060045;
        public static final int black_87 = 0x7f060046;

        public static final int blue_100 = 0x7f060049;
        public static final int blue_200 = 0x7f06004a;
        public static final int blue_300 = 0x7f06004b;
        public static final int blue_400 = 0x7f06004c;
        public static final int blue_50 = 0x7f06004d;
        public static final int blue_500 = 0x7f06004e;
        public static final int blue_600 = 0x7f06004f;
        public static final int blue_700 = 0x7f060050;
        public static final int blue_800 = 0x7f060051;
        public static final int blue_900 = 0x7f060052;
        public static final int blue_A100 = 0x7f060053;
        public static final int blue_A200 = 0x7f060054;
        public static final int blue_A400 = 0x7f060055;
        public static final int blue_A700 = 0x7f060056;

        public static final int blue_grey_100 = 0x7f060057;
        public static final int blue_grey_200 = 0x7f060058;
        public static final int blue_grey_300 = 0x7f060059;
        public static final int blue_grey_400 = 0x7f06005a;
        public static final int blue_grey_50 = 0x7f06005b;
        public static final int blue_grey_500 = 0x7f06005c;
        public static final int blue_grey_600 = 0x7f06005d;
        public static final int blue_grey_700 = 0x7f06005e;
        public static final int blue_grey_800 = 0x7f06005f;
        public static final int blue_grey_900 = 0x7f060060;

        public static final int brown_100 = 0x7f060067;
        public static final int brown_200 = 0x7f060068;
        public static final int brown_300 = 0x7f060069;
        public static final int brown_400 = 0x7f06006a;
        public static final int brown_50 = 0x7f06006b;
        public static final int brown_500 = 0x7f06006c;
        public static final int brown_600 = 0x7f06006d;
        public static final int brown_700 = 0x7f06006e;
        public static final int brown_800 = 0x7f06006f;
        public static final int brown_900 = 0x7f060070;

        public static final int cyan_100 = 0x7f0600ae;
        public static final int cyan_200 = 0x7f0600af;
        public static final int cyan_300 = 0x7f0600b0;
        public static final int cyan_400 = 0x7f0600b1;
        public static final int cyan_50 = 0x7f0600b2;
        public static final int cyan_500 = 0x7f0600b3;
        public static final int cyan_600 = 0x7f0600b4;
        public static final int cyan_700 = 0x7f0600b5;
        public static final int cyan_800 = 0x7f0600b6;
        public static final int cyan_900 = 0x7f0600b7;
        public static final int cyan_A100 = 0x7f0600b8;
        public static final int cyan_A200 = 0x7f0600b9;
        public static final int cyan_A400 = 0x7f0600ba;
        public static final int cyan_A700 = 0x7f0600bb;

        public static final int deep_orange_100 = 0x7f0600c0;
        public static final int deep_orange_200 = 0x7f0600c1;
        public static final int deep_orange_300 = 0x7f0600c2;
        public static final int deep_orange_400 = 0x7f0600c3;
        public static final int deep_orange_50 = 0x7f0600c4;
        public static final int deep_orange_500 = 0x7f0600c5;
        public static final int deep_orange_600 = 0x7f0600c6;
        public static final int deep_orange_700 = 0x7f0600c7;
        public static final int deep_orange_800 = 0x7f0600c8;
        public static final int deep_orange_900 = 0x7f0600c9;
        public static final int deep_orange_A100 = 0x7f0600ca;
        public static final int deep_orange_A200 = 0x7f0600cb;
        public static final int deep_orange_A400 = 0x7f0600cc;
        public static final int deep_orange_A700 = 0x7f0600cd;

        public static final int deep_purple_100 = 0x7f0600ce;
        public static final int deep_purple_200 = 0x7f0600cf;
        public static final int deep_purple_300 = 0x7f0600d0;
        public static final int deep_purple_400 = 0x7f0600d1;
        public static final int deep_purple_50 = 0x7f0600d2;
        public static final int deep_purple_500 = 0x7f0600d3;
        public static final int deep_purple_600 = 0x7f0600d4;
        public static final int deep_purple_700 = 0x7f0600d5;
        public static final int deep_purple_800 = 0x7f0600d6;
        public static final int deep_purple_900 = 0x7f0600d7;
        public static final int deep_purple_A100 = 0x7f0600d8;
        public static final int deep_purple_A200 = 0x7f0600d9;
        public static final int deep_purple_A400 = 0x7f0600da;
        public static final int deep_purple_A700 = 0x7f0600db;

        public static final int green_100 = 0x7f060101;
        public static final int green_200 = 0x7f060102;
        public static final int green_300 = 0x7f060103;
        public static final int green_400 = 0x7f060104;
        public static final int green_50 = 0x7f060105;
        public static final int green_500 = 0x7f060106;
        public static final int green_600 = 0x7f060107;
        public static final int green_700 = 0x7f060108;
        public static final int green_800 = 0x7f060109;
        public static final int green_900 = 0x7f06010a;
        public static final int green_A100 = 0x7f06010b;
        public static final int green_A200 = 0x7f06010c;
        public static final int green_A400 = 0x7f06010d;
        public static final int green_A700 = 0x7f06010e;

        public static final int grey_100 = 0x7f06010f;
        public static final int grey_200 = 0x7f060110;
        public static final int grey_300 = 0x7f060111;
        public static final int grey_400 = 0x7f060112;
        public static final int grey_50 = 0x7f060113;
        public static final int grey_500 = 0x7f060114;
        public static final int grey_600 = 0x7f060115;
        public static final int grey_700 = 0x7f060116;
        public static final int grey_800 = 0x7f060117;
        public static final int grey_900 = 0x7f060118;

        public static final int indigo_100 = 0x7f06012a;
        public static final int indigo_200 = 0x7f06012b;
        public static final int indigo_300 = 0x7f06012c;
        public static final int indigo_400 = 0x7f06012d;
        public static final int indigo_50 = 0x7f06012e;
        public static final int indigo_500 = 0x7f06012f;
        public static final int indigo_600 = 0x7f060130;
        public static final int indigo_700 = 0x7f060131;
        public static final int indigo_800 = 0x7f060132;
        public static final int indigo_900 = 0x7f060133;
        public static final int indigo_A100 = 0x7f060134;
        public static final int indigo_A200 = 0x7f060135;
        public static final int indigo_A400 = 0x7f060136;
        public static final int indigo_A700 = 0x7f060137;

        public static final int light_blue_100 = 0x7f060139;
        public static final int light_blue_200 = 0x7f06013a;
        public static final int light_blue_300 = 0x7f06013b;
        public static final int light_blue_400 = 0x7f06013c;
        public static final int light_blue_50 = 0x7f06013d;
        public static final int light_blue_500 = 0x7f06013e;
        public static final int light_blue_600 = 0x7f06013f;
        public static final int light_blue_700 = 0x7f060140;
        public static final int light_blue_800 = 0x7f060141;
        public static final int light_blue_900 = 0x7f060142;
        public static final int light_blue_A100 = 0x7f060143;
        public static final int light_blue_A200 = 0x7f060144;
        public static final int light_blue_A400 = 0x7f060145;
        public static final int light_blue_A700 = 0x7f060146;

        public static final int light_green_100 = 0x7f060147;
        public static final int light_green_200 = 0x7f060148;
        public static final int light_green_300 = 0x7f060149;
        public static final int light_green_400 = 0x7f06014a;
        public static final int light_green_50 = 0x7f06014b;
        public static final int light_green_500 = 0x7f06014c;
        public static final int light_green_600 = 0x7f06014d;
        public static final int light_green_700 = 0x7f06014e;
        public static final int light_green_800 = 0x7f06014f;
        public static final int light_green_900 = 0x7f060150;
        public static final int light_green_A100 = 0x7f060151;
        public static final int light_green_A200 = 0x7f060152;
        public static final int light_green_A400 = 0x7f060153;
        public static final int light_green_A700 = 0x7f060154;

        public static final int lime_100 = 0x7f060156;
        public static final int lime_200 = 0x7f060157;
        public static final int lime_300 = 0x7f060158;
        public static final int lime_400 = 0x7f060159;
        public static final int lime_50 = 0x7f06015a;
        public static final int lime_500 = 0x7f06015b;
        public static final int lime_600 = 0x7f06015c;
        public static final int lime_700 = 0x7f06015d;
        public static final int lime_800 = 0x7f06015e;
        public static final int lime_900 = 0x7f06015f;
        public static final int lime_A100 = 0x7f060160;
        public static final int lime_A200 = 0x7f060161;
        public static final int lime_A400 = 0x7f060162;
        public static final int lime_A700 = 0x7f060163;

        public static final int orange_100 = 0x7f060194;
        public static final int orange_200 = 0x7f060195;
        public static final int orange_300 = 0x7f060196;
        public static final int orange_400 = 0x7f060197;
        public static final int orange_50 = 0x7f060198;
        public static final int orange_500 = 0x7f060199;
        public static final int orange_600 = 0x7f06019a;
        public static final int orange_700 = 0x7f06019b;
        public static final int orange_800 = 0x7f06019c;
        public static final int orange_900 = 0x7f06019d;
        public static final int orange_A100 = 0x7f06019e;
        public static final int orange_A200 = 0x7f06019f;
        public static final int orange_A400 = 0x7f0601a0;
        public static final int orange_A700 = 0x7f0601a1;

        public static final int pink_100 = 0x7f0601a2;
        public static final int pink_200 = 0x7f0601a3;
        public static final int pink_300 = 0x7f0601a4;
        public static final int pink_400 = 0x7f0601a5;
        public static final int pink_50 = 0x7f0601a6;
        public static final int pink_500 = 0x7f0601a7;
        public static final int pink_600 = 0x7f0601a8;
        public static final int pink_700 = 0x7f0601a9;
        public static final int pink_800 = 0x7f0601aa;
        public static final int pink_900 = 0x7f0601ab;
        public static final int pink_A100 = 0x7f0601ac;
        public static final int pink_A200 = 0x7f0601ad;
        public static final int pink_A400 = 0x7f0601ae;
        public static final int pink_A700 = 0x7f0601af;

        public static final int purple_100 = 0x7f0601ba;
        public static final int purple_200 = 0x7f0601bb;
        public static final int purple_300 = 0x7f0601bc;
        public static final int purple_400 = 0x7f0601bd;
        public static final int purple_50 = 0x7f0601be;
        public static final int purple_500 = 0x7f0601bf;
        public static final int purple_600 = 0x7f0601c0;
        public static final int purple_700 = 0x7f0601c1;
        public static final int purple_800 = 0x7f0601c2;
        public static final int purple_900 = 0x7f0601c3;
        public static final int purple_A100 = 0x7f0601c4;
        public static final int purple_A200 = 0x7f0601c5;
        public static final int purple_A400 = 0x7f0601c6;
        public static final int purple_A700 = 0x7f0601c7;

        public static final int red_100 = 0x7f0601c8;
        public static final int red_200 = 0x7f0601c9;
        public static final int red_300 = 0x7f0601ca;
        public static final int red_400 = 0x7f0601cb;
        public static final int red_50 = 0x7f0601cc;
        public static final int red_500 = 0x7f0601cd;
        public static final int red_600 = 0x7f0601ce;
        public static final int red_700 = 0x7f0601cf;
        public static final int red_800 = 0x7f0601d0;
        public static final int red_900 = 0x7f0601d1;
        public static final int red_A100 = 0x7f0601d2;
        public static final int red_A200 = 0x7f0601d3;
        public static final int red_A400 = 0x7f0601d4;
        public static final int red_A700 = 0x7f0601d5;

        public static final int teal_100 = 0x7f0601ec;
        public static final int teal_200 = 0x7f0601ed;
        public static final int teal_300 = 0x7f0601ee;
        public static final int teal_400 = 0x7f0601ef;
        public static final int teal_50 = 0x7f0601f0;
        public static final int teal_500 = 0x7f0601f1;
        public static final int teal_600 = 0x7f0601f2;
        public static final int teal_700 = 0x7f0601f3;
        public static final int teal_800 = 0x7f0601f4;
        public static final int teal_900 = 0x7f0601f5;
        public static final int teal_A100 = 0x7f0601f6;
        public static final int teal_A200 = 0x7f0601f7;
        public static final int teal_A400 = 0x7f0601f8;
        public static final int teal_A700 = 0x7f0601f9;

        public static final int white = 0x7f060208;
        public static final int white_100 = 0x7f060209;
        public static final int white_12 = 0x7f06020a;
        public static final int white_30 = 0x7f06020b;
        public static final int white_70 = 0x7f06020c;

        public static final int yellow_100 = 0x7f06020f;
        public static final int yellow_200 = 0x7f060210;
        public static final int yellow_300 = 0x7f060211;
        public static final int yellow_400 = 0x7f060212;
        public static final int yellow_50 = 0x7f060213;
        public static final int yellow_500 = 0x7f060214;
        public static final int yellow_600 = 0x7f060215;
        public static final int yellow_700 = 0x7f060216;
        public static final int yellow_800 = 0x7f060217;
        public static final int yellow_900 = 0x7f060218;
        public static final int yellow_A100 = 0x7f060219;
        public static final int yellow_A200 = 0x7f06021a;
        public static final int yellow_A400 = 0x7f06021b;
        public static final int yellow_A700 = 0x7f06021c;
    }

}
