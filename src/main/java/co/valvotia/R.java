package co.valvotia;

/* Resource identifiers used by the library */
public final class R {
    private R() {
    }

    public static final class anim {
        public static final int entry = 2130771989;
        public static final int exit = 2130771990;

        private anim() {
        }
    }

    public static final class dimen {
        public static final int template1_expanded_height = 2131165440;
        public static final int template1_expanded_padding_bottom = 2131165441;
        public static final int template1_expanded_padding_top = 2131165442;
        public static final int template1_padding = 2131165443;
        public static final int template1_padding_bottom = 2131165444;
        public static final int template1_padding_top = 2131165445;
        public static final int template1_title_margin_end = 2131165446;
        public static final int template1_title_margin_start = 2131165447;
        public static final int template2_height = 2131165448;
        public static final int template2_padding = 2131165449;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_gradient = 2131230814;
        public static final int bg_gradient2 = 2131230815;
        public static final int default_small_icon = 2131230863;
        public static final int pushalert_get_notified = 2131230928;
        public static final int pushalert_notifications_preview = 2131230929;
        public static final int pushalert_shape = 2131230930;
        public static final int pushalert_shape_no = 2131230931;
        public static final int save = 2131230935;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int notification_template1 = 2131492984;
        public static final int notification_template1_expand = 2131492985;
        public static final int notification_template2 = 2131492986;
        public static final int notification_template2_expand = 2131492987;
        public static final int pushalert_optin_layout = 2131492997;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755055;

        private string() {
        }
    }

    public static final class style {
        public static final int PermissionRequestTheme = 2131820750;
        public static final int ThemeAlertDialog = 2131820912;

        private style() {
        }
    }

    public static final class bool {
        public static final int isTablet = 2131034118;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_template1_bg = 2131099798;
        public static final int notification_template2_bg = 2131099799;
        public static final int pa_default_accent_color = 2131099800;
        public static final int pa_optin_accept_btn_bg_color = 2131099801;
        public static final int pa_optin_accept_btn_color = 2131099802;
        public static final int pa_optin_bg_color = 2131099803;
        public static final int pa_optin_reject_btn_bg_color = 2131099804;
        public static final int pa_optin_reject_btn_color = 2131099805;
        public static final int pa_optin_subtitle_color = 2131099806;
        public static final int pa_optin_title_color = 2131099807;

        private color() {
        }
    }

    public static final class id {
        public static final int icon = 2131296460;
        public static final int image = 2131296465;
        public static final int no = 2131296550;
        public static final int noText = 2131296554;
        public static final int notification_body = 2131296561;
        public static final int notification_large_icon = 2131296567;
        public static final int notification_large_image = 2131296568;
        public static final int notification_message = 2131296571;
        public static final int notification_time = 2131296572;
        public static final int subtitle = 2131296699;
        public static final int title = 2131296730;
        public static final int yes = 2131296812;
        public static final int yesText = 2131296813;

        private id() {
        }
    }
}
