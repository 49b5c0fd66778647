package space.cynofen.app;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int app_name = 2131492876;
    public static int nav_home = 2131493029;
    public static int nav_health = 2131493028;
    public static int nav_appointments = 2131493027;
    public static int onboarding_title = 2131493037;
    public static int onboarding_subtitle = 2131493036;
    public static int login_cta = 2131492961;
    public static int about_title = 2131492864;
    public static int verified_badge = 2131493080;
    public static int languages_label = 2131492959;
    public static int lang_he = 2131492957;
    public static int lang_en = 2131492954;
    public static int lang_fr = 2131492956;
    public static int lang_ar = 2131492953;
    public static int lang_ru = 2131492958;
    public static int lang_es = 2131492955;
    public static int lang_am = 2131492952;
    public static int shabbat_label = 2131493053;
    public static int next_availability = 2131493031;
    public static int loading = 2131492960;
    // Home
    public static int home_greeting = 2131492944;
    public static int home_search_title = 2131492947;
    public static int home_query_label = 2131492945;
    public static int home_city_label = 2131492943;
    public static int home_city_hint = 2131492942;
    public static int home_specialty_label = 2131492949;
    public static int home_specialty_all = 2131492948;
    public static int home_search_button = 2131492946;
    // Results
    public static int results_title = 2131493051;
    public static int next_availability_caption = 2131493032;
    public static int no_availability = 2131493033;
    public static int results_empty = 2131493049;
    public static int results_empty_title = 2131493050;
    public static int empty_results_action = 2131492928;
    // Practitioner
    public static int duration_minutes = 2131492927;
    public static int motifs_title = 2131493026;
    public static int for_relative_label = 2131492929;
    public static int note_label = 2131493035;
    public static int slots_title = 2131493057;
    public static int show_more_slots = 2131493055;
    public static int show_less_slots = 2131493054;
    public static int day_no_slots = 2131492922;
    public static int week_prev = 2131493082;
    public static int week_next = 2131493081;
    // Profile
    public static int price_format = 2131493038;
    public static int book_button = 2131492882;
    // Booking
    public static int booking_title = 2131492891;
    public static int booking_done = 2131492887;
    public static int step_progress = 2131493069;
    public static int step_who = 2131493072;
    public static int step_motif = 2131493068;
    public static int step_slot = 2131493071;
    public static int step_recap = 2131493070;
    public static int who_title = 2131493085;
    public static int who_me = 2131493083;
    public static int who_relative = 2131493084;
    public static int relative_name_label = 2131493048;
    public static int relative_name_error = 2131493047;
    public static int guest_label = 2131492930;
    public static int booking_login_required = 2131492890;
    public static int booking_login_body = 2131492889;
    public static int confirm_booking = 2131492920;
    public static int recap_who = 2131493046;
    public static int recap_motif = 2131493041;
    public static int recap_when = 2131493045;
    public static int recap_practitioner = 2131493042;
    public static int recap_price = 2131493043;
    public static int recap_total = 2131493044;
    public static int slot_taken_error = 2131493056;
    public static int booking_error_generic = 2131492888;
    public static int booking_confirmed_title = 2131492886;
    public static int booking_confirmed_intro = 2131492885;
    public static int booking_confirmed_body = 2131492884;
    public static int booking_back_home = 2131492883;
    // Common actions
    public static int action_back = 2131492866;
    public static int action_close = 2131492868;
    public static int action_confirm = 2131492869;
    public static int action_cancel = 2131492867;
    public static int action_continue = 2131492870;
    public static int action_retry = 2131492873;
    public static int action_save = 2131492874;
    public static int action_delete = 2131492871;
    public static int action_edit = 2131492872;
    // Login
    public static int login_email = 2131492962;
    public static int login_password = 2131492965;
    public static int login_submit = 2131492967;
    public static int login_guest = 2131492964;
    public static int divider_or = 2131492925;
    public static int login_email_error = 2131492963;
    public static int login_password_error = 2131492966;
    // Health
    public static int health_title = 2131492940;
    public static int health_subtitle = 2131492939;
    public static int health_title_error = 2131492941;
    public static int health_empty_title = 2131492935;
    public static int health_empty = 2131492934;
    public static int cat_measures = 2131492906;
    public static int cat_treatments = 2131492907;
    public static int cat_allergies = 2131492904;
    public static int cat_vaccines = 2131492908;
    public static int cat_history = 2131492905;
    public static int health_field_title = 2131492938;
    public static int health_field_detail = 2131492937;
    public static int health_field_date = 2131492936;
    public static int health_add = 2131492931;
    public static int health_edit = 2131492933;
    public static int health_delete_confirm = 2131492932;
    // Appointments
    public static int appts_title = 2131492881;
    public static int tab_upcoming = 2131493076;
    public static int tab_past = 2131493075;
    public static int appts_empty_upcoming_title = 2131492880;
    public static int appts_empty_upcoming = 2131492879;
    public static int appts_empty_past_title = 2131492878;
    public static int appts_empty_past = 2131492877;
    public static int cancel_appt = 2131492899;
    public static int cancel_confirm_title = 2131492902;
    public static int cancel_confirm_body = 2131492900;
    public static int cancel_confirm_no = 2131492901;
    public static int cancel_confirm_yes = 2131492903;
    public static int status_confirmed = 2131493065;
    public static int status_booked = 2131493062;
    public static int status_honored = 2131493066;
    public static int status_cancelled_patient = 2131493063;
    public static int status_cancelled_practitioner = 2131493064;
    public static int status_no_show = 2131493067;
    // Account
    public static int account_title = 2131492865;
    public static int logout = 2131492968;
    // Content descriptions
    public static int cd_flower = 2131492915;
    public static int cd_practitioner_photo = 2131492916;
    public static int cd_close = 2131492912;
    public static int cd_back = 2131492911;
    public static int cd_selected = 2131492917;
    public static int cd_account = 2131492909;
    public static int cd_add = 2131492910;
    public static int cd_edit = 2131492914;
    public static int cd_delete = 2131492913;
    // Date format
    public static int date_with_weekday = 2131492921;
  }

  public static final class color {
    private color() {}

    public static int pine_600 = 2130903047;
    public static int paper = 2130903046;
  }

  public static final class array {
    private array() {}

    public static int week_days_full = 2130771968;
    public static int week_days_short = 2130771969;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_cynofen_mark = 2131034139;
    public static int ic_home_line = 2131034135;
    public static int ic_home_solid = 2131034136;
    public static int ic_heart_pulse_line = 2131034132;
    public static int ic_heart_pulse_solid = 2131034133;
    public static int ic_calendar_check_line = 2131034119;
    public static int ic_calendar_check_solid = 2131034120;
    public static int ic_check = 2131034128;
    public static int ic_check_check = 2131034129;
    public static int ic_plus = 2131034141;
    public static int ic_x = 2131034148;
    public static int ic_trash = 2131034145;
    public static int ic_search = 2131034142;
    public static int ic_calendar = 2131034117;
    public static int ic_clock = 2131034130;
    public static int ic_map_pin = 2131034138;
    public static int ic_stethoscope = 2131034143;
    public static int ic_badge_check = 2131034116;
    public static int ic_file_text = 2131034131;
    public static int ic_users = 2131034147;
    public static int ic_pill = 2131034140;
    public static int ic_syringe = 2131034144;
    public static int ic_activity = 2131034113;
    public static int ic_history = 2131034134;
    public static int ic_alert_circle = 2131034114;
    public static int ic_alert_triangle = 2131034115;
    public static int ic_user = 2131034146;
    public static int ic_calendar_x = 2131034121;
    public static int ic_calendar_check = 2131034118;
    public static int ic_launcher_foreground = 2131034137;
  }

  public static final class font {
    private font() {}

    public static int frank_ruhl_libre_500 = 2131099652;
    public static int frank_ruhl_libre_600 = 2131099653;
    public static int frank_ruhl_libre_700 = 2131099654;
    public static int assistant_400 = 2131099648;
    public static int assistant_500 = 2131099649;
    public static int assistant_600 = 2131099650;
    public static int assistant_700 = 2131099651;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131361792;
    public static int ic_launcher_round = 2131361793;
  }

  public static final class xml {
    private xml() {}

    public static int locales_config = 2131689472;
  }

  public static final class style {
    private style() {}

    public static int Theme_Cynofen = 2131558410;
  }

  public static final class plurals {
    private plurals() {}

    public static int results_count = 2131427328;
  }
}
