package com.zenvalin.motorider;

public final class R {

  private R() {
  }

  public static final class drawable {

    public static int ug_app_icon = 2130968616;

    private drawable() {
    }
  }

  public static final class string {

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131296269;

    public static int gcm_defaultSenderId = 2131296289;

    public static int google_api_key = 2131296290;

    public static int google_app_id = 2131296291;

    public static int google_crash_reporting_api_key = 2131296292;

    public static int google_storage_bucket = 2131296293;

    public static int project_id = 2131296294;

    public static int ug_channel_app_name = 2131296296;

    private string() {
    }
  }
}
