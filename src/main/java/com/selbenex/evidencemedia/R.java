package com.selbenex.evidencemedia;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int backProgress = 0x7f040056;
        public static int backProgressDrawable = 0x7f040057;
        public static int foreProgress = 0x7f04027b;
        public static int foreProgressDrawable = 0x7f04027c;
    }

    public static final class color {
        private color() {}

        public static int axonGreen = 0x7f06001d;
    }

    public static final class dimen {
        private dimen() {}

        public static int evidence_account_width = 0x7f0700a4;
        public static int evidence_logo_padding = 0x7f0700a5;
        public static int evidence_setting_height = 0x7f0700a6;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_button_black = 0x7f080091;
        public static int bg_dropdown_layout = 0x7f0800ac;
        public static int bg_dropdown_text = 0x7f0800ad;
        public static int bg_media_tab = 0x7f0800b3;
        public static int bg_progress = 0x7f0800bb;
        public static int ic_axon_logo = 0x7f080164;
        public static int ic_dropdown_arrow = 0x7f0801b4;
        public static int ic_dropdown_check = 0x7f0801b5;
        public static int ic_dropdown_check_normal = 0x7f0801b6;
        public static int ic_dropdown_check_selected = 0x7f0801b7;
        public static int ic_media_check = 0x7f080223;
        public static int ic_media_check_disabled = 0x7f080224;
        public static int ic_media_check_normal = 0x7f080225;
        public static int ic_media_check_selected = 0x7f080226;
        public static int ic_media_photo = 0x7f08022a;
        public static int ic_media_video = 0x7f08022b;
        public static int ic_preview_enter = 0x7f080277;
        public static int ic_preview_enter_disabled = 0x7f080278;
        public static int ic_preview_enter_normal = 0x7f080279;
        public static int ic_preview_exit = 0x7f08027a;
        public static int ic_preview_play = 0x7f08027b;
        public static int ic_preview_play_normal = 0x7f08027c;
        public static int ic_preview_play_selected = 0x7f08027d;
        public static int ic_progress = 0x7f08027f;
        public static int ic_upload_done = 0x7f080329;
        public static int ic_upload_fail = 0x7f08032a;
        public static int ic_upload_pending = 0x7f08032b;
    }

    public static final class id {
        private id() {}

        public static int actionButton = 0x7f0a0032;
        public static int backButton = 0x7f0a0094;
        public static int bottomLayout = 0x7f0a00b8;
        public static int cancel = 0x7f0a00d2;
        public static int cancelButton = 0x7f0a00d4;
        public static int cancelView = 0x7f0a00d5;
        public static int cancel_to_select = 0x7f0a00d8;
        public static int categoryLabel = 0x7f0a00dc;
        public static int categoryList = 0x7f0a00dd;
        public static int categoryText = 0x7f0a00de;
        public static int checkToggle = 0x7f0a00ea;
        public static int checkboxImage = 0x7f0a00ec;
        public static int clearButton = 0x7f0a00f4;
        public static int deleteSwitch = 0x7f0a0146;
        public static int descriptionText = 0x7f0a014b;
        public static int dismissButton = 0x7f0a0161;
        public static int graph_evidence = 0x7f0a020a;
        public static int headingText = 0x7f0a0222;
        public static int idLayout = 0x7f0a023c;
        public static int idText = 0x7f0a023d;
        public static int internalToggle = 0x7f0a0253;
        public static int lengthText = 0x7f0a0285;
        public static int mediaButton = 0x7f0a02d5;
        public static int mediaList = 0x7f0a02d6;
        public static int nextButton = 0x7f0a032d;
        public static int overlayGroup = 0x7f0a0377;
        public static int photoToggle = 0x7f0a039a;
        public static int playButton = 0x7f0a03b3;
        public static int prepare = 0x7f0a03be;
        public static int prepare_to_settings = 0x7f0a03bf;
        public static int prepare_to_upload = 0x7f0a03c0;
        public static int prepare_to_warning = 0x7f0a03c1;
        public static int preview = 0x7f0a03c5;
        public static int previewImage = 0x7f0a03c6;
        public static int previousButton = 0x7f0a03c7;
        public static int progressBar = 0x7f0a03cb;
        public static int refreshLayout = 0x7f0a03d9;
        public static int sdCardToggle = 0x7f0a0416;
        public static int select = 0x7f0a0437;
        public static int select_to_prepare = 0x7f0a0439;
        public static int select_to_preview = 0x7f0a043a;
        public static int select_to_settings = 0x7f0a043b;
        public static int select_to_upload = 0x7f0a043c;
        public static int select_to_warning = 0x7f0a043d;
        public static int settings = 0x7f0a045b;
        public static int settingsButton = 0x7f0a045c;
        public static int sizeText = 0x7f0a046f;
        public static int sourceLabel = 0x7f0a047c;
        public static int sourceLayout = 0x7f0a047d;
        public static int sourceToggle = 0x7f0a047e;
        public static int statusText = 0x7f0a04a8;
        public static int surfaceView = 0x7f0a04b5;
        public static int thumbnailImage = 0x7f0a0501;
        public static int timeText = 0x7f0a0504;
        public static int titleLayout = 0x7f0a0508;
        public static int titleText = 0x7f0a0509;
        public static int typeLabel = 0x7f0a0529;
        public static int typeLayout = 0x7f0a052b;
        public static int typeToggle = 0x7f0a052d;
        public static int upload = 0x7f0a0535;
        public static int uploadButton = 0x7f0a0536;
        public static int uploadImage = 0x7f0a0537;
        public static int uploadSwitcher = 0x7f0a0538;
        public static int upload_to_cancel = 0x7f0a0539;
        public static int upload_to_settings = 0x7f0a053a;
        public static int videoGroup = 0x7f0a0548;
        public static int videoSlider = 0x7f0a0549;
        public static int videoToggle = 0x7f0a054b;
        public static int warning = 0x7f0a055d;
    }

    public static final class integer {
        private integer() {}

        public static int evidence_account = 0x7f0b000d;
    }

    public static final class layout {
        private layout() {}

        public static int dialog_setting = 0x7f0d0042;
        public static int dialog_upload = 0x7f0d0044;
        public static int fragment_prepare = 0x7f0d0084;
        public static int fragment_preview = 0x7f0d0085;
        public static int fragment_select = 0x7f0d0089;
        public static int item_category = 0x7f0d009f;
        public static int item_group = 0x7f0d00a4;
        public static int item_media = 0x7f0d00af;
    }

    public static final class navigation {
        private navigation() {}

        public static int graph_evidence = 0x7f100001;
    }

    public static final class plurals {
        private plurals() {}

        public static int evidence_group = 0x7f110001;
        public static int evidence_photos = 0x7f110002;
        public static int evidence_selected = 0x7f110003;
        public static int evidence_videos = 0x7f110004;
    }

    public static final class string {
        private string() {}

        public static int evidence_active = 0x7f130b78;
        public static int evidence_add = 0x7f130b79;
        public static int evidence_categories = 0x7f130b7a;
        public static int evidence_category = 0x7f130b7b;
        public static int evidence_close = 0x7f130b7c;
        public static int evidence_complete = 0x7f130b7d;
        public static int evidence_delete = 0x7f130b7e;
        public static int evidence_device = 0x7f130b7f;
        public static int evidence_fail = 0x7f130b80;
        public static int evidence_fullscreen = 0x7f130b81;
        public static int evidence_id_error = 0x7f130b82;
        public static int evidence_login = 0x7f130b83;
        public static int evidence_media = 0x7f130b84;
        public static int evidence_network = 0x7f130b85;
        public static int evidence_photo = 0x7f130b86;
        public static int evidence_prepare = 0x7f130b87;
        public static int evidence_preview = 0x7f130b88;
        public static int evidence_settings = 0x7f130b89;
        public static int evidence_source = 0x7f130b8a;
        public static int evidence_title = 0x7f130b8b;
        public static int evidence_type = 0x7f130b8c;
        public static int evidence_uploading = 0x7f130b8d;
        public static int evidence_uploads = 0x7f130b8e;
        public static int evidence_warning = 0x7f130b8f;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] DoubleProgressBar = {0x010100d4, 0x7f040056, 0x7f040057, 0x7f04027b, 0x7f04027c};
        public static int DoubleProgressBar_android_background;
        public static int DoubleProgressBar_backProgress = 1;
        public static int DoubleProgressBar_backProgressDrawable = 2;
        public static int DoubleProgressBar_foreProgress = 3;
        public static int DoubleProgressBar_foreProgressDrawable = 4;
    }
}
