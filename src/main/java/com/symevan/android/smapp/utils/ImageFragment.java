/*
 * Shows one drawable resource in the ImageView of its layout, taking the resource id from the int
 * argument "imgRes".
 */
package com.symevan.android.smapp.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.symevan.android.smapp.R;

public class ImageFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image ,container,false);
        ImageView iv = v.findViewById(R.id.imageView);
        // Without arguments the ImageView keeps what the layout sets; with arguments but no
        // "imgRes" key, getInt returns 0.
        if(getArguments() != null) iv.setImageResource(getArguments().getInt("imgRes"));
        return v;
    }
}
