/*
 * Builds the option lists for device setting pickers as CardBean lists. These cover speed gear,
 * hand mode, water type, depth reminders in metres or feet, return reminder percentages, a
 * half-step numeric list split into north and south parts, and east/west. Each builder creates a
 * new list, stores it in a public static field, and returns it, so the field holds the most recent
 * list. Lists that begin with the turn-off text keep it at index 0, with the values starting at
 * index 1. Hand and water labels come from the passed context's resources, and turn-off labels
 * come from the BaseApplication instance.
 */
package com.zalvora.far.subluego.utils.VerificationCountdownUtils;

import android.content.Context;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.StartUseDeviceActivity;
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

public class DeviceGetDropdownDataUtils {

    /**
     * Each field is null until its builder first runs, and is then replaced by a new list on every
     * call.
     */
    public static ArrayList<CardBean> speedItem;
    public static ArrayList<CardBean> leftrightItem;
    public static ArrayList<CardBean> waterItem;
    /**
     * Written by depthlist, depthlist2 and depthlistForAltivs, so it holds whichever of these ran
     * last.
     */
    public static ArrayList<CardBean> depthItem;
    public static ArrayList<CardBean> ftdepthItem;
    /**
     * Written by both returnlist and declinationlist, so it holds the list from whichever ran
     * last.
     */
    public static ArrayList<CardBean> returnItem;
    public static ArrayList<CardBean> eastwestItem;


    /**
     * 速度档位
     */
    public static ArrayList<CardBean> speedlist() {
        speedItem = new ArrayList<>();
        CardBean carditem = new CardBean();
        // Ids are 1 for L and 3 for H; no item in this list has id 2.
        carditem.setHandModeId(1);
        carditem.setHandModeName("L");
        CardBean carditem2 = new CardBean();
        carditem2.setHandModeId(3);
        carditem2.setHandModeName("H");

        speedItem.add(carditem);
        speedItem.add(carditem2);
        return speedItem;
    }

    /**
     * 用手模式
     */
    public static ArrayList<CardBean> leftrightlist(StartUseDeviceActivity context) {
        // Ids 0, 1 and 2 carry the both-hands, left-hand and right-hand labels, in that list
        // order.
        leftrightItem = new ArrayList<>();
        CardBean carditem1 = new CardBean();
        carditem1.setHandModeId(0);
        carditem1.setHandModeName(context.getResources().getString(R.string.device_control_left_right_hand));
        CardBean carditem2 = new CardBean();
        carditem2.setHandModeId(1);
        carditem2.setHandModeName(context.getResources().getString(R.string.device_control_left_hand));
        CardBean carditem3 = new CardBean();
        carditem3.setHandModeId(2);
        carditem3.setHandModeName(context.getResources().getString(R.string.device_control_right_hand));
        leftrightItem.add(carditem1);
        leftrightItem.add(carditem2);
        leftrightItem.add(carditem3);
        return leftrightItem;
    }

    public static ArrayList<CardBean> leftrightlist(Context context) {
        // Builds the same three items and ids as the activity overload, for any Context.
        leftrightItem = new ArrayList<>();
        CardBean carditem1 = new CardBean();
        carditem1.setHandModeId(0);
        carditem1.setHandModeName(context.getResources().getString(R.string.device_control_left_right_hand));
        CardBean carditem2 = new CardBean();
        carditem2.setHandModeId(1);
        carditem2.setHandModeName(context.getResources().getString(R.string.device_control_left_hand));
        CardBean carditem3 = new CardBean();
        carditem3.setHandModeId(2);
        carditem3.setHandModeName(context.getResources().getString(R.string.device_control_right_hand));
        leftrightItem.add(carditem1);
        leftrightItem.add(carditem2);
        leftrightItem.add(carditem3);
        return leftrightItem;
    }

