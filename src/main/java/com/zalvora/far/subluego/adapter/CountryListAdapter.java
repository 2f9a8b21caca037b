/*
 * Binds country rows: each row shows a country name, built from the item's district code in
 * Chinese or English, plus the item's code. The name is also written back to the bean. Taps on the
 * row layout go to the base adapter's item click listener.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.CountryCodeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryListAdapter extends BaseAdapter {

    private List<CountryCodeBean> list = new ArrayList<>();

    private Context mContext;

    /**
     * Starts as the device language. On the first bind, any language other than Chinese replaces
     * it with English, and that value stays for the life of the adapter.
     */
    String mLanguage = Locale.getDefault().getLanguage();

    public CountryListAdapter(Context context, List<CountryCodeBean> list) {
        super(context, list);
        this.list = list;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final CountryCodeBean item = list.get(position);
        // Locale.TAIWAN also reports the language "zh", so the test keeps Chinese and turns every
        // other language into English. On a French device, district code "FR" gives Locale("en",
        // "FR") and the name "France".
        if (!mLanguage.equals(Locale.CHINESE.getLanguage()) && !mLanguage.equals(Locale.TAIWAN.getLanguage())) {
            mLanguage = Locale.ENGLISH.getLanguage();
        }
        //将countryCode传入Locale类中，得到Locale对象
        Locale locale1 = new Locale(mLanguage, item.getDistrictCode());
        //获取对应的国家名称.
        String mCountry = locale1.getDisplayCountry(locale1);
        // Taiwan's display name is replaced in both Chinese spellings and, ignoring case, in
        // English.
        if (mCountry.equals("台湾") || mCountry.equals("台灣")) {
            mCountry = "中国台湾省";
        } else if (mCountry.toUpperCase().equals("Taiwan".toUpperCase())) {
            mCountry = "China Taiwan";
        }
        holder.setText(R.id.country_name, mCountry);
        // Because the name is stored in the bean, code that reads the list after binding sees the
        // localized name.
        item.setCountryname(mCountry);
        holder.setText(R.id.country_code, item.getCode());

        holder.getView(R.id.country_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClickListener(v, position);
                }
            }
        });


    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(getView(parent, R.layout.item_country));
    }

    @Override
    public int getItemCount() {

        if (getList().size() == 0) {
            return 0;
        }

        return getList().size();
    }
}
