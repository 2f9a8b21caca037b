/*
 * Builds its view from fragment_search_list and returns it unchanged. initView is called with the
 * root but does nothing, so the screen shows only what the layout file defines.
 */
package com.zalvora.far.subluego.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;

public class SearchUserFragment extends Fragment
{
    private View mview;
    private BaseApplication baseApplication;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Not attached here; the fragment manager places the returned view into container after
        // onCreateView.
        mview = inflater.inflate(R.layout.fragment_search_list, container, false);
        baseApplication = new BaseApplication();
        initView(mview);
        return mview;
    }

    // 获取视图控件
    private void initView(View view)
    {
    }
}
