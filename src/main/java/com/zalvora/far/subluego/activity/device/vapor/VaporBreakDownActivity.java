/*
 * Shows a fault report built from intent extras: a breakdown code string and five boolean flags.
 * initView binds the views, then fills the voltage, current, temperature and motor rows in two
 * passes. First the code decides whether every row reads normal, then each set flag overwrites its
 * own row with a fault text in the error color. The time shown is the moment the screen opens, not
 * a value carried in the intent.
 */
package com.zalvora.far.subluego.activity.device.vapor;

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

public class VaporBreakDownActivity extends BaseActivity {
    private String breakdownCode;

    private LinearLayout back_layout;
    private TextView tv_breakdown_number;
    private TextView tv_time;
    private TextView tv_voltage_state;
    private TextView tv_current_state;
    private TextView tv_temperature_state;
    private TextView tv_motor_state;


    /**
     * Fault flags read from the intent; each is false when its extra is absent.
     */
    private boolean overVoltage;
    private boolean underVoltage;
    private boolean overCurrent;
    private boolean overTemperature;
    private boolean blockage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        ImmersionBar.with(this).transparentBar().init();
        StatusBarUtil.StatusBarLightMode(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_break_down_detail);
        initView();

    }

    private void initView() {
        back_layout = findViewById(R.id.back_layout);
        tv_breakdown_number = findViewById(R.id.tv_breakdown_number);

        tv_time = findViewById(R.id.tv_time);

        tv_voltage_state = findViewById(R.id.tv_voltage_state);
        tv_current_state = findViewById(R.id.tv_current_state);
        tv_temperature_state = findViewById(R.id.tv_temperature_state);
        tv_motor_state = findViewById(R.id.tv_motor_state);

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The displayed time comes from the device clock at this point, formatted as
        // year-month-day hour:minute:second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date time = new Date(System.currentTimeMillis());
        breakdownCode = getIntent().getStringExtra("dtrb");
        overVoltage = getIntent().getBooleanExtra("ovvl", false);
        underVoltage = getIntent().getBooleanExtra("udvl", false);
        overCurrent = getIntent().getBooleanExtra("ovcu", false);
        overTemperature = getIntent().getBooleanExtra("ovht", false);
        blockage = getIntent().getBooleanExtra("bkag", false);


        tv_breakdown_number.setText(breakdownCode);

        // A code of exactly "0" marks every row normal in the neutral color; any other non-null
        // code leaves the rows as the layout defines them until a flag below changes one.
        if (breakdownCode != null && breakdownCode.equals("0")) {
            tv_voltage_state.setText(R.string.normal);
            tv_current_state.setText(R.string.normal);
            tv_temperature_state.setText(R.string.normal);
            tv_motor_state.setText(R.string.normal);

            tv_voltage_state.setTextColor(Color.parseColor("#BCBCBC"));
            tv_current_state.setTextColor(Color.parseColor("#BCBCBC"));
            tv_temperature_state.setTextColor(Color.parseColor("#BCBCBC"));
            tv_motor_state.setTextColor(Color.parseColor("#BCBCBC"));
        } else if (breakdownCode == null) {
            tv_breakdown_number.setText("0");
        }

        tv_time.setText(format.format(time));

        // The flags are applied after the code check, so a set flag overrides a normal row even
        // when the code is "0".
        if (overVoltage){
            tv_voltage_state.setText(R.string.overVoltage);
            tv_voltage_state.setTextColor(Color.parseColor("#e74141"));
        }
        // Both voltage flags write the same row, so if both are set the under-voltage text wins
        // because it is applied last.
        if (underVoltage){
            tv_voltage_state.setText(R.string.underVoltage);
            tv_voltage_state.setTextColor(Color.parseColor("#e74141"));
        }
        if (overCurrent){
            tv_current_state.setText(R.string.abnormal);
            tv_current_state.setTextColor(Color.parseColor("#e74141"));
        }
        if (overTemperature){
            tv_temperature_state.setText(R.string.abnormal);
            tv_temperature_state.setTextColor(Color.parseColor("#e74141"));
        }
        if (blockage){
            tv_motor_state.setText(R.string.blockage);
            tv_motor_state.setTextColor(Color.parseColor("#e74141"));
        }


    }
}