    /**
     * 水质选择
     */
    public static ArrayList<CardBean> waterlist(StartUseDeviceActivity context) {
        // Id 0 is fresh water and id 1 is sea water.
        waterItem = new ArrayList<>();
        CardBean carditem1 = new CardBean();
        carditem1.setHandModeId(0);
        carditem1.setHandModeName(context.getResources().getString(R.string.fresh_water_select));
        CardBean carditem2 = new CardBean();
        carditem2.setHandModeId(1);
        carditem2.setHandModeName(context.getResources().getString(R.string.sea_water_select));
        waterItem.add(carditem1);
        waterItem.add(carditem2);
        return waterItem;
    }

    public static ArrayList<CardBean> waterlist(Context context) {
        // Builds the same two items and ids as the activity overload, for any Context.
        waterItem = new ArrayList<>();
        CardBean carditem1 = new CardBean();
        carditem1.setHandModeId(0);
        carditem1.setHandModeName(context.getResources().getString(R.string.fresh_water_select));
        CardBean carditem2 = new CardBean();
        carditem2.setHandModeId(1);
        carditem2.setHandModeName(context.getResources().getString(R.string.sea_water_select));
        waterItem.add(carditem1);
        waterItem.add(carditem2);
        return waterItem;
    }

    /**
     * 深度提醒（2~39m）
     */
    public static ArrayList<CardBean> depthlist() {
        // Index 0 is the turn-off option, and indexes 1 to 38 are 2m to 39m, so value index n
        // means n + 1 metres, 39 items in all. None of the items gets an id, so selections can
        // only be told apart by position or label.
        depthItem = new ArrayList<>();
        CardBean card1 = new CardBean();
        String shutOff = BaseApplication.getInstance().getResources().getString(R.string.return_remind_turn_off);
        card1.setHandModeName(shutOff);

        depthItem.add(card1); //关闭选项
        for (int i = 2; i <= 39; i++) {
            CardBean depthItem2 = new CardBean();
            depthItem2.setHandModeName(i + "m");
            depthItem.add(depthItem2);
        }
        return depthItem;
    }

    /**
     * 深度提醒（2m、10m、20m、30m、40m）
     */
    public static ArrayList<CardBean> depthlist2() {
        // Six items: turn-off, then 2, 10, 20, 30 and 40 m at indexes 1 to 5, none with an id.
        depthItem = new ArrayList<>();
        CardBean card1 = new CardBean();
        String shutOff = BaseApplication.getInstance().getResources().getString(R.string.return_remind_turn_off);
        card1.setHandModeName(shutOff);

        depthItem.add(card1); //关闭选项
        CardBean i2 = new CardBean();
        i2.setHandModeName(2 + "m");
        depthItem.add(i2);

        CardBean i4 = new CardBean();
        i4.setHandModeName(10 + "m");
        depthItem.add(i4);

        CardBean i5 = new CardBean();
        i5.setHandModeName(20 + "m");
        depthItem.add(i5);

        CardBean i6 = new CardBean();
        i6.setHandModeName(30 + "m");
        depthItem.add(i6);

        CardBean i7 = new CardBean();
        i7.setHandModeName(40 + "m");
        depthItem.add(i7);
        return depthItem;
    }


    public static ArrayList<CardBean> depthlistForAltivs() {
        // Has the same five depths as depthlist2 but no turn-off entry, so 2m sits at index 0 and
        // 40m at index 4.
        depthItem = new ArrayList<>();


        CardBean i2 = new CardBean();
        i2.setHandModeName(2 + "m");
        depthItem.add(i2);

        CardBean i4 = new CardBean();
        i4.setHandModeName(10 + "m");
        depthItem.add(i4);

        CardBean i5 = new CardBean();
        i5.setHandModeName(20 + "m");
        depthItem.add(i5);

        CardBean i6 = new CardBean();
        i6.setHandModeName(30 + "m");
        depthItem.add(i6);

        CardBean i7 = new CardBean();
        i7.setHandModeName(40 + "m");
        depthItem.add(i7);
        return depthItem;
    }

