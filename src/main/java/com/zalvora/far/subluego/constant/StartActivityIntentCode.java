package com.zalvora.far.subluego.constant;

/**
 * Request and result codes of startActivityForResult. Each value is distinct and fits the 16 bits
 * a fragment may use.
 */
public interface StartActivityIntentCode {
    int REQUEST_SELECT_IMAGES_CODE = 2001;
    int REQUEST_SELECT_VIDEO_CODE = 2002;
    int REQUEST_SELECT_HEAD_IMAGES_CODE = 2003;
    int REQUEST_SELECT_BACKGROUND_IMAGES_CODE = 2004;
    int REQUEST_INPUT_NICK_NAME = 2005;
    int REQUEST_INPUT_PersponalRofile = 2006;
    int REQUEST_SELECT_COUNTRY = 2007;
    int REQUEST_LABEL = 2008;
    int REQUEST_POST_IMAGE_CARD = 2009;
    int REQUEST_POST_VIDEO_CARD = 2010;
    int VIDEO_EDIT_REQUEST = 2011;
    int POST_LIST_INTO_POST_DETAIL = 2012;
    int REQUEST_UPDATE_USELOG_CODE = 2013;
    int UPDATE_USE_RECORD_DETAIL = 2014;
    int SELECT_ADDED_DEVICE_RESULT = 2015;
}
