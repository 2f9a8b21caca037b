/*
 * Builds picker option lists as CardBean lists, taking an Activity where localized labels are
 * needed. The lists cover speed gear, hand mode, water type, depth reminders in metres or feet,
 * return percentages, a half-step numeric list and east/west. Each builder stores its new list in
 * a public static field declared in this class and returns it. Those fields are therefore separate
 * from the identically named ones in DeviceGetDropdownDataUtils. Lists with a turn-off entry keep
 * it at index 0, and that label comes from the BaseApplication instance.
 */
package com.zalvora.far.subluego.utils.VerificationCountdownUtils;

import android.app.Activity;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.CardBean;
import com.zalvora.far.subluego.constant.DepthTemperatureUnitConversion;
import com.zalvora.far.subluego.utils.DivisionSaveOneNumberUtils;
import com.evvotec.StringTools.TextHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 *模式选择与提醒
 */

public class DeviceGetDropdownDataUtils2 {

    /**
     * Each field is null until its builder first runs, and then holds only the latest list.
     */
    public static ArrayList<CardBean> speedItem;
    public static ArrayList<CardBean> leftrightItem;
    public static ArrayList<CardBean> waterItem;
    public static ArrayList<CardBean> depthItem;
    public static ArrayList<CardBean> ftdepthItem;
    /**
     * Assigned by both returnlist and declinationlist, so the later call's list is what remains
     * here.
     */
    public static ArrayList<CardBean> returnItem;
    public static ArrayList<CardBean> eastwestItem;



    /**
     * 速度档位
     */
    public static ArrayList<CardBean> speedlist(){
        // L gets id 1 and H gets id 3, with no id 2 in the list.
        speedItem = new ArrayList<>();
        CardBean carditem =new CardBean();
        carditem.setHandModeId(1);
        carditem.setHandModeName("L");
        CardBean carditem2 =new CardBean();
        carditem2.setHandModeId(3);
        carditem2.setHandModeName("H");

        speedItem.add(carditem);
        speedItem.add(carditem2);

        return speedItem;
    }

    /**
     * 用手模式
     */
    public static ArrayList<CardBean> leftrightlist(Activity context){
        // Ids 0, 1 and 2 are the both-hands, left-hand and right-hand labels, read from the
        // activity's resources.
        leftrightItem = new ArrayList<>();
        CardBean carditem =new CardBean();
        carditem.setHandModeId(0);
        carditem.setHandModeName(context.getResources().getString(R.string.device_control_left_right_hand));
        CardBean carditem2 =new CardBean();
        carditem2.setHandModeId(1);
        carditem2.setHandModeName(context.getResources().getString(R.string.device_control_left_hand));
        CardBean carditem3 =new CardBean();
        carditem3.setHandModeId(2);
        carditem3.setHandModeName(context.getResources().getString(R.string.device_control_right_hand));
        leftrightItem.add(carditem);
        leftrightItem.add(carditem2);
        leftrightItem.add(carditem3);
        return leftrightItem;
    }

    /**
     * 水质选择
     */
    public static ArrayList<CardBean> waterlist(Activity context){
        // Id 0 is fresh water and id 1 is sea water.
        waterItem = new ArrayList<>();
        CardBean carditem =new CardBean();
        carditem.setHandModeId(0);
        carditem.setHandModeName(context.getResources().getString(R.string.fresh_water_select));
        CardBean carditem2 =new CardBean();
        carditem2.setHandModeId(1);
        carditem2.setHandModeName(context.getResources().getString(R.string.sea_water_select));
        waterItem.add(carditem);
        waterItem.add(carditem2);
        return waterItem;
    }

    /**
     * 深度提醒
     */
    public static ArrayList<CardBean> depthlist(){
        // Turn-off is at index 0, then 2m to 39m at indexes 1 to 38, so value index n is n + 1
        // metres; no ids are set.
        depthItem = new ArrayList<>();
        CardBean cardItem1 =new CardBean();
        String  shutOff =BaseApplication.getInstance().getResources().getString(R.string.return_remind_turn_off);
        cardItem1.setHandModeName(shutOff);

        depthItem.add(cardItem1); //关闭选项
        for(int i =2;i <= 39;i++){
            CardBean depthItem2 =new CardBean();
            depthItem2.setHandModeName(i+"m");
            depthItem.add(depthItem2);
        }
        return depthItem;
    }
    /**
     * 深度提醒(英尺)
     */
    public static ArrayList<CardBean> ftdepthlist(){
        // Lines up with depthlist by index: each of 2 to 39 metres is converted by
        // depthConversionFT and shown with two decimals plus ft.
        ftdepthItem = new ArrayList<>();
        CardBean cardItem1 =new CardBean();
        String  shutOff =BaseApplication.getInstance().getResources().getString(R.string.return_remind_turn_off);
        cardItem1.setHandModeName(shutOff);

        ftdepthItem.add(cardItem1); //关闭选项
        DecimalFormat df = new DecimalFormat("##0.00");
        for(int i =2;i <= 39;i++){
            String ftnum = df.format(DepthTemperatureUnitConversion.depthConversionFT(i));
            CardBean ftdepthItem2 =new CardBean();
            ftdepthItem2.setHandModeName(ftnum+"ft");
            ftdepthItem.add(ftdepthItem2);
        }
        return ftdepthItem;
    }

