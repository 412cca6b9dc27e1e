package com.ralneza.speechrecognition;

public final class R {

    private R(){}

    public static final class string {
        public static final int app_name = 2131755047;
        public static final int error_audio = 2131755062;
        public static final int error_client = 2131755063;
        public static final int error_network = 2131755068;
        public static final int error_no_input = 2131755069;
        public static final int error_no_match = 2131755070;
        public static final int error_permission = 2131755071;
        public static final int error_recognizer_busy = 2131755072;
        public static final int error_server = 2131755073;
        public static final int error_undefined = 2131755074;
        public static final int permission_listener_null_exception_text = 2131755104;
        public static final int security_exception_text = 2131755114;
        public static final int set_permission_listener_exception_text = 2131755115;
        public static final int speech_listener_null_exception_text = 2131755118;
        public static final int speech_not_enabled_exception_text = 2131755119;

        private string(){}
    }

}