    public static ArrayList<CardBean> ftdepthlist() {
        // Matches depthlist index for index, with each metre value from 2 to 39 converted by
        // depthConversionFT. The ##0.00 pattern gives every label at least one integer digit and
        // exactly two decimals before the ft suffix.
        ftdepthItem = new ArrayList<>();
        CardBean card1 = new CardBean();
        String shutOff = BaseApplication.getInstance().getResources().getString(R.string.return_remind_turn_off);
        card1.setHandModeName(shutOff);

        ftdepthItem.add(card1); //关闭选项
        DecimalFormat df = new DecimalFormat("##0.00");
        for (int i = 2; i <= 39; i++) {
            String ftnum = df.format(DepthTemperatureUnitConversion.depthConversionFT(i));
            CardBean ftdepthItem2 = new CardBean();
            ftdepthItem2.setHandModeName(ftnum + "ft");
            ftdepthItem.add(ftdepthItem2);
        }
        return ftdepthItem;
    }


    /**
     * 返回提醒
     */
    public static ArrayList<CardBean> returnlist() {
        // Turn-off is at index 0, followed by 20% to 80% in steps of 10 at indexes 1 to 7, with no
        // ids set.
        returnItem = new ArrayList<>();
        CardBean returnlist = new CardBean();
        String shutOff = BaseApplication.getInstance().getResources().getString(R.string.return_remind_turn_off);
        returnlist.setHandModeName(shutOff);

        CardBean returnlist1 = new CardBean();
        returnlist1.setHandModeName("20%");
        CardBean returnlist2 = new CardBean();
        returnlist2.setHandModeName("30%");
        CardBean returnlist3 = new CardBean();
        returnlist3.setHandModeName("40%");
        CardBean returnlist4 = new CardBean();
        returnlist4.setHandModeName("50%");
        CardBean returnlist5 = new CardBean();
        returnlist5.setHandModeName("60%");
        CardBean returnlist6 = new CardBean();
        returnlist6.setHandModeName("70%");
        CardBean returnlist7 = new CardBean();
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
    public static ArrayList<CardBean> declinationlist() {
        // Reuses the returnItem field, so this replaces any list that returnlist stored there.
        returnItem = new ArrayList<>();
        //北纬

        for (int i = 99; i >= 0; i--) {
            // The first loop runs i from 99 down to 0, giving 100 entries. Each label is the
            // quotient for i and 2, formatted by TextHelper and parsed as a double, plus 0.5; the
            // addition is done in BigDecimal from the decimal strings.
            String s = TextHelper.getChinaDecimalPointFormat(DivisionSaveOneNumberUtils.division(i, 2));
            double v = Double.parseDouble(s);
            BigDecimal b1 = new BigDecimal(String.valueOf(v));
            BigDecimal b2 = new BigDecimal(String.valueOf(0.5));
            CardBean declinationlist = new CardBean();
            // Concatenating doubleValue with an empty string uses Double's string form, so whole
            // numbers print with a trailing .0.
            declinationlist.setHandModeName(b1.add(b2).doubleValue() + "");
            returnItem.add(declinationlist);
        }


        //南纬
        for (int i = -1; i > -102; i--) {
            // The second loop runs i from -1 down to -101, giving 101 entries, so the finished
            // list has 201 items with the north part first.
            String s = TextHelper.getChinaDecimalPointFormat(DivisionSaveOneNumberUtils.division(i, 2));

            double v = Double.parseDouble(s);
            BigDecimal b1 = new BigDecimal(String.valueOf(v));
            BigDecimal b2 = new BigDecimal(String.valueOf(0.5));
            CardBean declinationlist = new CardBean();
            declinationlist.setHandModeName(b1.add(b2).doubleValue() + "");
            returnItem.add(declinationlist);
        }
        return returnItem;
    }

    /**
     * 东西方向
     */
    public static ArrayList<CardBean> eastWestList() {
        // Id 0 is labelled 东 and id 1 is labelled 西; both are literal text, not string resources.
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
