/*
 * Builds the fixed option lists for rate depth and warning depth, in metres and in feet. Each list
 * starts with a zero entry that has an empty unit, followed by one entry per whole unit in the
 * shown range. Feet entries also carry that value converted to metres.
 */
package com.zalvora.far.subluego.utils.deviceutils.vapor;

import com.zalvora.far.subluego.bean.extra.RateDepth;
import com.zalvora.far.subluego.bean.extra.WarnDepth;

import java.util.ArrayList;
import java.util.List;

public class VaporBuildInData {
    /**
     * Feet per metre. Feet values are divided by it to get the metre value passed as the last
     * constructor argument.
     */
    static double factor = 3.2808;
    public static List<RateDepth> getRateDepthM(){
        List<RateDepth> rateDepths = new ArrayList<>();
        // The leading zero entry has an empty unit string, so it comes before the first real step
        // of 5 m/min.
        rateDepths.add(new RateDepth(false,0,0,"",0d));
        for (int a=5; a<=20;a++){
            rateDepths.add(new RateDepth(false,a, -1, "m/min", a+0d));
        }
        return rateDepths;
    }

    public static List<RateDepth> getRateDepthFt(){
        List<RateDepth> rateDepths = new ArrayList<>();
        rateDepths.add(new RateDepth(true,0,0,"",0d));
        for (int a=16; a<=65;a++){
            // For example, 16 ft gives 16 / 3.2808 ≈ 4.877 m, while the metric slot of the entry
            // is set to -1.
            double depth = a/factor;
            rateDepths.add(new RateDepth(true,-1,a,"ft/min", depth));
        }
        return rateDepths;
    }

    public static List<WarnDepth> getWarnDepthM(){
        List<WarnDepth> rateDepths = new ArrayList<>();
        rateDepths.add(new WarnDepth(false,0,0,"",0d));
        for (int a=2; a<=40;a++){
            rateDepths.add(new WarnDepth(false,a, -1, "m", a+0d));
        }
        return rateDepths;
    }

    public static List<WarnDepth> getWarnDepthFt(){
        List<WarnDepth> rateDepths = new ArrayList<>();
        rateDepths.add(new WarnDepth(true,0,0,"",0d));
        for (int a=6; a<=131;a++){
            double depth = a/factor;
            rateDepths.add(new WarnDepth(true,-1,a,"ft", depth));
        }
        return rateDepths;
    }
}
