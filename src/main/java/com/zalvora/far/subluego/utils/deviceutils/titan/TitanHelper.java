/*
 * Supplies depth-option labels and magnetic declination picker entries for the Titan screens.
 * getDepm and getDepmList choose between two nine-entry label arrays using the same 0xFF byte that
 * TitanCmd uses for feet; any other byte selects metres. declinationlist builds 101 CardBean
 * labels, running from 50 down to -50.
 */
package com.zalvora.far.subluego.utils.deviceutils.titan;

import com.zalvora.far.subluego.bean.CardBean;
import com.zalvora.far.subluego.utils.DivisionSaveOneNumberUtils;
import com.evvotec.StringTools.TextHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TitanHelper {

    /**
     * The two arrays are parallel by position (index 0 is 10ft or 3m). Both have nine entries, so
     * valid indices are 0 to 8.
     */
    static String[] sFtArray = {"10ft", "20ft", "35ft", "50ft", "65ft", "80ft", "95ft", "110ft", "130ft"};
    static String[] sMArray = {"3m", "6m", "10m", "15m", "20m", "25m", "30m", "35m", "40m"};



    /**
     * index is not checked: a value outside 0..8 throws ArrayIndexOutOfBoundsException.
     */
    public static String getDepm(byte unit,int index) {
        if (unit==TitanCmd.sFF){
            return sFtArray[index];
        }else {
            return   sMArray[index];
        }

    }




    /**
     * (从低到高)
     * {,“3m”,“6m”,“10m”,“15m”,“20m”,“25m”,“30m”35m“,’40m”}
     * <p>
     * “10ft”,“20ft”,“35ft”,“50ft”,“65ft”,“80ft,”“95ft”,“110ft”,“130ft”}
     *
     * @param dept   ture=FF=ft
     *               false00 =m
     */
    public static List<String> getDepmList(byte dept) {
        // A new ArrayList is filled on each call, so changing the returned list does not alter the
        // static arrays.
        List<String> stringList = new ArrayList<>();

        if (dept== TitanCmd.sFF) { // ft
            stringList.addAll(Arrays.asList(sFtArray));
        } else {// m
            stringList.addAll(Arrays.asList(sMArray));
        }

        return stringList;

    }













    public static ArrayList<CardBean> declinationlist() {
        ArrayList<CardBean> handMode = new ArrayList<CardBean>();
        // The first loop covers 50 down to 0 inclusive, which is 51 entries.
        for (int i = 50; i >= 0; i--) {
            String  dimensionMax = DivisionSaveOneNumberUtils.division(i, 1);
            double doubleMax = Double.parseDouble(TextHelper.getChinaDecimalPointFormat(dimensionMax));
            // The label is the double's Java string form, so a whole value such as 50 would read
            // "50.0".
            double max2 = new BigDecimal(String.valueOf(doubleMax)).doubleValue();
            CardBean fixedData = new CardBean();
            fixedData.setHandModeName(max2 + "");
            handMode.add(fixedData);
        }
        // The second loop starts at -1, so 0 is not added twice; it adds 50 entries down to -50,
        // making 101 in all.
        for (int i = -1; i > -51; i--) {
            String  dimensionMax = DivisionSaveOneNumberUtils.division(i, 1);
            double doubleMax = Double.parseDouble(TextHelper.getChinaDecimalPointFormat(dimensionMax));
            double max2 = new BigDecimal(String.valueOf(doubleMax)).doubleValue();
            CardBean fixedData = new CardBean();
            fixedData.setHandModeName(max2 + "");
            handMode.add(fixedData);
        }
        return handMode;
    }




}