    /**
     * 返回提醒
     */
    public static ArrayList<CardBean> returnlist(){
        // Turn-off is at index 0, then 20% to 80% in steps of 10 at indexes 1 to 7.
        returnItem = new ArrayList<>();
        CardBean returnlist =new CardBean();
        String  shutOff=BaseApplication.getInstance().getResources().getString(R.string.return_remind_turn_off);
        returnlist.setHandModeName(shutOff);

        CardBean returnlist1 =new CardBean();
        returnlist1.setHandModeName("20%");
        CardBean returnlist2 =new CardBean();
        returnlist2.setHandModeName("30%");
        CardBean returnlist3 =new CardBean();
        returnlist3.setHandModeName("40%");
        CardBean returnlist4 =new CardBean();
        returnlist4.setHandModeName("50%");
        CardBean returnlist5 =new CardBean();
        returnlist5.setHandModeName("60%");
        CardBean returnlist6 =new CardBean();
        returnlist6.setHandModeName("70%");
        CardBean  returnlist7 =new CardBean();
        returnlist7.setHandModeName("80%");

        returnItem.add(returnlist); //关闭选项
        returnItem.add(returnlist1);
        returnItem.add(returnlist2);
        returnItem.add(returnlist3);
        returnItem.add(returnlist4);
        returnItem.add(returnlist5);
        returnItem.add(returnlist6);
        returnItem.add(returnlist7);
        return returnItem;
    }

    /**
     * 纬度列表
     */
    public static ArrayList<CardBean> declinationlist(){
        // Replaces whatever returnlist left in returnItem.
        returnItem = new ArrayList<>();
        //北纬

        for (int i = 99; i >= 0; i--){
            // i runs from 99 down to 0, giving 100 north entries. Each is the formatted quotient
            // of i and 2 plus 0.5, summed in BigDecimal and shown in Double's string form.
            String s = TextHelper.getChinaDecimalPointFormat(DivisionSaveOneNumberUtils.division(i, 2));
            double v = Double.parseDouble(s);
            BigDecimal b1 = new BigDecimal(String.valueOf(v));
            BigDecimal b2 = new BigDecimal(String.valueOf(0.5));
            CardBean declinationlist =new CardBean();
            declinationlist.setHandModeName(b1.add(b2).doubleValue()+"");
            returnItem.add(declinationlist);
        }


        //南纬
        for (int i = -1; i > -102; i--){
            // i runs from -1 down to -101, giving 101 south entries after the north ones, 201 in
            // total.
            String s = TextHelper.getChinaDecimalPointFormat(DivisionSaveOneNumberUtils.division(i, 2));

            double v = Double.parseDouble(s);
            BigDecimal b1 = new BigDecimal(String.valueOf(v));
            BigDecimal b2 = new BigDecimal(String.valueOf(0.5));
            CardBean declinationlist =new CardBean();
            declinationlist.setHandModeName(b1.add(b2).doubleValue()+"");
            returnItem.add(declinationlist);
        }
        return returnItem;
    }

    /**
     * 东西方向
     */
    public static ArrayList<CardBean> eastWestList(){
        // Id 0 is 东 and id 1 is 西, set as literal labels.
        eastwestItem = new ArrayList<>();
        CardBean eastwestlist1 = new CardBean();
        eastwestlist1.setHandModeId(0);
        eastwestlist1.setHandModeName("东");
        eastwestItem.add(eastwestlist1);

        CardBean eastwestlist2 = new CardBean();
        eastwestlist2.setHandModeId(1);
        eastwestlist2.setHandModeName("西");
        eastwestItem.add(eastwestlist2);

        return eastwestItem;
    }

}
