/*
 * Builds the option lists for four pickers: events, water flow, weather and fish. Every call
 * creates a fresh ArrayList of CardBean, stores it in the matching static field and returns it.
 * Each list begins with a "+" entry whose id is 0, followed by localized entries with ids counting
 * up from 0. So id 0 appears twice, and each named entry sits at list index id + 1. Names are read
 * from the passed Activity's resources, so they follow that activity's locale at the time of the
 * call. Calling again replaces the field's reference and leaves lists returned earlier untouched.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.app.Activity;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.CardBean;

import java.util.ArrayList;

public class DeviceUseShareDataUtils {
    /**
     * Holds the list most recently built by getWaterflow, and stays null until that method has run
     * once.
     */
    public static ArrayList<CardBean> shuiliulist;//水流
    /**
     * Holds the list most recently built by getWeather, and stays null until that method has run
     * once.
     */
    public static ArrayList<CardBean> weatherlist;//天气
    /**
     * Holds the list most recently built by getAnimal, and stays null until that method has run
     * once.
     */
    public static ArrayList<CardBean> animallist;//鱼类
    /**
     * Holds the list most recently built by getEvent, and stays null until that method has run
     * once.
     */
    public static ArrayList<CardBean> eventlist;//事件

    /**
     * Returns 9 entries: "+" followed by eight event names with ids 0 to 7. For example,
     * activityDQ has id 3 and sits at index 4.
     */
    public static ArrayList<CardBean> getEvent(Activity activity) {
        eventlist = new ArrayList<CardBean>();
        CardBean cardBean = new CardBean();
        // The "+" entry shares id 0 with the first named entry, so callers can tell them apart
        // only by position or name, not by id.
        cardBean.setHandModeId(0);
        cardBean.setHandModeName("+");
        CardBean cardBean1 = new CardBean();
        cardBean1.setHandModeId(0);
        cardBean1.setHandModeName(activity.getString(R.string.activityFY));
        CardBean cardBean2 = new CardBean();
        cardBean2.setHandModeId(1);
        cardBean2.setHandModeName(activity.getString(R.string.activityZYQ));
        CardBean cardBean3 = new CardBean();
        cardBean3.setHandModeId(2);
        cardBean3.setHandModeName(activity.getString(R.string.activityYL));
        CardBean cardBean4 = new CardBean();
        cardBean4.setHandModeId(3);
        cardBean4.setHandModeName(activity.getString(R.string.activityDQ));
        CardBean cardBean5 = new CardBean();
        cardBean5.setHandModeId(4);
        cardBean5.setHandModeName(activity.getString(R.string.activityCL));
        CardBean cardBean6 = new CardBean();
        cardBean6.setHandModeId(5);
        cardBean6.setHandModeName(activity.getString(R.string.activityJSQS));
        CardBean cardBean7 = new CardBean();
        cardBean7.setHandModeId(6);
        cardBean7.setHandModeName(activity.getString(R.string.activitySFQ));
        CardBean cardBean8 = new CardBean();
        cardBean8.setHandModeId(7);
        cardBean8.setHandModeName(activity.getString(R.string.activityBQS));
        // The order of these add calls fixes each entry's index, so inserting or reordering
        // entries shifts the index-to-id mapping that callers may depend on.
        eventlist.add(cardBean);
        eventlist.add(cardBean1);
        eventlist.add(cardBean2);
        eventlist.add(cardBean3);
        eventlist.add(cardBean4);
        eventlist.add(cardBean5);
        eventlist.add(cardBean6);
        eventlist.add(cardBean7);
        eventlist.add(cardBean8);
        return eventlist;
    }
    /**
     * Returns 7 entries: "+" followed by six water-flow names with ids 0 to 5, each at index id +
     * 1.
     */
    public static ArrayList<CardBean> getWaterflow(Activity activity) {
        shuiliulist = new ArrayList<CardBean>();
        CardBean cardBean = new CardBean();
        cardBean.setHandModeId(0);
        cardBean.setHandModeName("+");
        CardBean cardBean1 = new CardBean();
        cardBean1.setHandModeId(0);
        cardBean1.setHandModeName(activity.getString(R.string.waterWL));
        CardBean cardBean2 = new CardBean();
        cardBean2.setHandModeId(1);
        cardBean2.setHandModeName(activity.getString(R.string.waterRL));
        CardBean cardBean3 = new CardBean();
        cardBean3.setHandModeId(2);
        cardBean3.setHandModeName(activity.getString(R.string.waterQL));
        CardBean cardBean4 = new CardBean();
        cardBean4.setHandModeId(3);
        cardBean4.setHandModeName(activity.getString(R.string.waterSSL));
        CardBean cardBean5 = new CardBean();
        cardBean5.setHandModeId(4);
        cardBean5.setHandModeName(activity.getString(R.string.waterXJL));
        CardBean cardBean6 = new CardBean();
        cardBean6.setHandModeId(5);
        cardBean6.setHandModeName(activity.getString(R.string.waterXYJL));
        shuiliulist.add(cardBean);
        shuiliulist.add(cardBean1);
        shuiliulist.add(cardBean2);
        shuiliulist.add(cardBean3);
        shuiliulist.add(cardBean4);
        shuiliulist.add(cardBean5);
        shuiliulist.add(cardBean6);
        return shuiliulist;
    }
    /**
     * Returns 11 entries, the longest list here: "+" followed by ten weather names with ids 0 to
     * 9. For example, weatherW has id 9 and sits at index 10.
     */
    public static ArrayList<CardBean> getWeather(Activity activity) {
        weatherlist = new ArrayList<CardBean>();
        CardBean cardBean = new CardBean();
        cardBean.setHandModeId(0);
        cardBean.setHandModeName("+");
        CardBean cardBeanq= new CardBean();
        cardBeanq.setHandModeId(0);
        cardBeanq.setHandModeName(activity.getString(R.string.weatherQ));
        CardBean cardBeany = new CardBean();
        cardBeany.setHandModeId(1);
        cardBeany.setHandModeName(activity.getString(R.string.weatherY));
        CardBean cardBeandyu = new CardBean();
        cardBeandyu.setHandModeId(2);
        cardBeandyu.setHandModeName(activity.getString(R.string.weatherDY));
        CardBean cardBeanzhengy = new CardBean();
        cardBeanzhengy.setHandModeId(3);
        cardBeanzhengy.setHandModeName(activity.getString(R.string.weatherZHENY));
        CardBean cardBeanly = new CardBean();
        cardBeanly.setHandModeId(4);
        cardBeanly.setHandModeName(activity.getString(R.string.weatherLZY));
        CardBean cardBeanxy = new CardBean();
        cardBeanxy.setHandModeId(5);
        cardBeanxy.setHandModeName(activity.getString(R.string.weatherXY));
        CardBean cardBeanzhongy = new CardBean();
        cardBeanzhongy.setHandModeId(6);
        cardBeanzhongy.setHandModeName(activity.getString(R.string.weatherZHONGY));
        CardBean cardBeanxx = new CardBean();
        cardBeanxx.setHandModeId(7);
        cardBeanxx.setHandModeName(activity.getString(R.string.weatherXX));
        CardBean cardBeanzx = new CardBean();
        cardBeanzx.setHandModeId(8);
        cardBeanzx.setHandModeName(activity.getString(R.string.weatherZX));
        CardBean cardBeanw = new CardBean();
        cardBeanw.setHandModeId(9);
        cardBeanw.setHandModeName(activity.getString(R.string.weatherW));
        weatherlist.add(cardBean);
        weatherlist.add(cardBeanq);
        weatherlist.add(cardBeany);
        weatherlist.add(cardBeandyu);
        weatherlist.add(cardBeanzhengy);
        weatherlist.add(cardBeanly);
        weatherlist.add(cardBeanxy);
        weatherlist.add(cardBeanzhongy);
        weatherlist.add(cardBeanxx);
        weatherlist.add(cardBeanzx);
        weatherlist.add(cardBeanw);
        return weatherlist;
    }
    /**
     * Returns 8 entries: "+" followed by seven fish names with ids 0 to 6, each at index id + 1.
     */
    public static ArrayList<CardBean> getAnimal(Activity activity) {
        animallist = new ArrayList<CardBean>();
        CardBean cardBean = new CardBean();
        cardBean.setHandModeId(0);
        cardBean.setHandModeName("+");
        CardBean cardBean1 = new CardBean();
        cardBean1.setHandModeId(0);
        cardBean1.setHandModeName(activity.getString(R.string.fishHX));
        CardBean cardBean2 = new CardBean();
        cardBean2.setHandModeId(1);
        cardBean2.setHandModeName(activity.getString(R.string.fishPX));
        CardBean cardBean3 = new CardBean();
        cardBean3.setHandModeId(2);
        cardBean3.setHandModeName(activity.getString(R.string.fishSH));
        CardBean cardBean4 = new CardBean();
        cardBean4.setHandModeId(3);
        cardBean4.setHandModeName(activity.getString(R.string.fishZY));
        CardBean cardBean5 = new CardBean();
        cardBean5.setHandModeId(4);
        cardBean5.setHandModeName(activity.getString(R.string.fishHS));
        CardBean cardBean6 = new CardBean();
        cardBean6.setHandModeId(5);
        cardBean6.setHandModeName(activity.getString(R.string.fishHT));
        CardBean cardBean7 = new CardBean();
        cardBean7.setHandModeId(6);
        cardBean7.setHandModeName(activity.getString(R.string.fishSM));
        animallist.add(cardBean);
        animallist.add(cardBean1);
        animallist.add(cardBean2);
        animallist.add(cardBean3);
        animallist.add(cardBean4);
        animallist.add(cardBean5);
        animallist.add(cardBean6);
        animallist.add(cardBean7);
        return animallist;
    }
}
