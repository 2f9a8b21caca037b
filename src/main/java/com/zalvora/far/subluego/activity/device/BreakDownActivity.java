/*
 * Shows one fault report for a device: the fault code and five flag strings arrive as Intent
 * extras, and initView turns them into four status labels plus the current time. The code "0"
 * first resets all four labels to the normal text in grey. The flag checks run after that, so any
 * flag equal to "255" replaces its label with a warning in red. For example, code "0" with "ovvl"
 * set to "255" leaves current, temperature and motor grey and normal, while the voltage label
 * reads over-voltage in red.
 */
package com.zalvora.far.subluego.activity.device;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BreakDownActivity extends BaseActivity {
   private LinearLayout back_layout;
   private TextView tv_time;
   private TextView tv_breakdown_number;
   private TextView tv_current_state;
   private TextView tv_voltage_state;
   private TextView tv_temperature_state;
   private TextView tv_motor_state;
    /**
     * Raw Intent extras kept as strings; only the exact values "0" (for the code) and "255" (for
     * the flags) change what is displayed.
     */
    private String breakdownCode;
    private String overVoltageFlag;
    private String underVoltageFlag;
    private String overCurrentFlag;
    private String overTemperatureFlag;
    private String blockageFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).transparentBar().init();
        StatusBarUtil.StatusBarLightMode(this);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.activity_break_down_detail);
        initView();
    }

    private void initView() {
       back_layout=findViewById(R.id.back_layout);
        tv_breakdown_number=findViewById(R.id.tv_breakdown_number);
        tv_time=findViewById(R.id.tv_time);
        tv_voltage_state=findViewById(R.id.tv_voltage_state);
        tv_current_state=findViewById(R.id.tv_current_state);
        tv_temperature_state=findViewById(R.id.tv_temperature_state);
        tv_motor_state=findViewById(R.id.tv_motor_state);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The time shown is when this screen opens, not a time carried in the Intent.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentTime=new Date(System.currentTimeMillis());
        breakdownCode=getIntent().getStringExtra("dtrb");
        overVoltageFlag=getIntent().getStringExtra("ovvl");
        underVoltageFlag=getIntent().getStringExtra("udvl");
        overCurrentFlag=getIntent().getStringExtra("ovcu");
        overTemperatureFlag=getIntent().getStringExtra("ovht");
        blockageFlag=getIntent().getStringExtra("bkag");
       // A null code would leave this field empty; the null branch below writes "0" instead.
       tv_breakdown_number.setText(breakdownCode);
       if(breakdownCode!=null&&breakdownCode.equals("0")){
           tv_voltage_state.setText(R.string.normal);
           tv_current_state.setText(R.string.normal);
           tv_temperature_state.setText(R.string.normal);
           tv_motor_state.setText(R.string.normal);
           tv_voltage_state.setTextColor(Color.parseColor("#BCBCBC"));
           tv_current_state.setTextColor(Color.parseColor("#BCBCBC"));
           tv_temperature_state.setTextColor(Color.parseColor("#BCBCBC"));
           tv_motor_state.setTextColor(Color.parseColor("#BCBCBC"));
       }else if(breakdownCode==null){
           tv_breakdown_number.setText("0");
       }
       tv_time.setText(dateFormat.format(currentTime));
        if (overVoltageFlag!=null&&overVoltageFlag.equals("255")){
           tv_voltage_state.setText(R.string.overVoltage);
            tv_voltage_state.setTextColor(Color.parseColor("#e74141"));
        }
        // Checked after over-voltage, so if both flags are "255" the label ends up reading
        // under-voltage.
        if (underVoltageFlag!=null&&underVoltageFlag.equals("255")){
           tv_voltage_state.setText(R.string.underVoltage);
            tv_voltage_state.setTextColor(Color.parseColor("#e74141"));
        }

        // Over-current and over-temperature both use the generic abnormal text, and each flag
        // writes only its own label.
        if (overCurrentFlag!=null&&overCurrentFlag.equals("255")){
           tv_current_state.setText(R.string.abnormal);
            tv_current_state.setTextColor(Color.parseColor("#e74141"));
        }
        if (overTemperatureFlag!=null&&overTemperatureFlag.equals("255")){
           tv_temperature_state.setText(R.string.abnormal);
            tv_temperature_state.setTextColor(Color.parseColor("#e74141"));
        }
        if (blockageFlag!=null&&blockageFlag.equals("255")){
           tv_motor_state.setText(R.string.blockage);
            tv_motor_state.setTextColor(Color.parseColor("#e74141"));
        }
    }
}
