package com.belleria.pay;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int _info=0x7f020000;
        public static int _infoicon=0x7f020001;
        public static int _line=0x7f020002;
        public static int _line3=0x7f020003;
        public static int _title_bg=0x7f020004;
        public static int _title_logo=0x7f020005;
    }
    public static final class id {
        public static int pay_button_cancel=0x7f060004;
        public static int pay_button_ok=0x7f060003;
        public static int pay_card_number=0x7f060001;
        public static int pay_card_password=0x7f060002;
        public static int pay_card_require=0x7f060000;
    }
    public static final class layout {
        public static int _shenzhoufu_content=0x7f030000;
    }
    public static final class string {
        public static int Cancel=0x7f040003;
        public static int Ensure=0x7f040002;
        public static int check_sign_failed=0x7f040004;
        public static int confirm_install=0x7f040001;
        public static int confirm_install_hint=0x7f040000;
        public static int pay_alipay_name=0x7f040005;
        public static int pay_card_info=0x7f04000a;
        public static int pay_card_number=0x7f040008;
        public static int pay_card_password=0x7f040009;
        public static int pay_shenzhoufu_name=0x7f040006;
        public static int pay_type_select=0x7f040007;
    }
    public static final class style {
        public static int dialog_transparence=0x7f050000;
    }
}
