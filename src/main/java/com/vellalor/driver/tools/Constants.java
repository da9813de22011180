package com.vellalor.driver.tools;

import com.vellalor.driver.BuildConfig;

public class Constants {
    /**
     * The company (city) sent with every request; the taximeter replaces it with the city of its
     * latest fix.
     */
    public static String ComPany = BuildConfig.COMPANY;
}
