package com.belsaren.imagecropper;

public final class R {
    public static final class attr {
        public static final int cropImageStyle = 0x7f010005;
        public static final int highlightColor = 0x7f010184;
        public static final int showHandles = 0x7f010186;
        public static final int showThirds = 0x7f010185;
    }

    public static final class styleable {
        public static final int[] CropImageView = {
            0x7f010184, 0x7f010185, 0x7f010186
        };

        public static final int CropImageView_highlightColor = 0;
        public static final int CropImageView_showHandles = 2;
        public static final int CropImageView_showThirds = 1;
    }

    public static final class color {
        public static final int crop__button_bar                 = 0x7f0e00b4;
        public static final int crop__button_text                = 0x7f0e00b5;
        public static final int crop__selector_focused           = 0x7f0e00b6;
        public static final int crop__selector_pressed           = 0x7f0e00b7;
        public static final int image_view_pressed               = 0x7f0e016d;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0a001c;
        public static final int crop__bar_height           = 0x7f0a0005;
    }

    public static final class drawable {
        public static final int crop__divider               = 0x7f0201c7;
        public static final int crop__ic_cancel             = 0x7f0201c8;
        public static final int crop__ic_done               = 0x7f0201c9;
        public static final int crop__selectable_background = 0x7f0201ca;
        public static final int crop__texture               = 0x7f0201cb;
        public static final int crop__tile                  = 0x7f0201cc;
        public static final int ic_close                    = 0x7f02031c;
        public static final int ic_close_black              = 0x7f02031d;
        public static final int ic_launcher                 = 0x7f020374;
        public static final int ic_sure                     = 0x7f020401;
        public static final int ic_sure_black               = 0x7f020402;
        public static final int selector_image_view_back_ground = 0x7f02065f;
    }

    public static final class id {
        public static final int always                = 0x7f10009f;
        public static final int btn_cancel            = 0x7f1009be;
        public static final int btn_done              = 0x7f1009bf;
        public static final int changing              = 0x7f1000a0;
        public static final int checkbox              = 0x7f100107;
        public static final int crop_image            = 0x7f1009bd;
        public static final int done_cancel_bar       = 0x7f1009bc;
        public static final int imageview             = 0x7f100522;
        public static final int imageview_circle      = 0x7f100523;
        public static final int never                 = 0x7f1000a1;
        public static final int title_bar_layout      = 0x7f10060a;
        public static final int title_text_view       = 0x7f10016e;
    }

    public static final class layout {
        public static final int activity_main         = 0x7f0400b5;
        public static final int crop__activity_crop   = 0x7f0401c6;
        public static final int crop__layout_done_cancel = 0x7f0401c7;
    }

    public static final class string {
        public static final int crop__cancle = 0x7f090673;
        public static final int crop__saving = 0x7f090674;
        public static final int crop__wait   = 0x7f090675;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0b000c;
    }
}
