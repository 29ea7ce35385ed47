// Stand-in for Google Play services maps (a service and renderer on the device): each marker is a row showing its
// title; tapping the row reports the marker.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    final LinearLayout mList;
    private OnMarkerClickListener mOnMarkerClickListener;

    GoogleMap(LinearLayout list) {
        mList = list;
    }

    public void animateCamera(CameraUpdate update) {
    }

    public void clear() {
        mList.removeAllViews();
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options.getPosition(), options.getTitle());
        TextView row = new TextView(mList.getContext());
        row.setText(marker.getTitle());
        row.setPadding(32, 24, 32, 24);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's return value is ignored; in Google Maps, false also centres the
                // camera on the marker and opens its info window.
                mOnMarkerClickListener.onMarkerClick(marker);
            }
        });
        mList.addView(row);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
