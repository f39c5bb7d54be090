package com.google.android.gms.appindexing;

public final class R {
    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f0700ba;
        public static final int auth_google_play_services_client_google_display_name = 0x7f0700bb;
        public static final int common_google_play_services_api_unavailable_text = 0x7f07000d;
        public static final int common_google_play_services_enable_button = 0x7f07000e;
        public static final int common_google_play_services_enable_text = 0x7f07000f;
        public static final int common_google_play_services_enable_title = 0x7f070010;
        public static final int common_google_play_services_install_button = 0x7f070011;
        public static final int common_google_play_services_install_text_phone = 0x7f070012;
        public static final int common_google_play_services_install_text_tablet = 0x7f070013;
        public static final int common_google_play_services_install_title = 0x7f070014;
        public static final int common_google_play_services_invalid_account_text = 0x7f070015;
        public static final int common_google_play_services_invalid_account_title = 0x7f070016;
        public static final int common_google_play_services_network_error_text = 0x7f070017;
        public static final int common_google_play_services_network_error_title = 0x7f070018;
        public static final int common_google_play_services_notification_ticker = 0x7f070019;
        public static final int common_google_play_services_restricted_profile_text = 0x7f07001a;
        public static final int common_google_play_services_restricted_profile_title = 0x7f07001b;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f07001c;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f07001d;
        public static final int common_google_play_services_unknown_issue = 0x7f07001e;
        public static final int common_google_play_services_unsupported_text = 0x7f07001f;
        public static final int common_google_play_services_unsupported_title = 0x7f070020;
        public static final int common_google_play_services_update_button = 0x7f070021;
        public static final int common_google_play_services_update_text = 0x7f070022;
        public static final int common_google_play_services_update_title = 0x7f070023;
        public static final int common_google_play_services_updating_text = 0x7f070024;
        public static final int common_google_play_services_updating_title = 0x7f070025;
        public static final int common_google_play_services_wear_update_text = 0x7f070026;
        public static final int common_open_on_phone = 0x7f070027;
        public static final int common_signin_button_text = 0x7f070028;
        public static final int common_signin_button_text_long = 0x7f070029;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f020047;
        public static final int common_google_signin_btn_icon_dark = 0x7f020048;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f020049;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f02004a;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f02004b;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f02004c;
        public static final int common_google_signin_btn_icon_light = 0x7f02004d;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f02004e;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f02004f;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020050;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f020051;
        public static final int common_google_signin_btn_text_dark = 0x7f020052;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f020053;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f020054;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f020055;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f020056;
        public static final int common_google_signin_btn_text_light = 0x7f020057;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f020058;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020059;
        public static final int common_google_signin_btn_text_light_normal = 0x7f02005a;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f02005b;
        public static final int common_ic_googleplayservices = 0x7f02005c;
        public static final int common_plus_signin_btn_icon_dark = 0x7f02005d;
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f02005e;
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f02005f;
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f020060;
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f020061;
        public static final int common_plus_signin_btn_icon_light = 0x7f020062;
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f020063;
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f020064;
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f020065;
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f020066;
        public static final int common_plus_signin_btn_text_dark = 0x7f020067;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f020068;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f020069;
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f02006a;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f02006b;
        public static final int common_plus_signin_btn_text_light = 0x7f02006c;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f02006d;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f02006e;
        public static final int common_plus_signin_btn_text_light_normal = 0x7f02006f;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f020070;
    }

    public static final class id {
        public static final int normal = 0x7f0e0015;
        public static final int adjust_height = 0x7f0e0021;
        public static final int adjust_width = 0x7f0e0022;
        public static final int hybrid = 0x7f0e0023;
        public static final int satellite = 0x7f0e0024;
        public static final int terrain = 0x7f0e0025;
        public static final int none = 0x7f0e0019;
        public static final int dark = 0x7f0e002f;
        public static final int auto = 0x7f0e002e;
        public static final int icon_only = 0x7f0e002b;
        public static final int light = 0x7f0e0030;
        public static final int standard = 0x7f0e002c;
        public static final int wide = 0x7f0e002d;
        public static final int wrap_content = 0x7f0e0033;
    }

    public static final class attr {
        public static final int ambientEnabled = 0x7f010043;
        public static final int buttonSize = 0x7f010064;
        public static final int cameraBearing = 0x7f010034;
        public static final int cameraTargetLat = 0x7f010035;
        public static final int cameraTargetLng = 0x7f010036;
        public static final int cameraTilt = 0x7f010037;
        public static final int cameraZoom = 0x7f010038;
        public static final int circleCrop = 0x7f010032;
        public static final int colorScheme = 0x7f010065;
        public static final int imageAspectRatio = 0x7f010031;
        public static final int imageAspectRatioAdjust = 0x7f010030;
        public static final int liteMode = 0x7f010039;
        public static final int mapType = 0x7f010033;
        public static final int uiCompass = 0x7f01003a;
        public static final int uiMapToolbar = 0x7f010042;
        public static final int uiRotateGestures = 0x7f01003b;
        public static final int uiScrollGestures = 0x7f01003c;
        public static final int uiTiltGestures = 0x7f01003d;
        public static final int uiZoomControls = 0x7f01003e;
        public static final int uiZoomGestures = 0x7f01003f;
        public static final int useViewLifecycle = 0x7f010040;
        public static final int zOrderOnTop = 0x7f010041;
        public static final int scopeUris = 0x7f010066;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 0x7f0d001b;
        public static final int common_google_signin_btn_text_dark = 0x7f0d0057;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0d001c;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0d001d;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0d001e;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0d001f;
        public static final int common_google_signin_btn_text_light = 0x7f0d0058;
        public static final int common_google_signin_btn_text_light_default = 0x7f0d0020;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0d0021;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0d0022;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0d0023;
        public static final int common_plus_signin_btn_text_dark = 0x7f0d0059;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f0d0024;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0d0025;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0d0026;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0d0027;
        public static final int common_plus_signin_btn_text_light = 0x7f0d005a;
        public static final int common_plus_signin_btn_text_light_default = 0x7f0d0028;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0d0029;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0d002a;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0d002b;
    }

    public static final class dimen {
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0b0004;
    }

    public static final class layout {
    }

    public static final class raw {
        public static final int gtm_analytics = 0x7f060001;
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = {R.attr.mapType, R.attr.cameraBearing, R.attr.cameraTargetLat, R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.liteMode, R.attr.uiCompass, R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiTiltGestures, R.attr.uiZoomControls, R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop, R.attr.uiMapToolbar, R.attr.ambientEnabled};
        public static final int MapAttrs_ambientEnabled = 16;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

}
