package com.appConfig;

import com.zalvora.far.subluego.app.BaseApplication;

import java.io.File;

/**
 * Fixed values: the folder downloaded manuals (PDF) are kept in, and the device series a user
 * can pick when giving feedback.
 */
public class Constants {
    public static final String sPDF_PATH = pdfPath();
    public static final String[] sDEVICE_NAME_ARRAY = {"Swii", "Navbow", "Navbow+", "H1", "H1+", "Altivs", "Vapor",
            "VaporPro", "Titan"};

    private static String pdfPath() {
        File root = BaseApplication.getInstance().getExternalFilesDir(null);
        return (root != null ? root : BaseApplication.getInstance().getFilesDir()).getPath() + "/pdf";
    }
}
